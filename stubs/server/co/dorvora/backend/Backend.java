/*
 * Stand-in for the app's backend, which can't be had: the REST API that the code calls at
 * https://api.service.example/, api.sample-host, api.assistmap, api.backend and api.app (.example),
 * and the websockets at wss://api.sockets.example/ (command/?token=, user/<id>/, appuser/<id>/,
 * alert/<id>/). One small in-memory server on 127.0.0.1:443 answers for all those names; the test
 * JVM resolves them to 127.0.0.1 through src/test/hosts (-Djdk.net.hosts.file) and trusts its
 * certificate through the javax.net.ssl.trustStore* properties that start() sets.
 *
 * Written from the app's callers. Billing answers unpaid unless a test sets
 * Backend.paid. One server per JVM: stop() it when a test class is done.
 */
package co.dorvora.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Every request is routed while holding the Backend.class lock, and the websocket callbacks,
 * reset, stop and assignOperator take the same lock, so the static maps are changed by one thread
 * at a time. route serves stored uploads and websocket upgrades first, then sign-up and phone
 * verification; every other call needs a known token. A single counter, nextId, numbers users,
 * appusers, contacts, alerts, messages, attachments and uploads alike. Frames on a user's command
 * socket change users and alerts and announce each change through push, which reaches only the
 * sockets open on that channel, while pushAlert falls back to the owner's user channel. Any
 * RuntimeException or IOException thrown while routing is answered with a 400.
 */
public final class Backend {

    static final String[] HOSTS = {"localhost", "api.service.example", "api.sample-host.example",
            "api.assistmap.example", "api.backend.example", "api.app.example", "api.sockets.example"};

    /** The billing decision: payments are refused unless a test sets this. */
    public static volatile boolean paid = false;

    private static final File KEY_STORE = new File("target/backend-tls.p12");
    private static final String PASSWORD = "changeit";
    private static final double HELPER_RADIUS = 5000;
    private static final Pattern CONTACT = Pattern.compile("/api/emergency_contacts/(\\d+)/");
    private static final Pattern ALERT = Pattern.compile("/api/alerts/(\\d+)/(attachment|accept)/");

    private static MockWebServer server;
    private static int nextId = 1;
    private static final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private static final Map<String, Integer> tokens = new HashMap<>();
    private static final Map<Integer, JsonObject> alerts = new LinkedHashMap<>();
    private static final Map<Integer, double[]> positions = new HashMap<>();
    private static final Map<String, byte[]> media = new HashMap<>();
    private static final Map<String, Integer> payments = new HashMap<>();
    private static final Map<String, List<WebSocket>> channels = new HashMap<>();

    private Backend() {
    }

    /** Starts the server if it is not running. The data stays until the JVM ends. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = new MockWebServer();
        server.useHttps(certificates().sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (Backend.class) {
                    try {
                        return route(request);
                    } catch (RuntimeException | IOException e) {
                        return json(400, detail("Solicitud inválida"));
                    }
                }
            }
        });
        // It listens where the app's names resolve (127.0.0.1 in src/test/hosts).
        server.start(InetAddress.getByName("api.service.example"), 443);
    }

    /** Forgets every user, alert and upload, so a test class starts from an empty backend. */
    public static synchronized void reset() {
        users.clear();
        tokens.clear();
        alerts.clear();
        positions.clear();
        media.clear();
        payments.clear();
    }

    /** Stops the server; open websockets drop. */
    public static void stop() throws IOException {
        MockWebServer running;
        synchronized (Backend.class) {
            running = server;
            server = null;
            channels.clear();
        }
        if (running != null) {
            running.shutdown();
        }
    }

