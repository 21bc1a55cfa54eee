/*
 * Handles every request in one handler. Each request is logged; image paths are read from the
 * uploads folder by file name, with a 404 if the file is absent; paths outside /api/v1/ get an
 * empty 404; and API calls without an Authkey header get a failure body. The path segment after
 * /api/v1/ names the call, and a further segment, if present, is the user id; otherwise user_id
 * comes from the url-encoded form body. login, forgotpassword, changepassword and getallcategories
 * work without a known user, while every other call answers Unknown user when the id is not in
 * users. Replies carry success with data or a message, except changepassword, which uses an error
 * flag. A JSON or runtime failure while answering gives an empty object with status 500.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server (api-host.example, not to be had here): a small HTTP server on a
 * loopback port that serves the app's API under /api/v1/ and the category images under
 * /admin/uploads/. It keeps users, categories, events, bids, skips, lucky numbers, OTPs, claims
 * and withdrawal requests in memory, loaded from seed.json beside this file, and prints each OTP
 * it issues in place of sending it. Point the app at it with Utils.base_url and Utils.image_url.
 */
public class ApiServer {
    static final String DIR = "stubs/apiserver/";

    /** Each request as "METHOD path body", in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, String> otps = new HashMap<>();
    final JSONArray categories;
    final Map<String, JSONObject> events = new LinkedHashMap<>();
    final Map<String, String> bids = new HashMap<>();
    final List<String> skips = new ArrayList<>();
    final Map<String, String> luckyNumbers = new HashMap<>();
    public final JSONArray claims = new JSONArray();
    public final JSONArray withdrawals = new JSONArray();
    private final HttpServer http;
    private final Random random = new Random();

    public ApiServer() throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(DIR + "seed.json").toPath()), StandardCharsets.UTF_8));
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            users.put(seedUsers.getJSONObject(i).getString("user_id"), seedUsers.getJSONObject(i));
        }
        categories = seed.getJSONArray("categories");
        JSONArray seedEvents = seed.getJSONArray("events");
        for (int i = 0; i < seedEvents.length(); i++) {
            events.put(seedEvents.getJSONObject(i).getString("id"), seedEvents.getJSONObject(i));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
    }

    /** Starts a server on a free loopback port. */
    public static ApiServer start() throws IOException, JSONException {
        ApiServer server = new ApiServer();
        server.http.start();
        return server;
    }

