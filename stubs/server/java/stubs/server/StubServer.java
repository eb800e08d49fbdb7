/*
 * Stand-in for the app's outside servers, so runs and tests work on this machine:
 * - the rides server at ApiUtils.BASE_URL (api/ApiService.java): POST /api/... with form fields,
 *   answering {status, message, data} in the JSON names of the app's models; GET /api/about_us,
 *   /api/terms, /api/privacy_policy answer plain text;
 * - the Google Directions API at ApiUtils.MAP_BASE_URL (api/ApiServiceMap.java):
 *   GET /maps/api/directions/json?origin=lat,lng&destination=lat,lng&key=...;
 * - the push network (FCM): the pushes owed to each user wait in an outbox, handed over (and no
 *   longer owed) by takePushes(userId) or GET /stub/pushes?user_id=N; each is the data map of one
 *   message, keyed by NotificationGeneralModel's JSON names ("notification_type", ...);
 * - the server's mail: verification and password-reset codes are printed to System.out (the mail
 *   log) and the last one mailed to a user is given by lastCode(emailOrUserId).
 * Data lives in memory, seeded at start from seed.json (stubs/server/resources/seed.json, read from
 * the working directory or else from the class path). Run alone: main(args) with the port.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * Holds every account, ride, rating, upload and owed push in memory and answers every HTTP path
 * through one synchronized handler, so requests run one at a time. The handler routes each form to
 * a method that reads or changes that shared state and answers a status/message/data map. Ride
 * methods move a ride from REQUESTED through ACCEPTED, STARTED and ENDED to COMPLETED, or to
 * CANCELLED while it is no further than STARTED.
 */
public class StubServer {

    static final int REQUESTED = 1, ACCEPTED = 2, STARTED = 3, ENDED = 4, COMPLETED = 5, CANCELLED = 6;

    static class Seed {
        String currency;
        double driver_share_percent;
        double city_speed_kmh;
        List<Service> services;
        List<User> users;
        Map<String, String> texts;
    }

    static class Service {
        int id, service_type_id;
        String name;
        double base_fare, per_km, per_min;
    }

    static class Vehicle {
        String make, model, number, color;
    }

    static class User {
        int id;
        String user_type, username, password, email, firstname, lastname, phone, address, image, firebase_user_id;
        boolean verified, approved, online;
        double wallet;
        Vehicle vehicle;
        List<Map<String, String>> documents = new ArrayList<>();
        List<Map<String, String>> chat = new ArrayList<>();
        List<Map<String, String>> places = new ArrayList<>();
        List<Map<String, String>> earnings = new ArrayList<>();
        List<Map<String, String>> notifications = new ArrayList<>();
        List<Map<String, String>> bookings = new ArrayList<>();
        List<String> mails = new ArrayList<>();
        String token, device_id, code, mailedCode;
    }

    static class Ride {
        int id, status;
        User customer, driver;
        Service service;
        String fromName, fromLat, fromLong, toName, toLat, toLong, time, distance, requestedAt;
        String actualDistance, actualTime;
        Double total;
    }

    static class Rating {
        int rideId, reviewer, reviewee;
        double stars;
        String comment;
    }

    /** A request the server turns down: answered as status false with this message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Seed seed;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Ride> rides = new LinkedHashMap<>();
    private final List<Rating> ratings = new ArrayList<>();
    private final Map<Integer, List<Map<String, String>>> outbox = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextUserId = 1, nextRideId = 1;
    private HttpServer http;

    private StubServer(Seed seed) {
        this.seed = seed;
        for (User u : seed.users) {
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        StubServer server = new StubServer(loadSeed());
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The pushes owed to this user, oldest first; once taken they are no longer owed. */
    public synchronized List<Map<String, String>> takePushes(String userId) {
        List<Map<String, String>> owed = outbox.remove(id(userId));
        return owed == null ? new ArrayList<>() : owed;
    }

    /** The push token this user's device last gave (null if none): where the push network sends. */
    public synchronized String pushToken(String userId) {
        return users.get(id(userId)).token;
    }

    /** The mail log: the last code mailed to the user with this email, id or username (null if none). */
    public synchronized String lastCode(String emailOrUserId) {
        for (User u : users.values()) {
            if (emailOrUserId.equalsIgnoreCase(u.email) || emailOrUserId.equals(String.valueOf(u.id))
                    || emailOrUserId.equals(u.username)) {
                return u.mailedCode;
            }
        }
        return null;
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server listening at " + server.baseUrl());
    }