    /**
     * A certificate for all the host names, made once per JVM and kept in a PKCS12 store that is
     * also the JVM's trust store, so every client made afterwards trusts it.
     */
    private static HandshakeCertificates certificates() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        HeldCertificate held;
        if (KEY_STORE.getAbsolutePath().equals(System.getProperty("javax.net.ssl.trustStore"))) {
            try (InputStream in = new FileInputStream(KEY_STORE)) {
                store.load(in, PASSWORD.toCharArray());
            }
            X509Certificate certificate = (X509Certificate) store.getCertificate("backend");
            PrivateKey key = (PrivateKey) store.getKey("backend", PASSWORD.toCharArray());
            held = new HeldCertificate(new KeyPair(certificate.getPublicKey(), key), certificate);
        } else {
            HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("localhost");
            for (String host : HOSTS) {
                builder.addSubjectAlternativeName(host);
            }
            held = builder.build();
            store.load(null, null);
            store.setKeyEntry("backend", held.keyPair().getPrivate(), PASSWORD.toCharArray(),
                    new Certificate[] {held.certificate()});
            KEY_STORE.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(KEY_STORE)) {
                store.store(out, PASSWORD.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", KEY_STORE.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return new HandshakeCertificates.Builder().heldCertificate(held).build();
    }

    private static MockResponse route(RecordedRequest request) throws IOException {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();

        if (method.equals("GET") && media.containsKey(path.substring(1))) {
            return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                    .setBody(new okio.Buffer().write(media.get(path.substring(1))));
        }
        if (path.matches("/(user|appuser|alert)/\\d+/")) {
            return socket(path.substring(1, path.length() - 1), 0);
        }
        if (path.equals("/command/")) {
            Integer user = tokens.get(url.queryParameter("token"));
            return user == null ? invalidToken() : socket("command/" + user, user);
        }
        if (method.equals("POST") && path.equals("/api/auth/signup_app/")) {
            return signUp(form(request).get("phone"));
        }
        if (method.equals("POST") && path.equals("/fb_account_callback/")) {
            return verify(body(request));
        }

        String header = request.getHeader("Authorization");
        Integer id = header == null ? null : tokens.get(header.replaceFirst("^Token ", ""));
        JsonObject user = id == null ? null : users.get(id);
        if (user == null) {
            return invalidToken();
        }
        JsonObject appuser = user.getAsJsonObject("appuser");

        switch (method + " " + path) {
            case "GET /api/me/":
                return json(200, render(id));
            case "PATCH /api/me/":
                merge(user, body(request));
                return json(200, render(id));
            case "DELETE /api/me/":
                JsonObject gone = render(id);
                users.remove(id);
                tokens.values().removeIf(id::equals);
                return json(200, gone);
            case "PATCH /api/me/avatar/":
                String avatar = store("avatars/" + appuser.get("id"), parts(request).get("avatar"));
                appuser.addProperty("avatar", avatar);
                JsonObject reply = new JsonObject();
                reply.addProperty("avatar", avatar);
                return json(200, reply);
            case "POST /api/me/register_onesignal/":
                JsonElement device = body(request).get("uid");
                if (!user.getAsJsonArray("devices").contains(device)) {
                    user.getAsJsonArray("devices").add(device);
                }
                JsonObject devices = new JsonObject();
                devices.add("devices", user.get("devices"));
                return json(200, devices);
            case "POST /api/emergency_contacts/":
                JsonObject contact = new JsonObject();
                contact.addProperty("id", nextId++);
                fillContact(contact, body(request));
                appuser.getAsJsonArray("emergency_contacts").add(contact);
                return json(201, contact);
            case "GET /api/alerts/":
                return json(200, alertsOf(id));
            case "GET /api/alerts/emergency_alerts/":
                return json(200, emergencyAlerts(appuser));
            case "GET /api/helpers/":
                return json(200, helpers(Double.parseDouble(url.queryParameter("lat")),
                        Double.parseDouble(url.queryParameter("lon")), Double.parseDouble(url.queryParameter("radius"))));
            case "POST /api/subscribe/":
                return subscribe(id, body(request));
            default:
                break;
        }

        Matcher contactPath = CONTACT.matcher(path);
        if (method.equals("PATCH") && contactPath.matches()) {
            for (JsonElement element : appuser.getAsJsonArray("emergency_contacts")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(contactPath.group(1))) {
                    fillContact(element.getAsJsonObject(), body(request));
                    return json(200, element);
                }
            }
        }
        Matcher alertPath = ALERT.matcher(path);
        if (method.equals("POST") && alertPath.matches()) {
            JsonObject alert = alerts.get(Integer.parseInt(alertPath.group(1)));
            if (alert != null && alertPath.group(2).equals("accept")) {
                return accept(id, alert);
            }
            if (alert != null && alert.get("user").getAsInt() == id) {
                return attach(alert, parts(request));
            }
        }
        return json(404, detail("No encontrado."));
    }

    // ---- REST ----