    /** The address the server answers on, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + " " + body);
        byte[] out;
        int status = 200;
        String type = "application/json";
        if (path.startsWith("/admin/uploads/")) {
            File image = new File(DIR + "uploads", new File(path).getName());
            out = image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0];
            status = image.isFile() ? 200 : 404;
            type = "image/png";
        } else if (!path.startsWith("/api/v1/")) {
            status = 404;
            out = new byte[0];
        } else {
            String[] call = path.substring("/api/v1/".length()).split("/");
            JSONObject answer;
            try {
                answer = exchange.getRequestHeaders().getFirst("Authkey") == null
                        ? fail("Authkey missing")
                        : answer(call[0], call.length > 1 ? call[1] : null, form(body));
            } catch (JSONException | RuntimeException e) {
                answer = new JSONObject();
                status = 500;
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("success", true).put("data", data);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message);
    }

    private JSONObject userByEmail(String email) {
        for (JSONObject user : users.values()) {
            if (user.optString("email").equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    private synchronized JSONObject answer(String call, String arg, Map<String, String> f) throws JSONException {
        String userId = arg != null ? arg : f.get("user_id");
        JSONObject user = users.get(userId);
        JSONObject event = events.get(f.get("event_id"));
        switch (call) {
            case "login": {
                JSONObject found = userByEmail(f.get("email"));
                if (found == null || !found.getString("password").equals(f.get("password"))) {
                    return fail("Wrong e-mail or password");
                }
                return ok(new JSONObject().put("user_id", found.getString("user_id"))
                        .put("username", found.getString("username"))
                        .put("points", String.valueOf(found.getInt("wallet_amount")))
                        .put("lives", String.valueOf(found.getInt("lives")))
                        .put("total_lives", String.valueOf(found.getInt("total_lives"))));
            }
            case "forgotpassword": {
                JSONObject found = userByEmail(f.get("email"));
                if (found == null) return fail("No user with this e-mail");
                String otp = String.format("%06d", random.nextInt(1000000));
                otps.put(found.getString("email"), otp);
                System.out.println("OTP for " + found.getString("email") + ": " + otp);
                return new JSONObject().put("success", true).put("message", "OTP sent to your e-mail");
            }
            case "changepassword": {
                JSONObject found = userByEmail(f.get("email"));
                if (found == null || !f.getOrDefault("otp", "").equals(otps.get(found.getString("email")))) {
                    return new JSONObject().put("error", true).put("message", "Invalid OTP");
                }
                otps.remove(found.getString("email"));
                found.put("password", f.get("password"));
                return new JSONObject().put("error", false).put("message", "Password changed");
            }
            case "getallcategories":
                return ok(categories);
        }
        if (user == null) return fail("Unknown user");
        switch (call) {
            case "getwallet":
                return ok(new JSONObject().put("wallet_amount", user.getInt("wallet_amount")));
            case "getevents": {
                List<String> wanted = Arrays.asList(f.getOrDefault("categories", "").split(","));
                JSONArray list = new JSONArray();
                for (JSONObject e : events.values()) {
                    String category = e.getString("event_category_id");
                    if (!wanted.contains(category)) continue;
                    JSONObject copy = new JSONObject(e.toString())
                            .put("mybid", bids.containsKey(userId + "/" + e.getString("id")) ? "1" : "0");
                    for (int i = 0; i < categories.length(); i++) {
                        if (categories.getJSONObject(i).getString("event_category_id").equals(category)) {
                            copy.put("category_title", categories.getJSONObject(i).getString("event_category_name"));
                        }
                    }
                    list.put(copy);
                }
                return ok(list);
            }
            case "addbid": {
                if (event == null) return fail("Unknown event");
                String key = userId + "/" + event.getString("id");
                if (bids.containsKey(key)) return fail("You have already answered this question");
                bids.put(key, f.get("answer"));
                boolean right = event.getString("event_answer").equals(f.get("answer"));
                if (right) user.put("wallet_amount", user.getInt("wallet_amount") + event.getInt("points"));
                return ok(new JSONObject().put("event_id", event.getString("id")).put("correct", right)
                        .put("wallet_amount", user.getInt("wallet_amount")));
            }
            case "skipevent":
                if (event == null) return fail("Unknown event");
                skips.add(userId + "/" + event.getString("id"));
                return ok(new JSONObject().put("event_id", event.getString("id")));
            case "saveluckynumber": {
                String stamp = Long.toString(System.nanoTime(), 36) + random.nextInt(1000);
                luckyNumbers.put(stamp, userId + "/" + f.get("number"));
                return ok(new JSONObject().put("number", Integer.parseInt(f.get("number")))
                        .put("unique_stamp", stamp)
                        .put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            }
            case "checkluckynumber":
                if (!(userId + "/" + f.get("number")).equals(luckyNumbers.get(f.get("stamp")))) {
                    return fail("Better luck next time");
                }
                return new JSONObject().put("success", true).put("message", "You picked the lucky number");
            case "addclaim": {
                int amount = Integer.parseInt(f.get("claim_amount"));
                if (user.getInt("wallet_amount") < amount) return fail("Not enough points for this prize");
                JSONObject claim = new JSONObject().put("user_id", userId).put("claim_amount", amount);
                claims.put(claim);
                return ok(claim);
            }
            case "savebankdetails":
            case "saveupidetails":
            case "savepaytmdetails":
                withdrawals.put(new JSONObject(f).put("type", call));
                return new JSONObject().put("success", true).put("message", "Your withdrawal request is saved");
            default:
                return fail("Unknown call " + call);
        }
    }
}
