/*
 * Runs the Home screen's first data through the app's own client against a StubServer that is
 * started once for the class. A user is registered on the stub and logged in. The Home icon order,
 * a vehicle notice and the lucky-mileage sign-in are each then checked, both in the client's
 * parsed responses and in the stub's own records. The server URL is published in a system property
 * before any test and cleared after all of them, and each Rx call is made synchronous by blocking
 * on its observable.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.telmenex.base.Preferences;
import com.telmenex.base.http.BackendUrl;
import com.telmenex.klicenservice.Response.VehicleNoticeMessageResponse;
import com.telmenex.klicenservice.function.model.UserFunctionRequest;
import com.telmenex.klicenservice.function.model.UserFunctionResponse;
import com.telmenex.klicenservice.model.CurrentLotteryBean;
import com.telmenex.klicenservice.rest.TelmenexClient;
import com.telmenex.klicenservice.rest.Unwrap;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.model.LotterySingResponse;
import com.telmenex.klicenservice.rest.model.NormalLoginResponse;
import com.telmenex.klicenservice.rest.model.NotifyMessageErrorRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

import stubserver.Accounts;
import stubserver.StubServer;

/** The main screen's first data (Home cards, vehicle notices, the lucky-mileage sign-in) through the app's client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendClientTest.TestApp.class)
public class MainScreenBackendTest {

    /**
     * Shared by every test in the class: set in startServer and stopped in stopServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start(0);
        // Published before any test so that calls made through the client go to the stub;
        // stopServer clears it before stopping the server.
        System.setProperty(BackendUrl.PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(BackendUrl.PROPERTY);
        server.stop();
    }

    private static TelmenexClient client() {
        // The cast holds because @Config names BackendClientTest.TestApp as the application.
        return ((BackendClientTest.TestApp) RuntimeEnvironment.getApplication()).getClient();
    }

    private static <T> T data(rx.Observable<BaseResponse<T>> call) {
        // Runs the call through Unwrap and blocks on it; single() fails the test unless exactly
        // one item is emitted.
        return call.compose(Unwrap.<T>unwrap()).toBlocking().single();
    }

    private static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        // Arguments alternate key, value. Each value is turned into text and parsed as JSON, so a
        // string must carry its own quotes ("\"京A00001\"") while 12345 parses as a number. An odd
        // count of arguments fails on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], new com.google.gson.JsonParser().parse(String.valueOf(pairs[i + 1])));
        }
        return o;
    }

    @Test
    public void homeCardsNoticesAndLotterySignInComeFromTheServer() {
        Accounts.User user = server.accounts().add("owner", "13900000001", "secret1");
        NormalLoginResponse login = data(client().getAccountService().userLogin("13900000001", "secret1"));
        // Stored before any of the calls below are made.
        Preferences.INSTANCE.getTicket().set(login.getTicket());
        int vehicleId = server.vehicles().addVip(user, json("plate_number", "\"京A00001\"", "mileage", 12345));

        // Home cards: the operator's catalogue, reordered by what the app sends.
        server.mainScreen().addIcon(json("app_id", 3, "name", "\"违章查询\"", "func_type", "\"home\"", "is_show", 1, "seq_my", 1));
        server.mainScreen().addIcon(json("app_id", 20, "name", "\"行车数据\"", "func_type", "\"home\"", "is_show", 1, "seq_my", 2));
        List<UserFunctionRequest> order = new ArrayList<>();
        // The app sends app 20 first: order.size() + 1 gives 20 → seqMy 1 and 3 → seqMy 2.
        for (int appId : new int[]{20, 3}) {
            UserFunctionRequest r = new UserFunctionRequest();
            r.setAppId(appId);
            r.setIsMy(1);
            r.setSeqMy(order.size() + 1);
            order.add(r);
        }
        assertTrue(client().getFunctionService().updateUserList(order).toBlocking().single().isSuccess());
        UserFunctionResponse icons = data(client().getFunctionService().getUserList());
        assertEquals(2, icons.getIconList().size());
        // The returned list keeps the catalogue order (3 then 20), while seq_my carries the order
        // that was sent: 3 now has 2 and 20 has 1.
        assertEquals(3, icons.getIconList().get(0).getAppId());
        assertEquals(2, icons.getIconList().get(0).getSeqMy());
        assertEquals("行车数据", icons.getIconList().get(1).getName());
        assertEquals(1, icons.getIconList().get(1).getSeqMy());

        // A vehicle notice, reported as not exact.
        String oid = server.messages().addVehicleNotice(user, vehicleId, json("title", "\"震动报警\"", "type", 2));
        List<VehicleNoticeMessageResponse> notices = data(client().getMessageService().vehicleNoticeMessage(20, 1));
        assertEquals(1, notices.size());
        assertEquals("京A00001", notices.get(0).getPlateNumber());
        // A freshly added notice comes back unread.
        assertEquals(Boolean.FALSE, notices.get(0).getRead());
        NotifyMessageErrorRequest inexact = new NotifyMessageErrorRequest();
        inexact.setOid(oid);
        assertTrue(client().getMessageService().notifyMessageError(inexact).toBlocking().single().isSuccess());
        // The report is checked on the stub, which now marks that notice as not exact.
        assertFalse(server.messages().isExact(oid));

        // Lucky mileage: one sign-in a day.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // One day is 86,400,000 ms. The sign-in window closes tomorrow and the draw is the day
        // after, so the lottery is expected to be UNDERWAY now.
        long day = 24L * 3600 * 1000;
        server.lottery().addLottery(json("title", "\"幸运里程\"", "end_time", "\"" + f.format(new Date(System.currentTimeMillis() + day)) + "\"",
                "lottery_time", "\"" + f.format(new Date(System.currentTimeMillis() + 2 * day)) + "\""));
        CurrentLotteryBean current = data(client().getLotteryService().getCurrentLottery());
        assertEquals("UNDERWAY", current.getStatus().getKey());
        assertFalse(current.isSignin_today());
        Map<String, Object> sign = new HashMap<>();
        sign.put("vehicle_id", vehicleId);
        sign.put("number", "12345");
        String id = String.valueOf(current.getId());
        // The first sign-in of the day succeeds.
        assertTrue(client().getLotteryService().signLottery(id, sign).toBlocking().single().isSuccess());
        BaseResponse<LotterySingResponse> again = client().getLotteryService().signLottery(id, sign).toBlocking().single();
        // A second sign-in for the same lottery on the same day is refused, with the server's
        // message.
        assertFalse(again.isSuccess());
        assertEquals("今天已经签到过了", again.getMsg());
        current = data(client().getLotteryService().getCurrentLottery());
        assertTrue(current.isSignin_today());
        // The signed number comes back in sign_numbers.
        assertEquals("12345", current.getSign_numbers().get(0));
    }
}
