// Stand-in for com.google.firebase.firestore.DocumentReference of Cloud Firestore (firebase-firestore, not
// served): one document of the in-memory FirebaseFirestore stand-in. set stores a bean's properties (its public
// getX()/isX() getters; a Map is stored as it is); update changes one field and fails with
// FirebaseFirestoreException when the document does not exist. Tasks are the real ones of play-services-tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public Task<Void> set(Object data) {
        firestore.write(collection, id, properties(data));
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value) {
        Map<String, Object> stored = firestore.read(collection, id);
        if (stored == null) {
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + collection + "/" + id));
        }
        stored.put(field, value);
        firestore.write(collection, id, stored);
        return Tasks.forResult(null);
    }

    private static Map<String, Object> properties(Object data) {
        Map<String, Object> properties = new LinkedHashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                properties.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return properties;
        }
        for (Method method : data.getClass().getMethods()) {
            String name = method.getName();
            boolean getter = name.startsWith("get") && name.length() > 3;
            boolean is = name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class);
            if ((!getter && !is) || method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            try {
                properties.put(decapitalize(name.substring(getter ? 3 : 2)), method.invoke(data));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return properties;
    }

    // "DriverID" -> "driverID", "URL" -> "URL"
    private static String decapitalize(String name) {
        if (name.length() > 1 && Character.isUpperCase(name.charAt(1)) && Character.isUpperCase(name.charAt(0))) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
