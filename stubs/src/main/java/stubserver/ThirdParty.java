// Stands in for the app's back end: accounts of QQ and WeChat users (an openid bound to a phone by SMS code).
package stubserver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A QQ/WeChat openid logs in once it is bound to a phone: the bind asks for an SMS code to the phone, and log-in
 * with that code binds the openid to the phone's account (a new one when the phone has none).
 */
public class ThirdParty {

    private final Map<String, Accounts.User> bound = new HashMap<>();

    ThirdParty(StubServer server) {
        Accounts accounts = server.accounts();
        server.on("POST", "/auth/third_user/login/", c -> {
            Accounts.User u = bound.get(c.field("plat_form") + ":" + c.field("openid"));
            if (u == null) c.fail(400, "该账号未绑定手机号");
            else c.ok(accounts.ticketFor(u));
        })
                .on("POST", "/auth/third_user/get_message_code_with_openid/", accounts::sendCode)
                .on("POST", "/auth/third_user/login_with_bind_phone/", c -> bindAndLogin(c, accounts));
    }

    /** The account the platform's openid is bound to, or null. */
    public Accounts.User user(String platform, String openid) {
        return bound.get(platform + ":" + openid);
    }

    private void bindAndLogin(Call c, Accounts accounts) throws IOException {
        String phone = c.field("phone");
        if (!accounts.codeMatches(c, phone)) return;
        Accounts.User u = accounts.byPhone(phone);
        if (u == null) {
            u = accounts.add(phone, phone, null);
            u.nickname = c.field("nickname");
            u.photo = c.field("headphoto");
            u.gender = c.number("gender", 0);
        }
        u.newUser = false;
        bound.put(c.field("plat_form") + ":" + c.field("openid"), u);
        c.ok(accounts.ticketFor(u));
    }
}
