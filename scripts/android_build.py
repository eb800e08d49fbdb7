#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin in generate-sources).

Maven puts no AAR on a class path and knows no Android resources, so this script:
1. unpacks each library AAR's classes (classes.jar, libs/*.jar) into target/classes
   (test-only AARs into target/test-classes);
2. copies each AAR's res/ with the small rewrites Debian's aapt (v1, API 29 framework) needs;
3. packages src/main/res with the library res into target/resources.ap_ with aapt, giving the
   first commit's androidx/cardview/R.java resources exactly its numeric ids (public.xml);
4. writes R.java for the app and for each library package (only that library's names);
5. writes com/android/tools/test_config.properties, which Robolectric reads.
Usage: android_build.py BASEDIR FRAMEWORK_RES_APK
"""
import os, re, shutil, subprocess, sys, zipfile

base, framework = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
app_pkg = "com.seltevel.vankuwait"
own_r = {"androidx.cardview"}  # R classes the first commit holds itself
work = os.path.join(target, "android")
classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
gen = os.path.join(target, "generated-sources", "r")


def read_list(name):
    path = os.path.join(target, name)
    text = open(path).read().strip() if os.path.exists(path) else ""
    return [p for p in text.split(os.pathsep) if p]


def unzip_classes(jar_bytes_source, dest):
    with zipfile.ZipFile(jar_bytes_source) as jar:
        for info in jar.infolist():
            n = info.filename
            if info.is_dir() or n.endswith("module-info.class") or n.startswith("META-INF/versions"):
                continue
            if not n.endswith(".class") and not n.startswith("META-INF/services"):
                continue
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(info))


def framework_public_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101\w+ android:attr/(\w+): flags=0x40000000", dump))


def inline_macros(text, macros):
    return re.sub(r"@macro/([\w.]+)", lambda m: inline_macros(macros[m.group(1)], macros), text)


def rewrite_values(text, known):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable_attr(m):
        name = m.group(1)
        if name in known:
            return '<attr name="android:%s"/>' % name
        return '<attr name="android_%s" format="float"/>' % name
    text = re.sub(r'<attr\s[^>]*?name="android:(\w+)"[^>]*?/>', styleable_attr, text)
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in known else "", text)
    return text


def rewrite_xml(text, known):
    text = text.replace('"@id/', '"@+id/')
    return re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else "", text)


def copy_res(src, dest, known, macros):
    for folder in os.listdir(src):
        level = re.search(r"-v(\d+)", folder)
        if level and int(level.group(1)) > 29:
            continue
        for name in os.listdir(os.path.join(src, folder)):
            data = open(os.path.join(src, folder, name), "rb").read()
            if name.endswith(".xml"):
                text = inline_macros(data.decode("utf-8"), macros)
                text = rewrite_values(text, known) if folder.startswith("values") else rewrite_xml(text, known)
                data = text.encode("utf-8")
            os.makedirs(os.path.join(dest, folder), exist_ok=True)
            with open(os.path.join(dest, folder, name), "wb") as f:
                f.write(data)


def parse_r_txt(path):
    entries = []
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            entries.append(parts)
    return entries


def write_r(pkg, entries, names=None):
    by_type = {}
    for jtype, rtype, name, value in entries:
        if names is None or (rtype, name) in names:
            by_type.setdefault(rtype, []).append((jtype, name, value.strip()))
    out = ["package %s;\n\npublic final class R {" % pkg]
    for rtype, items in sorted(by_type.items()):
        out.append("    public static final class %s {" % rtype)
        for jtype, name, value in items:
            if jtype == "int[]":
                out.append("        public static final int[] %s = %s;" % (name, value))
            else:
                out.append("        public static final int %s = %s;" % (name, value))
        out.append("    }")
    out.append("}\n")
    path = os.path.join(gen, *pkg.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(out))


def public_xml(r_txt):
    """The first commit's cardview ids, and every other type pinned to a free type id."""
    fixed = re.findall(r"class (\w+) \{|int (\w+) = (\d+);",
                       open(os.path.join(base, "src/main/java/androidx/cardview/R.java")).read())
    lines, rtype, used = [], None, {}
    for cls, name, value in fixed:
        if cls:
            rtype = cls
        elif rtype != "styleable":
            xml_name = name.replace("_", ".") if rtype == "style" else name
            lines.append('<public type="%s" name="%s" id="0x%08x"/>' % (rtype, xml_name, int(value)))
            used[rtype] = (int(value) >> 16) & 0xff
    types = []
    for _, rtype, name, _ in parse_r_txt(r_txt):
        if rtype != "styleable" and rtype not in used and rtype not in [t for t, _ in types]:
            types.append((rtype, name))
    free = (i for i in range(used["attr"] + 1, 0x7f) if i not in used.values())
    for rtype, name in types:
        lines.append('<public type="%s" name="%s" id="0x7f%02x0000"/>' % (rtype, name, next(free)))
    return "<resources>\n" + "\n".join(lines) + "\n</resources>\n"


def aapt(res_dirs, r_dir, apk, assets):
    os.makedirs(r_dir, exist_ok=True)
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M",
           os.path.join(base, "src/main/AndroidManifest.xml"), "-I", framework,
           "-J", gen, "--output-text-symbols", r_dir, "-F", apk, "-A", assets]
    for d in res_dirs:
        cmd += ["-S", d]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode:
        sys.exit("aapt failed:\n" + result.stderr)


