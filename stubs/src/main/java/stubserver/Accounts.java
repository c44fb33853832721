// Stands in for the app's back end: the account area (SMS codes, registration and log-in, tickets, user info).
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts created by SMS-code log-in (which registers a new phone), passwords checked at log-in, tickets that
 * later calls send as the "ticket" cookie. The SMS code the server issued is read by a test with {@link #smsCode}.
 */
public class Accounts {
    private static final long TICKET_LIFE_MS = 30L * 24 * 3600 * 1000;

    /** One account as the server keeps it. */
    public static class User {
        public final int id;
        public String username;
        public String phone;
        public String password;
        public String nickname;
        public String photo;
        public int gender;
        public boolean newUser;
        public String machineCode;
        /** The user chose an account number (username); it can be chosen once. */
        public boolean usernameSet;

        User(int id) {
            this.id = id;
        }
    }

    private final StubServer server;
    private final List<User> users = new ArrayList<>();
    private final Map<String, Integer> codes = new HashMap<>();
    private final Map<String, User> tickets = new HashMap<>();
    private final Map<String, Long> ticketExpiry = new HashMap<>();
    /** Each machine code to the user who last reported it (/auth/user/user_machine_code/). */
    private final Map<String, User> machines = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Accounts(StubServer server) {
        this.server = server;
        server.on("POST", "/common/code/send_code/v2/", this::sendCode)
                .on("POST", "/common/code/check_code/", c -> checked(c, c.field("phone")))
                .on("GET", "/auth/user/check_if_registered/", this::checkRegistered)
                .on("POST", "/auth/user/login_by_verifycode/", this::loginByCode)
                .on("POST", "/auth/user/login/", c -> loginByPassword(c, find(c.field("username"))))
                .on("POST", "/auth/user/login_by_phone/", c -> loginByPassword(c, byPhone(c.field("phone"))))
                .on("GET", "/auth/ticket/ticket_expire/", this::ticketExpire)
                .on("GET", "/auth/user/user_info/", c -> {
                    User u = user(c);
                    if (u != null) c.ok(info(u));
                })
                .on("PATCH", "/auth/user/update_info/", this::updateInfo)
                .on("POST", "/auth/user/set_password/", this::setPassword)
                .on("POST", "/auth/user/reset_password/", this::resetPassword)
                .on("POST", "/auth/user/bind_phone/", this::bindPhone)
                .on("POST", "/auth/user/user_machine_code/", c -> {
                    User u = user(c);
                    if (u != null) {
                        u.machineCode = c.field("machine_code");
                        machines.put(u.machineCode, u);
                        c.ok(null);
                    }
                })
                .on("POST", "/auth/user/logout/", c -> {
                    if (user(c) != null) {
                        tickets.remove(c.cookie("ticket"));
                        c.ok(null);
                    }
                })
                .on("POST", "/auth/user/kill_app/", c -> {
                    if (user(c) != null) c.ok(null);
                })
                .on("GET", "/media/user/{name}", c -> {
                    byte[] photo = photos.get(c.param("name"));
                    if (photo == null) c.send(404, Call.envelope(404, "no such file", null));
                    else c.send(200, "image/jpeg", photo);
                });
    }

    /** The last SMS code issued for the phone, or null when none was asked for. */
    public Integer smsCode(String phone) {
        return codes.get(phone);
    }

    /** Adds an account (for a start or a test that needs one without going through SMS). */
    public User add(String username, String phone, String password) {
        User u = new User(users.size() + 1);
        u.username = username;
        u.phone = phone;
        u.password = password;
        u.nickname = username;
        users.add(u);
        return u;
    }

    /** The account the request's ticket cookie belongs to; answers 401 and gives null when there is none. */
    public User user(Call c) throws IOException {
        String ticket = c.cookie("ticket");
        Long expiry = ticket == null ? null : ticketExpiry.get(ticket);
        User u = tickets.get(ticket);
        if (u == null || expiry < System.currentTimeMillis()) {
            c.fail(401, "未登录或登录已过期");
            return null;
        }
        return u;
    }

    /** Ends the user's log-ins (as an operator or a log-in elsewhere would): their tickets are refused from now on. */
    public void endSessions(User u) {
        tickets.values().removeIf(owner -> owner == u);
    }

    /** The account a ticket belongs to (null for none), for the push server's log-in. */
    public User byTicket(String ticket) {
        return tickets.get(ticket);
    }

    /** By id; null when there is none. */
    public User byId(int id) {
        return id >= 1 && id <= users.size() ? users.get(id - 1) : null;
    }

    public User byPhone(String phone) {
        for (User u : users) {
            if (phone != null && phone.equals(u.phone)) return u;
        }
        return null;
    }

    /** By username, or by phone. */
    public User find(String name) {
        for (User u : users) {
            if (name != null && name.equals(u.username)) return u;
        }
        return byPhone(name);
    }

    void sendCode(Call c) throws IOException {
        String phone = c.field("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            c.fail(400, "手机号码格式不正确");
            return;
        }
        if (server.imageCodes().required(phone)) {
            c.fail(503, "请先输入图形验证码");
            return;
        }
        codes.put(phone, 100000 + random.nextInt(900000));
        c.ok(null);
    }

    /** Issues a new SMS code for the phone (the old check-code call asks for it by query). */
    void issueCode(String phone) {
        codes.put(phone, 100000 + random.nextInt(900000));
    }

    /** Whether the request carries the code last issued for the phone; answers the failure when not. */
    boolean codeMatches(Call c, String phone) throws IOException {
        Integer code = codes.get(phone);
        String sent = c.field("verify_code");
        if (code == null || sent == null || !sent.matches("\\d+(\\.0)?") || code != (int) Double.parseDouble(sent)) {
            c.fail(400, "验证码错误");
            return false;
        }
        return true;
    }

    private void checked(Call c, String phone) throws IOException {
        if (codeMatches(c, phone)) c.ok(null);
    }

    private void checkRegistered(Call c) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("is_registered", byPhone(c.query("phone")) != null);
        c.ok(data);
    }

    private void loginByCode(Call c) throws IOException {
        String phone = c.field("phone");
        if (!codeMatches(c, phone)) return;
        User u = byPhone(phone);
        if (u == null) {
            u = add(phone, phone, null);
            u.nickname = "用户" + phone.substring(phone.length() - 4);
            u.newUser = true;
        } else {
            u.newUser = false;
        }
        c.ok(ticketFor(u));
    }

    private void loginByPassword(Call c, User u) throws IOException {
        if (u == null || u.password == null || !u.password.equals(c.field("password"))) {
            c.fail(400, "用户名或密码错误");
            return;
        }
        u.newUser = false;
        c.ok(ticketFor(u));
    }

    JsonObject ticketFor(User u) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, u);
        ticketExpiry.put(ticket, System.currentTimeMillis() + TICKET_LIFE_MS);
        JsonObject data = new JsonObject();
        data.addProperty("ticket", ticket);
        data.addProperty("is_new_user", u.newUser);
        return data;
    }

    private void ticketExpire(Call c) throws IOException {
        String ticket = c.query("ticket");
        Long expiry = ticketExpiry.get(ticket);
        if (!tickets.containsKey(ticket) || expiry < System.currentTimeMillis()) {
            c.fail(400, "ticket已过期");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("expire_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expiry)));
        c.ok(data);
    }

    /** The user as the app's model User reads it. */
    public JsonObject info(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("nickname", u.nickname);
        o.addProperty("phone", u.phone);
        o.addProperty("photo", u.photo);
        o.addProperty("gender", u.gender);
        o.addProperty("has_password", u.password != null);
        o.addProperty("is_new_user", u.newUser);
        o.addProperty("can_edit_username", !u.usernameSet);
        int vip = server.vehicles().firstId(u, true);
        o.addProperty("is_vip", vip != 0);
        o.addProperty("vip_vehicle_id", vip);
        o.addProperty("normal_vehicle_id", server.vehicles().firstId(u, false));
        return o;
    }

    private void updateInfo(Call c) throws IOException {
        User u = user(c);
        if (u == null) return;
        String username = c.field("username");
        if (username != null) {
            if (u.usernameSet || (find(username) != null && find(username) != u)) {
                c.fail(400, u.usernameSet ? "凯励程号只能设置一次" : "该凯励程号已被使用");
                return;
            }
            u.username = username;
            u.usernameSet = true;
        }
        if (c.field("nickname") != null) u.nickname = c.field("nickname");
        if (c.field("gender") != null) u.gender = (int) Double.parseDouble(c.field("gender"));
        if (c.file("photo") != null) {
            String name = u.id + "-" + (photos.size() + 1) + ".jpg";
            photos.put(name, c.file("photo"));
            u.photo = c.base() + "/media/user/" + name;
        }
        c.ok(info(u));
    }

    /**
     * By phone and SMS code (forgotten or first password), else for the ticket's user; with neither (the app sends a
     * first password without the ticket), for the user who last reported the machine code.
     */
    private void setPassword(Call c) throws IOException {
        String password = c.field("password");
        User u;
        if (c.field("phone") != null) {
            if (!codeMatches(c, c.field("phone"))) return;
            u = byPhone(c.field("phone"));
            if (u == null) {
                c.fail(400, "该手机号未注册");
                return;
            }
        } else if (c.cookie("ticket") == null) {
            u = machines.get(c.field("machine_code"));
            if (u == null) {
                c.fail(401, "未登录或登录已过期");
                return;
            }
        } else {
            u = user(c);
            if (u == null) return;
        }
        if (password == null || password.length() < 6) {
            c.fail(400, "密码至少6位");
            return;
        }
        u.password = password;
        c.ok(null);
    }

    private void resetPassword(Call c) throws IOException {
        User u = user(c);
        if (u == null) return;
        if (u.password == null || !u.password.equals(c.field("old_password"))) {
            c.fail(400, "原密码错误");
            return;
        }
        String password = c.field("new_password");
        if (password == null || password.length() < 6) {
            c.fail(400, "密码至少6位");
            return;
        }
        u.password = password;
        c.ok(null);
    }

    private void bindPhone(Call c) throws IOException {
        User u = user(c);
        if (u == null || !codeMatches(c, c.field("phone"))) return;
        User other = byPhone(c.field("phone"));
        if (other != null && other != u) {
            c.fail(400, "该手机号已被绑定");
            return;
        }
        u.phone = c.field("phone");
        c.ok(null);
    }
}