    private static Seed loadSeed() {
        Path file = Paths.get("stubs/server/resources/seed.json");
        try (Reader reader = Files.exists(file) ? Files.newBufferedReader(file, StandardCharsets.UTF_8)
                : new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> f = form(ex.getRequestURI().getRawQuery());
        f.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object answer = route(path, f);
            if (answer == null && path.startsWith("/admin/uploads/") && uploads.containsKey(path.substring(15))) {
                answer = uploads.get(path.substring(15));
            }
            if (answer == null) {
                code = 404;
                answer = fail("No such endpoint: " + path);
            }
            if (answer instanceof byte[]) {
                type = "image/jpeg";
                out = (byte[]) answer;
            } else if (answer instanceof String) {
                type = "text/plain; charset=utf-8";
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
            } else {
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refused e) {
            out = gson.toJson(fail(e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = gson.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[http] " + ex.getRequestMethod() + " " + path + " " + f.keySet() + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(String path, Map<String, String> f) {
        switch (path) {
            case "/api/users": return login(f);
            case "/api/signup": return signup(f);
            case "/api/account_verification": return verify(f);
            case "/api/forget_password": return forgetPassword(f);
            case "/api/forget_password_done": return resetPassword(f);
            case "/api/generate_token": return token(f);
            case "/api/customer_profile": return ok("Your profile", customerProfile(user(f.get("user_id"))));
            case "/api/edit_customer_profil": return editCustomer(f);
            case "/api/customer_image_update": return image(user(f.get("user_id")), f.get("image"));
            case "/api/driver_profile": return ok("Your profile", driverProfile(user(f.get("user_id"))));
            case "/api/edit_driver_profile": return editDriver(f);
            case "/api/driver_image_update": return image(user(f.get("driver_id")), f.get("image"));
            case "/api/driver_document": return ok("Your documents", user(f.get("driver_id")).documents);
            case "/api/services": return services(f);
            case "/api/request_ride": return requestRide(f);
            case "/api/is_online": return online(f);
            case "/api/acceptRide": return accept(f);
            case "/api/startRideDriver": return startRide(f);
            case "/api/endRideDriver": return endRide(f);
            case "/api/completeRide": return completeRide(f);
            case "/api/customerCancelRide": return cancel(f, true);
            case "/api/driverCancelRide": return cancel(f, false);
            case "/api/customerOnGoing": return ongoing(user(f.get("customer_id")), true);
            case "/api/driverOnGoing": return ongoing(user(f.get("driver_id")), false);
            case "/api/rating": return rate(f);
            case "/api/ride_history": return history(user(f.get("user_id")));
            case "/api/preBookRide": return bookLater(f);
            case "/api/wallet": return wallet(user(f.get("user_id")));
            case "/api/driver_earnings": return ok("Your earnings", user(f.get("user_id")).earnings);
            case "/api/driver_notifications": return ok("Your notifications", user(f.get("user_id")).notifications);
            case "/api/add_address": return addPlace(f);
            case "/api/get_addresses": return ok("Your places", user(f.get("user_id")).places);
            case "/api/support_mail": return supportMail(f);
            case "/api/send_message_to_admin": return chat(f);
            case "/api/get_all_messages": return ok("Your messages", user(f.get("user_id")).chat);
            case "/api/about_us": return seed.texts.get("about_us");
            case "/api/terms": return seed.texts.get("terms");
            case "/api/privacy_policy": return seed.texts.get("privacy_policy");
            case "/maps/api/directions/json": return directions(f);
            case "/stub/pushes": return takePushes(f.get("user_id"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private Object login(Map<String, String> f) {
        User u = null;
        for (User each : users.values()) {
            if (each.username.equals(f.get("username"))) {
                u = each;
            }
        }
        if (u == null || !u.password.equals(f.get("password"))) {
            return fail("Wrong username or password");
        }
        if (f.get("token") != null) {
            u.token = f.get("token");
        }
        if (f.get("device_id") != null) {
            u.device_id = f.get("device_id");
        }
        if (!u.verified) {
            return answer(false, "Your account is not verified yet: enter the code we emailed you", account(u));
        }
        if ("driver".equals(u.user_type) && !u.approved) {
            return fail("Your account is waiting for approval");
        }
        return ok("Welcome " + name(u), account(u));
    }

    private Object signup(Map<String, String> f) {
        for (User each : users.values()) {
            if (each.username.equalsIgnoreCase(f.get("username"))) {
                return fail("This username is taken");
            }
            if (each.email.equalsIgnoreCase(f.get("email"))) {
                return fail("This email is already registered");
            }
        }
        User u = new User();
        u.id = nextUserId++;
        u.user_type = "customer";
        u.username = f.get("username");
        u.email = f.get("email");
        u.password = f.get("password");
        u.firstname = f.get("firstname");
        u.lastname = f.get("lastname");
        u.phone = f.get("phone");
        u.address = f.get("address");
        u.firebase_user_id = "user-" + u.id;
        users.put(u.id, u);
        mail(u, "verification code");
        return ok("Your account was created: we emailed you a verification code", null);
    }

    private Object verify(Map<String, String> f) {
        User u = user(f.get("userId"));
        if (u.code == null || !u.code.equals(f.get("code"))) {
            return fail("Wrong code");
        }
        u.code = null;
        u.verified = true;
        return ok("Your account is verified", account(u));
    }

    private Object forgetPassword(Map<String, String> f) {
        User u = byEmail(f.get("email"));
        if (u == null) {
            return fail("No account has this email");
        }
        mail(u, "password reset code");
        return ok("We emailed you a code to reset your password", null);
    }

    private Object resetPassword(Map<String, String> f) {
        User u = byEmail(f.get("email"));
        if (u == null || u.code == null || !u.code.equals(f.get("code"))) {
            return fail("Wrong code");
        }
        u.code = null;
        u.password = f.get("password");
        // The emailed code proves the address, as the verification code does.
        u.verified = true;
        return ok("Your password was changed", account(u));
    }

    private Object token(Map<String, String> f) {
        User u = user(f.get("user_id"));
        u.token = f.get("token");
        u.device_id = f.get("device_id");
        return ok("Token saved", null);
    }

    private void mail(User u, String what) {
        u.code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        u.mailedCode = u.code;
        System.out.println("[mail] to " + u.email + " (user " + u.id + "): your " + what + " is " + u.code);
    }

    // ---------------------------------------------------------------- profiles

    private Object editCustomer(Map<String, String> f) {
        User u = user(f.get("user_id"));
        User owner = byEmail(f.get("customer_email"));
        if (owner != null && owner != u) {
            return answer(false, "This email is already registered", customerProfile(u));
        }
        u.firstname = f.get("customer_name");
        u.email = f.get("customer_email");
        u.phone = f.get("customer_phone");
        u.address = f.get("customer_address");
        return ok("Your profile was updated", customerProfile(u));
    }

    private Object editDriver(Map<String, String> f) {
        User u = user(f.get("user_id"));
        User owner = byEmail(f.get("driver_email"));
        if (owner != null && owner != u) {
            return answer(false, "This email is already registered", driverProfile(u));
        }
        u.firstname = f.get("driver_name");
        u.lastname = null;
        u.phone = f.get("driver_phone");
        u.email = f.get("driver_email");
        return ok("Your profile was updated", driverProfile(u));
    }

    private Object image(User u, String base64) {
        String file = u.user_type + "_" + u.id + "_" + (uploads.size() + 1) + ".jpg";
        uploads.put(file, Base64.getMimeDecoder().decode(base64));
        u.image = file;
        return ok("Your photo was updated", null);
    }

    private Map<String, Object> account(User u) {
        return map("id", u.id, "username", u.username, "email", u.email, "image", u.image,
                "firebaseUserID", u.firebase_user_id, "user_type", u.user_type);
    }

    private Map<String, Object> customerProfile(User u) {
        return map("customer_firstname", u.firstname, "customer_email", u.email, "customer_phone", u.phone,
                "customer_address", u.address, "customer_image", u.image);
    }

    private Map<String, Object> driverProfile(User u) {
        Map<String, Object> m = map("driver_name", name(u), "driver_email", u.email, "driver_phone", u.phone,
                "driver_image", u.image);
        if (u.vehicle != null) {
            m.putAll(map("vehicle_make", u.vehicle.make, "vehicle_model", u.vehicle.model,
                    "vehicle_number", u.vehicle.number, "vehicle_color", u.vehicle.color));
        }
        return m;
    }

    // ---------------------------------------------------------------- rides

    private Object services(Map<String, String> f) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Service s : seed.services) {
            if (String.valueOf(s.service_type_id).equals(f.get("service_type_id"))) {
                list.add(map("id", s.id, "name", s.name));
            }
        }
        return answer(!list.isEmpty(), list.isEmpty() ? "No services in this area" : "Services", list);
    }

    private Object requestRide(Map<String, String> f) {
        Ride r = new Ride();
        r.customer = user(f.get("user_id"));
        r.service = service(f.get("service_id"));
        r.id = nextRideId++;
        r.status = REQUESTED;
        r.fromName = f.get("from_name");
        r.fromLat = f.get("from_lat");
        r.fromLong = f.get("from_long");
        r.toName = f.get("to_name");
        r.toLat = f.get("to_lat");
        r.toLong = f.get("to_long");
        r.time = f.get("time");
        r.distance = f.get("distance");
        r.requestedAt = now();
        rides.put(r.id, r);
        for (User d : users.values()) {
            if ("driver".equals(d.user_type) && d.online) {
                push(d, "New Ride", r, r.customer);
            }
        }
        return ok("Looking for a driver", customerRide(r));
    }

    private Object online(Map<String, String> f) {
        User u = user(f.get("user_id"));
        u.online = "1".equals(f.get("status"));
        return ok(u.online ? "You are online" : "You are offline", null);
    }

    private Object accept(Map<String, String> f) {
        Ride r = ride(f.get("ride_id"));
        User d = user(f.get("driver_id"));
        if (r.status != REQUESTED) {
            return fail(r.status == CANCELLED ? "This ride was cancelled" : "This ride was taken by another driver");
        }
        r.driver = d;
        r.status = ACCEPTED;
        push(r.customer, "Ride Accepted", r, d);
        return ok("Ride accepted", null);
    }

    private Object startRide(Map<String, String> f) {
        Ride r = ride(f.get("ride_id"));
        if (r.status != ACCEPTED) {
            return fail("This ride can't be started");
        }
        r.status = STARTED;
        return ok("Ride started", null);
    }

    private Object endRide(Map<String, String> f) {
        Ride r = ride(f.get("ride_id"));
        if (r.status != STARTED && r.status != ENDED) {
            return fail("This ride has not started");
        }
        r.actualDistance = f.get("distance");
        r.actualTime = f.get("time");
        r.total = round3(r.service.base_fare + r.service.per_km * number(r.actualDistance)
                + r.service.per_min * number(r.actualTime));
        r.status = ENDED;
        push(r.customer, "Ride Ended", r, r.driver);
        return ok("Ride ended", map("Currency", seed.currency, "totolFare", r.total));
    }

    private Object completeRide(Map<String, String> f) {
        Ride r = ride(f.get("ride_id"));
        if (r.status != ENDED) {
            return fail("This ride has not ended");
        }
        r.status = COMPLETED;
        double share = round3(r.total * seed.driver_share_percent / 100);
        r.driver.wallet = round3(r.driver.wallet + share);
        r.driver.earnings.add(strings("Date", now(), "DriverShare", money(share), "ReferenceID", "RIDE-" + r.id));
        push(r.customer, "Ride Completed", r, r.driver);
        return ok("Payment received", null);
    }

    private Object cancel(Map<String, String> f, boolean byCustomer) {
        Ride r = ride(f.get("ride_id"));
        if (r.status > STARTED) {
            return fail("This ride can't be cancelled");
        }
        r.status = CANCELLED;
        User by = byCustomer ? r.customer : r.driver, other = byCustomer ? r.driver : r.customer;
        if (by != null && other != null) {
            push(other, "Cancel Ride", r, by);
        }
        return ok("Ride cancelled", null);
    }

    /** The user's latest ride that has a driver and is not paid or cancelled yet. */
    private Object ongoing(User u, boolean customer) {
        Ride found = null;
        for (Ride r : rides.values()) {
            if ((customer ? r.customer : r.driver) == u && r.status >= ACCEPTED && r.status <= ENDED) {
                found = r;
            }
        }
        if (found == null) {
            return ok("No ongoing ride", null);
        }
        return ok("Ongoing ride", customer ? customerRide(found) : driverRide(found));
    }

    private Object rate(Map<String, String> f) {
        Ride r = ride(f.get("ride_id"));
        User reviewer = user(f.get("reviewer_id")), reviewee = user(f.get("reviewee_id"));
        if (reviewer == reviewee || !(reviewer == r.customer || reviewer == r.driver)
                || !(reviewee == r.customer || reviewee == r.driver)) {
            return fail("Only the rider and the driver of a ride rate each other");
        }
        Rating rating = new Rating();
        rating.rideId = r.id;
        rating.reviewer = reviewer.id;
        rating.reviewee = reviewee.id;
        rating.stars = number(f.get("stars"));
        rating.comment = f.get("comment");
        ratings.add(rating);
        return ok("Thank you for your rating", null);
    }

    private Object history(User u) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Ride r : rides.values()) {
            if ((r.customer == u || r.driver == u) && (r.status == ENDED || r.status == COMPLETED)) {
                list.add(strings("date_time", r.requestedAt, "from_name", r.fromName, "from_lat", r.fromLat,
                        "from_long", r.fromLong, "to_name", r.toName, "to_lat", r.toLat, "to_long", r.toLong,
                        "actual_time", r.actualTime, "actual_distance", r.actualDistance, "total_cost", money(r.total)));
            }
        }
        return ok("Your rides", list);
    }

    private Object bookLater(Map<String, String> f) {
        User u = user(f.get("customer_id"));
        Service s = service(f.get("service_id"));
        u.bookings.add(strings("service_id", String.valueOf(s.id), "from_name", f.get("from_name"),
                "from_lat", f.get("from_lat"), "from_long", f.get("from_long"), "to_name", f.get("to_name"),
                "to_lat", f.get("to_lat"), "to_long", f.get("to_long"), "time", f.get("time")));
        return ok("Your " + s.name + " is booked for " + f.get("time"), null);
    }

    private Map<String, Object> customerRide(Ride r) {
        Map<String, Object> m = map("ride_id", r.id, "fromWhere", r.fromName, "fromLatitude", number(r.fromLat),
                "fromLongitude", number(r.fromLong), "to", r.toName, "toLatitude", number(r.toLat),
                "toLongitiude", number(r.toLong), "estimated_time", r.time, "distance", r.distance,
                "ride_status", String.valueOf(r.status), "gross_total", r.total == null ? null : money(r.total));
        if (r.driver != null) {
            User d = r.driver;
            m.putAll(map("firebaseDriverID", d.firebase_user_id, "driver_name", name(d), "driver_phone", d.phone,
                    "driver_image", d.image, "rating", rating(d)));
            if (d.vehicle != null) {
                // The app reads model and number into Double fields: the seeded values are digits.
                m.putAll(map("vehicle_make", d.vehicle.make, "vehicle_model", d.vehicle.model,
                        "vehicle_number", d.vehicle.number));
            }
        }
        return m;
    }

    private Map<String, Object> driverRide(Ride r) {
        User c = r.customer;
        return map("id", r.id, "distance", r.distance, "fromLatitude", number(r.fromLat),
                "fromLongitude", number(r.fromLong), "toLatitude", number(r.toLat), "toLongitude", number(r.toLong),
                "firstname", c.firstname, "email", c.email, "customer_image", c.image, "rating", rating(c));
    }

    /** Average of the stars given about this user; 5 while nobody has rated them. */
    private double rating(User u) {
        double sum = 0;
        int count = 0;
        for (Rating r : ratings) {
            if (r.reviewee == u.id) {
                sum += r.stars;
                count++;
            }
        }
        return count == 0 ? 5.0 : Math.round(sum / count * 10) / 10.0;
    }

    /** Owes a push to the user: the ride with the other party ("about") as user. */
    private void push(User to, String type, Ride r, User about) {
        Map<String, String> data = strings("notification_type", type, "ride_id", String.valueOf(r.id),
                "user_id", String.valueOf(about.id), "username", name(about), "phone_number", about.phone,
                "image", about.image, "rating", String.valueOf(rating(about)),
                "from_name", r.fromName, "from_lat", r.fromLat, "from_long", r.fromLong,
                "to_name", r.toName, "to_lat", r.toLat, "to_long", r.toLong, "vehicle", r.service.name,
                "estimated_time", r.time, "distance", r.distance, "gross_total", r.total == null ? null : money(r.total));
        data.values().removeIf(Objects::isNull);
        outbox.computeIfAbsent(to.id, k -> new ArrayList<>()).add(data);
        to.notifications.add(strings("notification_type", type, "message", r.fromName + " - " + r.toName,
                "created_at", now()));
        System.out.println("[push] to user " + to.id + (to.token == null ? "" : " (token " + to.token + ")")
                + ": " + gson.toJson(data));
    }

    // ---------------------------------------------------------------- money and support

    private Object wallet(User u) {
        return ok("Your wallet", map("Balance", money(u.wallet), "Currency", seed.currency));
    }

    private Object addPlace(Map<String, String> f) {
        User u = user(f.get("user_id"));
        u.places.add(strings("title", f.get("title"), "address", f.get("address"), "latitude", f.get("latitude"),
                "longitude", f.get("longitude")));
        return ok("Place saved", null);
    }

    private Object supportMail(Map<String, String> f) {
        User u = user(f.get("user_id"));
        u.mails.add(f.get("message"));
        System.out.println("[support mail] from " + u.email + " (user " + u.id + "): " + f.get("message"));
        return ok("Your message was sent to support", null);
    }

    private Object chat(Map<String, String> f) {
        User u = user(f.get("sender_id"));
        u.chat.add(strings("user_message", f.get("message"), "created_at", now(), "sender_id", String.valueOf(u.id)));
        return ok("Message sent", null);
    }

    // ---------------------------------------------------------------- directions

    private Object directions(Map<String, String> q) {
        double[] a = point(q.get("origin")), b = point(q.get("destination"));
        if (a == null || b == null) {
            return map("status", "INVALID_REQUEST", "routes", new ArrayList<>());
        }
        // The distance is the haversine great-circle length on a sphere of radius 6371000 m, not a
        // road length. For example, two points 0.01 degree of latitude apart give
        // 2·6371000·asin(sin(0.0000873)) ≈ 1112 m.
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        int metres = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        // The duration assumes one fixed speed from the seed rather than traffic or road types.
        // For example, city_speed_kmh 36 is 10 m/s, so 1112 m takes 111 s.
        int seconds = (int) Math.round(metres / (seed.city_speed_kmh / 3.6));
        // The real API's distance and duration objects also carry a readable "text"; these carry
        // only "value".
        Map<String, Object> distance = map("value", metres), duration = map("value", seconds);
        // The real API gives turn-by-turn steps; here the single step only names the destination
        // coordinates.
        Map<String, Object> step = map("html_instructions", "Head to <b>" + q.get("destination") + "</b>",
                "distance", distance, "duration", duration);
        Map<String, Object> leg = map("distance", distance, "duration", duration, "steps", new ArrayList<>(List.of(step)));
        // The overview polyline encodes just the two end points, so a drawn route is one straight
        // segment.
        Map<String, Object> route = map("legs", new ArrayList<>(List.of(leg)), "overview_polyline", map("points", polyline(a, b)));
        return map("status", "OK", "routes", new ArrayList<>(List.of(route)));
    }

    /**
     * Only "lat,lng" text is accepted, with latitude within ±90 and longitude within ±180. An
     * address or place name, which the Google API can take, makes directions answer
     * INVALID_REQUEST here.
     */
    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Google's encoded polyline format: rounded 1e-5 degree deltas, zig-zag, 5-bit chunks + 63. */
    static String polyline(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, sb);
            encode(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encode(long value, StringBuilder sb) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            sb.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        sb.append((char) (value + 63));
    }

    // ---------------------------------------------------------------- helpers

    private User user(String id) {
        User u = users.get(id(id));
        if (u == null) {
            throw new Refused("Unknown user");
        }
        return u;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private Ride ride(String id) {
        Ride r = rides.get(id(id));
        if (r == null) {
            throw new Refused("Unknown ride");
        }
        return r;
    }

    private Service service(String id) {
        for (Service s : seed.services) {
            if (s.id == id(id)) {
                return s;
            }
        }
        throw new Refused("Unknown service");
    }

    /** Ids arrive as "12" or, from Double fields, as "12.0". */
    private static int id(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static double number(String text) {
        return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
    }

    private static double round3(double value) {
        return Math.round(value * 1000) / 1000.0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private static String name(User u) {
        return u.lastname == null || u.lastname.isEmpty() ? u.firstname : u.firstname + " " + u.lastname;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static Map<String, Object> answer(boolean status, String message, Object data) {
        Map<String, Object> m = map("status", status, "message", message);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private static Map<String, Object> ok(String message, Object data) {
        return answer(true, message, data);
    }

    private static Map<String, Object> fail(String message) {
        return answer(false, message, null);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, String> strings(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** Parses a query string or an application/x-www-form-urlencoded body. */
    private static Map<String, String> form(String text) {
        Map<String, String> m = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return m;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return m;
    }
}
