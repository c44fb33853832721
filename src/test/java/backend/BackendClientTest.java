/*
 * Tests TelmenexClient over HTTP against a StubServer started once per class on a free port, with
 * the server's URL placed in the BackendUrl system property. Robolectric builds a TestApp for each
 * test; it sets up account and client as its comment describes and counts unauthorized callbacks.
 * register and login make the real REST calls in order: send a code, log in by SMS as a new user,
 * set a password, then log in by password and store the ticket in Preferences for later calls. The
 * server lives for the whole class, so each test uses its own phone.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.telmenex.base.Preferences;
import com.telmenex.base.http.BackendUrl;
import com.telmenex.constant.SpUtil;
import com.telmenex.klicenservice.Request.CodeSendRequest;
import com.telmenex.klicenservice.Request.MessageLoginRequest;
import com.telmenex.klicenservice.Request.SetPasswordByPhoneRequest;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.TelmenexClient;
import com.telmenex.klicenservice.rest.Unwrap;
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.NormalLoginResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;

import stubserver.StubServer;

/** The app's REST client (TelmenexClient, built as App builds it) against the stub back end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendClientTest.TestApp.class)
public class BackendClientTest {

    /** Builds the account and the client the way App.onCreate does. */
    public static class TestApp extends RetrofitApplication {
        /**
         * Incremented by the client callback. Each test gets a fresh TestApp, so the count starts
         * at 0.
         */
        int unauthorized;

        @Override
        public void onCreate() {
            super.onCreate();
            // Account, then client, then SpUtil, in the same order as App.onCreate according to
            // the class comment.
            initAccount();
            initClient();
            SpUtil.init(this);
        }

        @Override
        public TelmenexClient.Callback getTelmenexClientCallback() {
            return () -> unauthorized++;
        }
    }

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which url then reports.
        server = StubServer.start(0);
        // Set in BeforeClass, before any test's TestApp is created, so the property is present
        // when initClient runs.
        System.setProperty(BackendUrl.PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before stopping so that later classes do not pick up the address of a stopped
        // server.
        System.clearProperty(BackendUrl.PROPERTY);
        server.stop();
    }

    private static TestApp app() {
        return (TestApp) RuntimeEnvironment.getApplication();
    }

    private static TelmenexClient client() {
        return app().getClient();
    }

    /** Registers the phone by SMS-code log-in, sets its password, and gives the code the server sent. */
    private static int register(String phone, String password) {
        CodeSendRequest send = new CodeSendRequest();
        send.setPhone(phone);
        send.setType(0);
        send.setVoice(false);
        // The send must succeed before the test reads the code the server recorded for this phone.
        assertTrue(client().getVerificationCodeService().sendCode(send).toBlocking().single().isSuccess());
        int code = server.accounts().smsCode(phone);

        MessageLoginRequest login = new MessageLoginRequest();
        login.setPhone(phone);
        login.setVerify_code(code);
        NormalLoginResponse registered = client().getAccountService().messageLogin(login)
                .compose(Unwrap.<NormalLoginResponse>unwrap()).toBlocking().single();
        assertTrue(registered.isNewUser());

        SetPasswordByPhoneRequest set = new SetPasswordByPhoneRequest();
        set.setPhone(phone);
        set.setVerify_code(code);
        set.setPassword(password);
        // Marks the account as new, matching the isNewUser answer from the SMS log-in just before.
        set.setNewUser(true);
        assertTrue(client().getAccountService().setPassword(set).toBlocking().single().isSuccess());
        return code;
    }

    /** Logs in by phone and password and keeps the ticket where the app keeps it. */
    private static void login(String phone, String password) {
        NormalLoginResponse response = client().getAccountService().userLogin(phone, password)
                .compose(Unwrap.<NormalLoginResponse>unwrap()).toBlocking().single();
        assertNotNull(response.getTicket());
        assertFalse(response.isNewUser());
        // Later calls such as getUserInfo depend on this stored ticket.
        Preferences.INSTANCE.getTicket().set(response.getTicket());
    }

    @Test
    public void logsInAndGetsUserInfoWithTheTicket() {
        register("13800000001", "secret1");
        login("13800000001", "secret1");

        User user = client().getAccountService().getUserInfo()
                .compose(Unwrap.<User>unwrap()).toBlocking().single();
        assertEquals("13800000001", user.getPhone());
        assertTrue(user.isHasPassword());
        // A valid ticket must never fire the unauthorized callback.
        assertEquals(0, app().unauthorized);
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        register("13800000002", "secret2");
        try {
            login("13800000002", "wrong-password");
            fail("logged in with a wrong password");
        } catch (BaseResponseFailException e) {
            assertEquals("用户名或密码错误", e.getMessage());
            // Both the server's message and its 400 code reach the exception through the
            // BaseResponse.
            assertEquals(400, e.getBaseResponse().getCode());
        }
    }

    @Test
    public void unauthorizedReachesTheClientCallback() {
        // An unknown ticket makes the server refuse. The client surfaces that as an IOException
        // inside the RuntimeException from toBlocking and fires the callback exactly once.
        Preferences.INSTANCE.getTicket().set("no-such-ticket");
        try {
            client().getAccountService().getUserInfo().toBlocking().single();
            fail("user info without a valid ticket");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
        assertEquals(1, app().unauthorized);
    }

    @Test
    public void absoluteHostsReachTheLocalServer() {
        // The IM service's absolute host is rewritten to the stub server, which answers it.
        assertNotNull(client().getImService().getUserInfo().toBlocking().single());
    }

    @Test
    public void addedVehicleIsListed() {
        register("13800000003", "secret3");
        login("13800000003", "secret3");
        // Brand 7, series 70 and type 700 form a chain, and addVehicle refers to the brand and
        // type by these ids.
        server.vehicles().addBrand(7, "品牌", "P");
        server.vehicles().addSeries(70, 7, "车系");
        server.vehicles().addType(700, 70, "车型");
        JsonObject vip = new JsonObject();
        vip.addProperty("plate_number", "京A12345");
        // A separate VIP vehicle is added directly on the server. It must show in the VIP list,
        // while the normal list holds only the vehicle added through the client.
        server.vehicles().addVip(server.accounts().byPhone("13800000003"), vip);

        Map<String, Object> fields = new HashMap<>();
        fields.put("brand", 7);
        fields.put("vehicle_type", 700);
        BaseResponse<Vehicle> added = client().getVehicleService().addVehicle(fields).toBlocking().single();
        assertTrue(added.getMsg(), added.isSuccess());

        List<Vehicle> normal = client().getVehicleService().getNormalVehicleList()
                .compose(Unwrap.<List<Vehicle>>unwrap()).toBlocking().single();
        assertEquals(1, normal.size());
        // Identity is checked by id, because the listed vehicle is a separate object from the one
        // addVehicle returned.
        assertEquals(added.getData().getId(), normal.get(0).getId());
        assertEquals("品牌", normal.get(0).getBrand().getName());
        List<Vehicle> vips = client().getVehicleService().getVipVehicleList()
                .compose(Unwrap.<List<Vehicle>>unwrap()).toBlocking().single();
        assertEquals("京A12345", vips.get(0).getPlateNumber());
        assertTrue(vips.get(0).isVip());
    }
}
