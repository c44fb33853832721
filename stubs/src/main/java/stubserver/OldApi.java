// Stands in for the app's back end: the endpoints of the older app versions (log-in by form with a certificate,
// user info, registration by SMS code, balance and withdrawals, app settings), on the same accounts as the current ones.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The old log-in answers its user and configuration at the top level (not in "data") and gives the ticket as a
 * cookie; it checks the certificate MD5(username + password + yyyyMMdd). The balance endpoints answer the bare
 * objects the old app reads. A user's balance is an operator's ({@link #credit}); withdrawals are kept as sent.
 * {@link #pushHost}/{@link #pushPort} are the push server the log-in's configuration names.
 */
public class OldApi {

    /** The push server the old app connects to after log-in. */
    public String pushHost = "127.0.0.1";
    public int pushPort;

    private final StubServer server;
    private final Map<Accounts.User, Double> balances = new HashMap<>();
    private final Map<Accounts.User, Long> gainTimes = new HashMap<>();
    private final Map<Accounts.User, JsonArray> withdrawals = new HashMap<>();
    private final Map<Accounts.User, JsonObject> appSettings = new HashMap<>();

    OldApi(StubServer server) {
        this.server = server;
        server.on("POST", "/api/json_login/", this::login)
                .on("GET", "/api/userinfo/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonObject data = new JsonObject();
                    data.addProperty("name", u.username);
                    data.addProperty("nick_name", u.nickname);
                    data.addProperty("headphoto", u.photo == null ? "" : u.photo);
                    data.addProperty("phone", u.phone);
                    data.addProperty("bind_phone", u.phone);
                    data.addProperty("gender", u.gender);
                    c.ok(data);
                })
                .on("GET", "/api/sendcode/", c -> {
                    String phone = c.query("phone");
                    if (phone == null || !phone.matches("1\\d{10}")) {
                        c.fail(400, "手机号码格式不正确");
                        return;
                    }
                    server.accounts().issueCode(phone);
                    c.ok(null);
                })
                .on("GET", "/api/register/", this::register)
                .on("GET", "/api/json_account_update/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    String password = c.query("password");
                    if (password == null || password.length() < 6) {
                        c.fail(400, "密码不能少于6位");
                        return;
                    }
                    u.password = password;
                    c.ok(null);
                })
                .on("GET", "/api/bind_user/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    String phone = c.query("phone");
                    Integer code = server.accounts().smsCode(phone);
                    if (code == null || !String.valueOf(code).equals(c.query("code"))) {
                        c.fail(400, "验证码错误");
                    } else if (server.accounts().byPhone(phone) != null && server.accounts().byPhone(phone) != u) {
                        c.fail(400, "该手机号已绑定其他账号");
                    } else {
                        u.phone = phone;
                        c.ok(null);
                    }
                })
                .on("GET", "/api/balance/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonObject b = new JsonObject();
                    b.addProperty("balance", balances.getOrDefault(u, 0.0));
                    b.addProperty("gain_time", gainTimes.getOrDefault(u, 0L));
                    c.send(200, b);
                })
                .on("POST", "/api/balance/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    credit(u, Double.parseDouble(c.field("balance")));
                    c.ok(null);
                })
                .on("GET", "/api/balance/withdraw/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonObject list = new JsonObject();
                    list.add("results", withdrawals.getOrDefault(u, new JsonArray()));
                    c.send(200, list);
                })
                .on("POST", "/api/balance/withdraw/", this::withdraw)
                .on("GET", "/api/appset/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    for (String key : new String[]{"SignLimitTheDay", "SignLimitPreDay", "PushMsg", "ShortMsg",
                            "AlarmTimeBucketStart", "AlarmTimeBucketEnd", "FireAlarm"}) {
                        if (c.query(key) != null) appSetting(u).addProperty(key, c.query(key));
                    }
                    c.ok(appSetting(u));
                });
    }

    /** Adds to the user's balance (an operator's reward); its gain time is now. */
    public void credit(Accounts.User u, double money) {
        balances.put(u, balances.getOrDefault(u, 0.0) + money);
        gainTimes.put(u, System.currentTimeMillis() / 1000);
    }

    /** The user's app settings (notices, night-alarm hours) as the app last sent them. */
    public JsonObject appSetting(Accounts.User u) {
        return appSettings.computeIfAbsent(u, k -> new JsonObject());
    }

    public double balance(Accounts.User u) {
        return balances.getOrDefault(u, 0.0);
    }

    private void login(Call c) throws IOException {
        String username = c.field("username");
        String password = c.field("password");
        Accounts.User u = server.accounts().find(username);
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (u == null || u.password == null || !u.password.equals(password)) {
            c.fail(400, "用户名或密码错误");
            return;
        }
        if (!md5(username + password + day).equalsIgnoreCase(String.valueOf(c.field("certificate")))) {
            c.fail(403, "证书错误");
            return;
        }
        String ticket = server.accounts().ticketFor(u).get("ticket").getAsString();
        c.header("Set-Cookie", "ticket=" + ticket + "; Path=/");
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "成功");
        JsonObject user = new JsonObject();
        user.addProperty("name", u.username);
        user.addProperty("user_id", u.id);
        user.addProperty("type", 1);
        body.add("user", user);
        JsonObject configuration = new JsonObject();
        configuration.addProperty("server_ip", pushHost);
        configuration.addProperty("server_port", pushPort);
        body.add("configuration", configuration);
        c.send(200, body);
    }

    private void register(Call c) throws IOException {
        String phone = c.query("phone");
        String password = c.query("password");
        Integer code = server.accounts().smsCode(phone);
        if (code == null || !String.valueOf(code).equals(c.query("code"))) {
            c.fail(400, "验证码错误");
        } else if (server.accounts().find(phone) != null) {
            c.fail(400, "该手机号已注册");
        } else if (password == null || !password.matches("[A-Za-z0-9]{6,16}")) {
            c.fail(400, "密码须为6-16位字母或数字");
        } else {
            server.accounts().add(phone, phone, password).nickname = c.query("nick_name");
            c.ok(null);
        }
    }

    private void withdraw(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        double money = c.number("money", 0);
        if (money <= 0 || money > balance(u)) {
            c.send(400, Call.envelope(400, "余额不足", null));
            return;
        }
        balances.put(u, balance(u) - money);
        JsonObject w = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.json().getAsJsonObject().entrySet()) w.add(e.getKey(), e.getValue());
        w.addProperty("time", System.currentTimeMillis() / 1000);
        w.addProperty("status", "审核中");
        withdrawals.computeIfAbsent(u, k -> new JsonArray()).add(w);
        c.ok(null);
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
