// Part of the backend stand-in (see Backend): the account login, a sign-in service that cannot be
// had. Its login page is a plain form for an e-mail address; the form's return address links that
// address to the app id and answers with the login header; the account info names the linked address.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Account {

    /** The header whose presence tells the app that the login is done. */
    public static final String LOGIN_HEADER = "swr-user-account";

    private final Backend backend;
    /** App id to the e-mail address of its account. */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();

    Account(Backend backend) {
        this.backend = backend;
    }

    void install() {
        backend.route("GET", "v2/account/login", request -> {
            String appId = request.query("appId");
            if (!backend.registration.isKnown(appId)) return Backend.Reply.status(400);
            String page = "<html><body><form action=\"login/return\" method=\"get\">"
                    + "<input type=\"hidden\" name=\"appId\" value=\"" + appId + "\">"
                    + "<input type=\"email\" name=\"email\"><button type=\"submit\">Login</button></form></body></html>";
            return Backend.Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        backend.route("GET", "v2/account/login/return", request -> {
            String appId = request.query("appId");
            String email = request.query("email");
            if (!backend.registration.isKnown(appId) || email == null || email.isEmpty()) return Backend.Reply.status(400);
            accounts.put(appId, email);
            return Backend.Reply.bytes("text/html; charset=utf-8", "<html><body>OK</body></html>".getBytes(StandardCharsets.UTF_8))
                    .header(LOGIN_HEADER, email);
        });
        backend.route("GET", "v2/account/info", request -> {
            String appId = request.query("appId");
            if (!backend.registration.isKnown(appId)) return Backend.Reply.status(400);
            String email = accounts.get(appId);
            if (email == null) return Backend.Reply.status(404);
            return Backend.Reply.json(Map.of("data", Map.of("account", Map.of("email", email))));
        });
    }

    /** The e-mail address linked to the app id, or null. */
    public String emailOf(String appId) {
        return appId == null ? null : accounts.get(appId);
    }
}