    /** A new phone gets a user and its appuser; a known phone gets its user back. */
    private static MockResponse signUp(String phone) {
        if (phone == null || digits(phone).isEmpty()) {
            JsonObject error = new JsonObject();
            JsonArray messages = new JsonArray();
            messages.add("Este campo es obligatorio.");
            error.add("phone", messages);
            return json(400, error);
        }
        for (Map.Entry<Integer, JsonObject> entry : users.entrySet()) {
            if (digits(phoneOf(entry.getValue())).equals(digits(phone))) {
                return json(200, render(entry.getKey()));
            }
        }
        int id = nextId++;
        JsonObject appuser = new JsonObject();
        appuser.addProperty("id", nextId++);
        appuser.addProperty("phone_number", phone);
        appuser.add("avatar", JsonNull.INSTANCE);
        appuser.addProperty("is_helper", false);
        appuser.add("emergency_contacts", new JsonArray());
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("pk", id);
        user.addProperty("first_name", "");
        user.addProperty("last_name", "");
        user.addProperty("email", "");
        user.addProperty("is_premium", false);
        user.add("devices", new JsonArray());
        user.add("appuser", appuser);
        users.put(id, user);
        return json(201, render(id));
    }

    /** The phone-login code is the phone's digits; a right code gets the user's token. */
    private static MockResponse verify(JsonObject body) {
        int id = Integer.parseInt(body.get("user_id").getAsString());
        JsonObject user = users.get(id);
        if (user == null || !digits(phoneOf(user)).equals(digits(body.get("accountKitCode").getAsString()))) {
            return json(400, detail("Código de verificación inválido"));
        }
        String token = null;
        for (Map.Entry<String, Integer> entry : tokens.entrySet()) {
            if (entry.getValue() == id) {
                token = entry.getKey();
            }
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, id);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        reply.add("user", render(id));
        return json(200, reply);
    }

