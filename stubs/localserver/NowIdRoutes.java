// Stands in for the now ID sign-in server and the session calls of the WebTV API (sign-in accepts only the users of data/nowid.json).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sign-in with the users of data/nowid.json: a good login opens a session (NOWSESSIONID) that the
 * other parts look up with {@link #userOf(Request)}; updateSession answers that session's account.
 */
public class NowIdRoutes implements LocalServer.Part {
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, JsonObject> autoLoginTokens = new HashMap<>();

    @Override
    public void register(LocalServer server) throws IOException {
        for (JsonElement u : server.data("nowid").getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("loginid").getAsString(), u.getAsJsonObject());
        }
        server.on("POST", "/id.now.com/nowidform/login", this::login);
        server.on("POST", "/id.now.com/nowidform/auth", this::login);
        server.on("POST", "/id.now.com/nowidform/getautologintoken", this::autoLoginToken);
        server.on("POST", "/webtvapi/*/*/updateSession", this::updateSession);
        server.on("POST", "/webtvapi/*/*/verifyPassword", this::verifyPassword);
        server.on("POST", "/webtvapi/*/*/unbind", r -> withUser(r, user -> {
            user.add("fsa", com.google.gson.JsonNull.INSTANCE);
            user.addProperty("fsaType", "");
            return "SUCCESS";
        }));
        server.on("POST", "/webtvapi/*/*/unbindProfile", r -> withUser(r, user -> {
            String profile = String.valueOf(r.param("profile"));
            if (!profile.equals("CSL") && !profile.equals("EYE")) {
                return "INVALID_INPUT";
            }
            user.addProperty(profile.equals("CSL") ? "isCslBinded" : "isEyeBinded", false);
            return "SUCCESS";
        }));
        server.on("POST", "/webtvapi/*/*/check4KSubscription", r -> withUser(r, user ->
                user.has("has4K") && user.get("has4K").getAsBoolean() ? "SUCCESS" : "NEED_SUB"));
        // live chat: the chat page of the tag (the app's module) on this server
        server.on("POST", "/webtvapi/*/*/getLiveChatUrl", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("responseCode", "SUCCESS");
            answer.addProperty("livechatUrl", server.url() + "/livechat.example/chat?tag="
                    + java.net.URLEncoder.encode(String.valueOf(r.param("tag")), java.nio.charset.StandardCharsets.UTF_8));
            return answer;
        });
        server.on("GET", "/livechat.example/chat", r -> html("Live chat", "<p>Topic: " + LegacyRoutes.attr(r.query("tag"))
                + "</p><p>An agent will be with you shortly.</p>"));
        // TV binding: a form that binds the signed-in now ID to the TV account of that account number and ID number
        server.on("GET", "/tvbinding.now.com/mobilebinding/*/index.jsp", r -> bindingPage(r, ""));
        server.on("POST", "/tvbinding.now.com/mobilebinding/*/bind", this::bind);
        server.on("POST", "/webtvapi/DeviceControl/*/enquireDevice", r -> {
            JsonObject user = userOf(r);
            JsonObject answer = new JsonObject();
            answer.addProperty("responseCode", user == null ? "NOT_LOGIN" : "SUCCESS");
            if (user != null) {
                answer.addProperty("deviceInfoCount", String.valueOf(sessions.values().stream().filter(u -> u == user).count()));
            }
            return answer;
        });
    }

    /** The signed-in account of the request's session (body secureCookie or NOWSESSIONID cookie), or null. */
    public JsonObject userOf(Request r) {
        String cookie = r.param("secureCookie");
        if (cookie == null || cookie.isEmpty()) {
            cookie = r.cookie("NOWSESSIONID");
        }
        return userOfSession(cookie);
    }

    /** The signed-in account of a session id (NOWSESSIONID), or null. */
    public JsonObject userOfSession(String session) {
        return session == null ? null : sessions.get(session);
    }

    private Object login(Request r) {
        JsonObject user = users.get(String.valueOf(r.param("username")));
        JsonObject answer = new JsonObject();
        if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
            answer.addProperty("resultCode", 1);
            answer.addProperty("resultMessage", "Incorrect now ID or password");
            return answer;
        }
        if (user.has("locked") && user.get("locked").getAsBoolean()) {
            answer.addProperty("resultCode", 207);
            answer.addProperty("resultMessage", "Account locked");
            return answer;
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user);
        answer.addProperty("resultCode", 99);
        answer.addProperty("NOWSESSIONID", session);
        return LocalServer.Reply.ok(answer).header("Set-Cookie", "NOWSESSIONID=" + session + "; Path=/");
    }

    private Object updateSession(Request r) {
        JsonObject user = userOf(r);
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", "SUCCESS");
        if (user == null) {
            answer.addProperty("NOWSESSIONID", "");
            return answer;
        }
        for (String key : new String[]{"loginid", "npid", "fsa", "fsaType", "email", "verifiedDate", "mobile",
                "mobileVerifiedDate", "msisdn", "nowDollar", "nowDollarExpiryTime", "isCslBinded", "isEyeBinded", "eyeId", "eyeDn"}) {
            answer.add(key, user.get(key));
        }
        answer.add("profileList", profiles(user));
        answer.addProperty("NOWSESSIONID", r.param("secureCookie"));
        return answer;
    }

    /** Applies change to the signed-in account; answers its response code (NOT_LOGIN without one). */
    private Object withUser(Request r, java.util.function.Function<JsonObject, String> change) {
        JsonObject user = userOf(r);
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", user == null ? "NOT_LOGIN" : change.apply(user));
        return answer;
    }

    /** The account's profiles (the MyNow part changes them). */
    public JsonArray profiles(JsonObject user) {
        return user.getAsJsonArray("profileList");
    }

    /** A page with its title as the heading (LegacyRoutes' page). */
    private static LocalServer.Reply html(String title, String body) {
        return LegacyRoutes.html("<h1>" + title + "</h1>" + body);
    }

    /** The binding form in the page's language (en, zh), with a message above it. */
    private Object bindingPage(Request r, String message) {
        boolean zh = r.path.contains("/mobilebinding/zh/");
        if (userOf(r) == null) {
            return html(zh ? "綁定電視帳戶" : "Bind your TV account", zh ? "<p>請先登入 now ID。</p>" : "<p>Sign in with your now ID first.</p>");
        }
        return html(zh ? "綁定電視帳戶" : "Bind your TV account", message + "<form method=\"post\" action=\"bind\">"
                + "<label>" + (zh ? "電視帳戶號碼" : "TV account number") + " <input name=\"fsa\"></label>"
                + "<label>" + (zh ? "登記人身份證明文件號碼" : "Account holder's ID number") + " <input name=\"idNumber\"></label>"
                + "<button type=\"submit\">" + (zh ? "綁定" : "Bind") + "</button></form>");
    }

    /**
     * Binds the signed-in now ID to the TV account of the data whose account number (FSA) and
     * holder's ID number the form gives, then sends the page to the success tag the app watches.
     */
    private Object bind(Request r) {
        JsonObject user = userOf(r);
        String fsa = r.form().get("fsa");
        JsonObject account = users.values().stream().filter(u -> "TV".equals(u.get("fsaType").getAsString())
                && u.get("fsa").getAsString().equals(fsa) && u.get("idValue").getAsString().equalsIgnoreCase(String.valueOf(r.form().get("idNumber"))))
                .findFirst().orElse(null);
        if (user == null || account == null) {
            return bindingPage(r, user == null ? "" : r.path.contains("/zh/") ? "<p>找不到相符的電視帳戶。</p>" : "<p>No TV account has this account number and ID number.</p>");
        }
        user.addProperty("fsa", fsa);
        user.addProperty("fsaType", "TV");
        return LocalServer.Reply.status(302, "").header("Location", "nowIdv2SuccessTag");
    }

    private Object verifyPassword(Request r) {
        JsonObject user = userOf(r);
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", user == null ? "NOT_LOGIN"
                : user.get("password").getAsString().equals(r.param("password")) ? "SUCCESS" : "INVALID_PASSWORD");
        return answer;
    }

    private Object autoLoginToken(Request r) {
        JsonObject user = userOf(r);
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("resultCode", 1);
            answer.addProperty("resultMessage", "Not signed in");
            return answer;
        }
        String token = UUID.randomUUID().toString();
        autoLoginTokens.put(token, user);
        answer.addProperty("resultCode", 99);
        answer.addProperty("data", token);
        return answer;
    }
}
