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
        // the now ID pages: the TV box binding page (the same form), the signed-in user's profile, the forgot-password form
        server.on("GET", "/id.now.com/nowidform/tvbind", r -> bindingPage(r, ""));
        server.on("POST", "/id.now.com/nowidform/bind", this::bind);
        server.on("GET", "/id.now.com/nowidform/profile", this::profilePage);
        server.on("GET", "/id.now.com/nowidform/forgetpw.form", r -> forgotPasswordPage(r, ""));
        server.on("POST", "/id.now.com/nowidform/forgetpw.form", this::forgotPassword);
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

    /** Whether the page is in Chinese: the binding page's zh path, or the now ID pages' lang=zh. */
    private static boolean zh(Request r) {
        return r.path.contains("/zh/") || String.valueOf(r.query("lang")).startsWith("zh");
    }

    /** The binding form in the page's language (en, zh), with a message above it. */
    private Object bindingPage(Request r, String message) {
        boolean zh = zh(r);
        if (userOf(r) == null) {
            return html(zh ? "綁定電視帳戶" : "Bind your TV account", zh ? "<p>請先登入 now ID。</p>" : "<p>Sign in with your now ID first.</p>");
        }
        return html(zh ? "綁定電視帳戶" : "Bind your TV account", message + "<form method=\"post\" action=\"bind" + (zh ? "?lang=zh" : "") + "\">"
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
            return bindingPage(r, user == null ? "" : zh(r) ? "<p>找不到相符的電視帳戶。</p>" : "<p>No TV account has this account number and ID number.</p>");
        }
        user.addProperty("fsa", fsa);
        user.addProperty("fsaType", "TV");
        return LocalServer.Reply.status(302, "").header("Location", "nowIdv2SuccessTag");
    }

    /** The signed-in account's now ID, contact details and TV account, with its Log out (logout.html) and Close (cancel) links. */
    private Object profilePage(Request r) {
        boolean zh = zh(r);
        JsonObject user = userOf(r);
        if (user == null) {
            return html("now ID", zh ? "<p>請先登入 now ID。</p>" : "<p>Sign in with your now ID first.</p>");
        }
        String[] keys = {"loginid", "email", "mobile", "fsa"};
        String[] names = zh ? new String[]{"now ID", "電郵", "手提電話", "電視帳戶"} : new String[]{"now ID", "Email", "Mobile", "TV account"};
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            JsonElement value = user.get(keys[i]);
            page.append("<p>").append(names[i]).append(": ")
                    .append(value == null || value.isJsonNull() || value.getAsString().isEmpty() ? "-" : LegacyRoutes.attr(value.getAsString())).append("</p>");
        }
        return html("now ID", page
                + "<a href=\"logout.html\">" + (zh ? "登出" : "Log out") + "</a> <a href=\"" + LegacyRoutes.attr(r.query("cancel")) + "\">" + (zh ? "關閉" : "Close") + "</a>");
    }

    /** The forgot-password form: the now ID to send the reset link to, with a message above it and Cancel (cancel). */
    private Object forgotPasswordPage(Request r, String message) {
        boolean zh = zh(r);
        return html(zh ? "忘記密碼" : "Forgot password", message + "<form method=\"post\">"
                + "<label>now ID <input name=\"loginid\"></label>"
                + "<button type=\"submit\">" + (zh ? "傳送重設連結" : "Send reset link") + "</button></form>"
                + "<a href=\"" + LegacyRoutes.attr(r.query("cancel")) + "\">" + (zh ? "取消" : "Cancel") + "</a>");
    }

    /** Sends the reset link to the email of the now ID of the data that the form names; back to sign-in by redirect. */
    private Object forgotPassword(Request r) {
        boolean zh = zh(r);
        JsonObject user = users.get(String.valueOf(r.form().get("loginid")));
        if (user == null) {
            return forgotPasswordPage(r, zh ? "<p>找不到此 now ID。</p>" : "<p>No account has this now ID.</p>");
        }
        return html(zh ? "忘記密碼" : "Forgot password", "<p>" + (zh ? "重設密碼連結已傳送至 " : "A link to reset your password was sent to ")
                + LegacyRoutes.attr(user.get("email").getAsString()) + "</p>"
                + "<a href=\"" + LegacyRoutes.attr(r.query("redirect")) + "\">" + (zh ? "返回登入" : "Back to sign in") + "</a>");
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