    /** Only the fields a user may change; the rest is the server's. */
    private static void merge(JsonObject user, JsonObject body) {
        for (String key : new String[] {"first_name", "last_name", "email", "subscription_renewal"}) {
            if (body.has(key)) {
                user.add(key, body.get(key));
            }
        }
        if (body.has("appuser") && body.get("appuser").isJsonObject()) {
            JsonObject appuser = user.getAsJsonObject("appuser");
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("appuser").entrySet()) {
                if (!entry.getKey().matches("id|avatar|emergency_contacts|active_alert|nearby_alerts")) {
                    appuser.add(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private static void fillContact(JsonObject contact, JsonObject body) {
        for (String key : new String[] {"first_name", "last_name", "phone_number", "send_notifications"}) {
            if (body.has(key)) {
                contact.add(key, body.get(key));
            }
        }
        if (body.has("relation_pk")) {
            JsonObject relation = new JsonObject();
            relation.add("id", body.get("relation_pk"));
            contact.add("relation", relation);
        }
    }

    private static JsonArray alertsOf(int userId) {
        JsonArray list = new JsonArray();
        for (JsonObject alert : alerts.values()) {
            if (alert.get("user").getAsInt() == userId) {
                list.add(alert);
            }
        }
        return list;
    }

    /** Alerts of the users who have this user's phone among their emergency contacts. */
    private static JsonArray emergencyAlerts(JsonObject appuser) {
        JsonArray list = new JsonArray();
        String phone = digits(appuser.get("phone_number").getAsString());
        for (JsonObject alert : alerts.values()) {
            JsonObject owner = users.get(alert.get("user").getAsInt());
            if (owner == null) {
                continue;
            }
            for (JsonElement contact : owner.getAsJsonObject("appuser").getAsJsonArray("emergency_contacts")) {
                if (digits(contact.getAsJsonObject().get("phone_number").getAsString()).equals(phone)) {
                    list.add(alert);
                    break;
                }
            }
        }
        return list;
    }

    private static JsonArray helpers(double lat, double lon, double radius) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, double[]> entry : positions.entrySet()) {
            JsonObject user = users.get(entry.getKey());
            double[] at = entry.getValue();
            if (user != null && user.getAsJsonObject("appuser").get("is_helper").getAsBoolean()
                    && distance(lat, lon, at[0], at[1]) <= radius) {
                JsonObject helper = new JsonObject();
                JsonObject who = new JsonObject();
                who.addProperty("id", entry.getKey());
                helper.add("user", who);
                helper.addProperty("last_lat", at[0]);
                helper.addProperty("last_lon", at[1]);
                list.add(helper);
            }
        }
        return list;
    }

    /**
     * Billing: {"cancel":true} ends the subscription; otherwise the payment is refused (402)
     * unless paid is set, and then a payment token comes back that SUBSCRIBE_SEND redeems.
     */
    private static MockResponse subscribe(int userId, JsonObject body) {
        JsonObject user = users.get(userId);
        if (body.has("cancel") && body.get("cancel").getAsBoolean()) {
            user.addProperty("is_premium", false);
            user.addProperty("subscription_renewal", false);
            return json(200, render(userId));
        }
        if (!paid) {
            return json(402, detail("Pago rechazado"));
        }
        String token = "tok_" + UUID.randomUUID().toString().replace("-", "");
        payments.put(token, userId);
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        reply.addProperty("payment_type", "card");
        return json(200, reply);
    }

    private static MockResponse accept(int helperId, JsonObject alert) {
        int owner = alert.get("user").getAsInt();
        boolean result = owner != helperId && alert.get("alert_state").getAsString().equals("Activa");
        if (result) {
            alert.getAsJsonArray("helpers").add(helperId);
            push("user/" + owner, 37, summary(alert));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        return json(200, reply);
    }

    private static MockResponse attach(JsonObject alert, Map<String, Part> parts) {
        JsonObject attachment = new JsonObject();
        attachment.addProperty("id", nextId++);
        attachment.addProperty("type", new String(parts.get("type").data, StandardCharsets.UTF_8));
        attachment.addProperty("file", store("alerts/" + alert.get("pk"), parts.get("file")));
        alert.getAsJsonArray("attachments").add(attachment);
        pushAlert(alert, 19, attachment);
        return json(201, attachment);
    }

    // ---- websockets ----

    /** Upgrades to a websocket on a channel; frames from a command socket are the user's commands. */
    private static MockResponse socket(final String channel, final int userId) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (Backend.class) {
                    if (!channels.containsKey(channel)) {
                        channels.put(channel, new ArrayList<WebSocket>());
                    }
                    channels.get(channel).add(webSocket);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (Backend.class) {
                    if (userId > 0 && users.containsKey(userId)) {
                        try {
                            command(userId, new JsonParser().parse(text).getAsJsonObject());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                gone(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                gone(webSocket);
            }

            private void gone(WebSocket webSocket) {
                synchronized (Backend.class) {
                    if (channels.containsKey(channel)) {
                        channels.get(channel).remove(webSocket);
                    }
                }
            }
        });
    }

    private static void command(int userId, JsonObject frame) {
        JsonObject user = users.get(userId);
        JsonObject appuser = user.getAsJsonObject("appuser");
        JsonObject content = frame.has("content") && frame.get("content").isJsonObject()
                ? frame.getAsJsonObject("content") : new JsonObject();
        JsonObject alert = content.has("id") ? alerts.get(content.get("id").getAsInt()) : active(userId);
        if (alert != null && alert.get("user").getAsInt() != userId) {
            alert = null;
        }
        JsonObject reply = new JsonObject();

        switch (frame.get("action").getAsString().trim()) {
            case "SOCKET_ACTION_UPDATE_PROFILE_SEND":
                if (content.has("phone") && !digits(content.get("phone").getAsString()).isEmpty()) {
                    appuser.addProperty("phone_number", "+" + digits(content.get("phone").getAsString()));
                }
                JsonObject changes = new JsonObject();
                changes.add("appuser", content.has("appuser") ? content.get("appuser") : new JsonObject());
                merge(user, changes);
                reply.add("appuser", render(userId).get("appuser"));
                push("user/" + userId, 8, reply);
                break;
            case "SOCKET_ACTION_NEW_ALERT_SEND":
                if (active(userId) != null) {
                    reply.addProperty("message", "Ya tienes una alerta activa");
                    push("user/" + userId, 2, reply);
                    break;
                }
                alert = newAlert(userId, content);
                push("user/" + userId, 2, summary(alert));
                double[] at = positions.get(userId);
                for (Map.Entry<Integer, double[]> entry : positions.entrySet()) {
                    JsonObject other = users.get(entry.getKey());
                    if (entry.getKey() != userId && other != null
                            && other.getAsJsonObject("appuser").get("is_helper").getAsBoolean()
                            && distance(at[0], at[1], entry.getValue()[0], entry.getValue()[1]) <= HELPER_RADIUS) {
                        push("user/" + entry.getKey(), 35, summary(alert));
                    }
                }
                break;
            case "SOCKET_ACTION_UPDATE_ALERT_SEND":
                if (alert != null) {
                    if (content.has("stars")) {
                        alert.add("stars", content.get("stars"));
                    }
                    if (content.has("alert_type")) {
                        alert.add("alert_type", content.get("alert_type"));
                    }
                    pushAlert(alert, 4, summary(alert));
                }
                break;
            case "SOCKET_ACTION_ALERT_CANCEL_SEND":
            case "SOCKET_ACTION_ALERT_ARCHIVE_SEND":
                boolean cancel = frame.get("action").getAsString().contains("CANCEL");
                if (alert != null && alert.get("alert_state").getAsString().equals("Activa")) {
                    alert.addProperty("alert_state", cancel ? "Cancelada" : "Archivada");
                    pushAlert(alert, cancel ? 18 : 23, summary(alert));
                }
                break;
            case "SOCKET_ACTION_CHAT_MESSAGE_SEND":
                if (alert != null) {
                    JsonObject message = new JsonObject();
                    message.addProperty("pk", nextId++);
                    message.add("alert", alert.get("pk"));
                    message.addProperty("user", userId);
                    message.add("text", content.get("text"));
                    alert.getAsJsonArray("messages").add(message);
                    pushAlert(alert, 10, message);
                }
                break;
            case "SOCKET_ACTION_UPDATE_COORDINATES_SEND":
                double[] position = {content.get("lat").getAsDouble(), content.get("lon").getAsDouble()};
                positions.put(userId, position);
                JsonObject live = active(userId);
                if (live != null) {
                    live.getAsJsonArray("paths").add(point(position));
                }
                break;
            case "SOCKET_ACTION_SUBSCRIBE_SEND":
                Integer payer = content.has("payment_ext_id") ? payments.remove(content.get("payment_ext_id").getAsString()) : null;
                if (payer == null || payer != userId) {
                    reply.addProperty("message", "Pago rechazado");
                    push("user/" + userId, 27, reply);
                    break;
                }
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Calendar end = Calendar.getInstance();
                end.add(Calendar.MONTH, 1);
                user.addProperty("is_premium", true);
                user.addProperty("subscription_start", day.format(new Date()));
                user.addProperty("subscription_end", day.format(end.getTime()));
                user.addProperty("subscription_renewal", true);
                user.add("payment_type", content.get("payment_type"));
                reply.addProperty("is_premium", true);
                push("user/" + userId, 29, reply);
                break;
            default:
                break;
        }
    }

    private static JsonObject newAlert(int userId, JsonObject content) {
        double[] position = {content.get("lat").getAsDouble(), content.get("lon").getAsDouble()};
        positions.put(userId, position);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        int pk = nextId++;
        JsonObject alert = new JsonObject();
        alert.addProperty("pk", pk);
        alert.addProperty("uid", String.format(Locale.US, "AL-%06d", pk));
        alert.add("alert_type", content.get("alert_type"));
        alert.addProperty("alert_state", "Activa");
        alert.addProperty("date_added", iso.format(new Date()));
        alert.add("operator", JsonNull.INSTANCE);
        alert.add("paths", new JsonArray());
        alert.getAsJsonArray("paths").add(point(position));
        alert.add("attachments", new JsonArray());
        alert.add("messages", new JsonArray());
        alert.add("stars", JsonNull.INSTANCE);
        alert.addProperty("user", userId);
        alert.add("helpers", new JsonArray());
        alerts.put(pk, alert);
        return alert;
    }

    /**
     * The attention centre's side, which no app call reaches: an operator takes the alert. The
     * alert keeps its operator and its channel hears ALERT_ASSIGNED (16).
     */
    public static synchronized void assignOperator(int alertPk, String fullName, String centre) {
        JsonObject user = new JsonObject();
        user.addProperty("full_name", fullName);
        JsonObject operator = new JsonObject();
        operator.addProperty("attention_center", centre);
        operator.add("user", user);
        JsonObject alert = alerts.get(alertPk);
        alert.add("operator", operator);
        pushAlert(alert, 16, summary(alert));
    }

    /** Sends a frame to every socket open on the channel; false when there is none. */
    private static boolean push(String channel, int action, JsonElement content) {
        JsonObject frame = new JsonObject();
        frame.addProperty("action", action);
        frame.add("content", content);
        frame.addProperty("status", "ok");
        List<WebSocket> open = channels.get(channel);
        if (open == null || open.isEmpty()) {
            return false;
        }
        for (WebSocket webSocket : open) {
            webSocket.send(frame.toString());
        }
        return true;
    }

    /** Alert news go to the alert's channel, or to its owner's while that is not open. */
    private static void pushAlert(JsonObject alert, int action, JsonElement content) {
        if (!push("alert/" + alert.get("pk"), action, content)) {
            push("user/" + alert.get("user"), action, content);
        }
    }

    // ---- data ----

    /** The profile as GET api/me/ answers it, with the active alert and the alerts nearby. */
    private static JsonObject render(int userId) {
        JsonObject user = users.get(userId).deepCopy();
        JsonObject appuser = user.getAsJsonObject("appuser");
        JsonObject alert = active(userId);
        appuser.add("active_alert", alert == null ? JsonNull.INSTANCE : summary(alert));
        JsonArray nearby = new JsonArray();
        double[] at = positions.get(userId);
        for (JsonObject other : alerts.values()) {
            if (at != null && other.get("user").getAsInt() != userId && other.get("alert_state").getAsString().equals("Activa")) {
                JsonObject last = other.getAsJsonArray("paths").get(other.getAsJsonArray("paths").size() - 1).getAsJsonObject();
                if (distance(at[0], at[1], last.get("lat").getAsDouble(), last.get("lon").getAsDouble()) <= HELPER_RADIUS) {
                    nearby.add(other);
                }
            }
        }
        appuser.add("nearby_alerts", nearby);
        return user;
    }

    private static JsonObject active(int userId) {
        JsonObject found = null;
        for (JsonObject alert : alerts.values()) {
            if (alert.get("user").getAsInt() == userId && alert.get("alert_state").getAsString().equals("Activa")) {
                found = alert;
            }
        }
        return found;
    }

    private static JsonObject summary(JsonObject alert) {
        JsonObject summary = new JsonObject();
        for (String key : new String[] {"pk", "uid", "alert_type", "alert_state", "operator", "stars"}) {
            summary.add(key, alert.get(key));
        }
        return summary;
    }

    private static JsonObject point(double[] position) {
        JsonObject point = new JsonObject();
        point.addProperty("lat", position[0]);
        point.addProperty("lon", position[1]);
        return point;
    }

    private static String phoneOf(JsonObject user) {
        return user.getAsJsonObject("appuser").get("phone_number").getAsString();
    }

    private static String digits(String text) {
        return text.replaceAll("\\D", "");
    }

    /** Metres between two points. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Keeps an upload and answers its path, which GET serves back (api.app.example/<path>). */
    private static String store(String folder, Part part) {
        String path = "media/" + folder + "/" + (nextId++) + "-" + part.name.replaceAll("[^\\w.-]", "_");
        media.put(path, part.data);
        return path;
    }

    // ---- HTTP helpers ----

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static JsonObject detail(String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("detail", message);
        return detail;
    }

    private static MockResponse invalidToken() {
        return json(401, detail("Invalid token."));
    }

    private static JsonObject body(RecordedRequest request) {
        return new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
    }

    private static Map<String, String> form(RecordedRequest request) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** One part of a multipart/form-data body: its file name (or field name) and bytes. */
    private static final class Part {
        String name;
        byte[] data;
    }

    private static Map<String, Part> parts(RecordedRequest request) {
        String type = request.getHeader("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = request.getBody().readString(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        for (String section : body.split(Pattern.quote(boundary))) {
            int start = section.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(start < 0 ? "" : section.substring(0, start));
            if (name.find() && section.endsWith("\r\n")) {
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(section.substring(0, start));
                Part part = new Part();
                part.name = file.find() ? file.group(1) : name.group(1);
                part.data = section.substring(start + 4, section.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name.group(1), part);
            }
        }
        return parts;
    }
}