def main():
    known = framework_public_attrs()
    main_aars = read_list("aars-main.txt")
    test_aars = [a for a in read_list("aars-test.txt") if a not in main_aars]
    libs, macros = [], {}
    assets = os.path.join(work, "assets")
    os.makedirs(assets, exist_ok=True)
    for aar in main_aars:
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if n.startswith("res/values") and n.endswith(".xml"):
                    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode("utf-8")))
    for aar in main_aars + test_aars:
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(work, "aar", name)
        with zipfile.ZipFile(aar) as z:
            if not os.path.isdir(dest):
                z.extractall(dest)
        out = classes if aar in main_aars else test_classes
        jars = [os.path.join(dest, "classes.jar")]
        if os.path.isdir(os.path.join(dest, "libs")):
            jars += [os.path.join(dest, "libs", j) for j in sorted(os.listdir(os.path.join(dest, "libs")))]
        for jar in jars:
            if jar.endswith(".jar") and os.path.exists(jar):
                unzip_classes(jar, out)
        if aar in main_aars and os.path.isdir(os.path.join(dest, "assets")):
            shutil.copytree(os.path.join(dest, "assets"), assets, dirs_exist_ok=True)
        if aar in main_aars and os.path.isdir(os.path.join(dest, "res")):
            res = os.path.join(work, "res", name)
            if not os.path.isdir(res):
                copy_res(os.path.join(dest, "res"), res, known, macros)
            pkg = re.search(r'package="([^"]+)"', open(os.path.join(dest, "AndroidManifest.xml")).read()).group(1)
            libs.append((pkg, res, os.path.join(dest, "R.txt")))
    app_res = [os.path.join(base, "src/main/res")]
    lib_res = [res for _, res, _ in libs if os.listdir(res)]
    first = os.path.join(work, "first")
    aapt(app_res + lib_res, first, os.path.join(work, "first.ap_"), assets)
    public = os.path.join(work, "public", "values")
    os.makedirs(public, exist_ok=True)
    with open(os.path.join(public, "public.xml"), "w") as f:
        f.write(public_xml(os.path.join(first, "R.txt")))
    shutil.rmtree(gen)
    final = os.path.join(work, "final")
    apk = os.path.join(target, "resources.ap_")
    aapt(app_res + [os.path.dirname(public)] + lib_res, final, apk, assets)
    entries = parse_r_txt(os.path.join(final, "R.txt"))
    for pkg, _, r_txt in libs:
        if pkg in own_r or pkg == app_pkg or not os.path.exists(r_txt):
            continue
        names = {(e[1], e[2]) for e in parse_r_txt(r_txt)}
        write_r(pkg, entries, names)
    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n" % (
            os.path.join(base, "src/main/AndroidManifest.xml"), apk, app_pkg))


main()
