/*
 * Checks that a lottery the user won is listed in the lucky-mileage history and that its prize can
 * be claimed there. The lottery is put on the stub with times relative to now, already drawn, and
 * with the user signed on the drawn number. The test then goes Mine → profile → history, taps 领奖
 * and reads the prize in the win dialog.
 */
package commerce;

import static org.junit.Assert.assertTrue;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.UserInfoActivity;
import com.brasaza.app.ui.lottery.LotteryHistoryActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import start.Screens;

/** The lucky-mileage history (Mine → profile → "幸运里程") and claiming a prize won there. */
public class LotteryHistoryTest extends CommerceCase {

    private static String at(long hoursFromNow) {
        // A quoted timestamp hoursFromNow hours away: at(-72) is three days ago, and at(240) is
        // ten days ahead.
        return "\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + hoursFromNow * 3600000L)) + "\"";
    }

    @Test
    public void aWonLotteryIsListedAndItsPrizeClaimed() throws Exception {
        newUser(0, null);
        // Started three days ago, closed two days ago and drawn yesterday, with prizes claimable
        // for ten more days.
        int lottery = server.lottery().addLottery(json("title", "\"第12期幸运里程\"", "start_time", at(-72), "end_time", at(-48),
                "lottery_time", at(-24), "prize_deadline", at(240),
                "prizes", "[{title:'一等奖',name:'加油卡500元',accept_channel:'客服联系'}]")).get("id").getAsInt();
        server.lottery().draw(lottery, "8000");
        // The user signed the same number, 8000, that was given to draw.
        server.lottery().signed(lottery, user, "8000");
        MainK7Activity main = logIn();
        screens.click(main.findViewById(R.id.ll_mine));
        screens.click(main.findViewById(R.id.img_head_portrait));
        UserInfoActivity info = screens.await(UserInfoActivity.class);
        screens.click(info.findViewById(R.id.telmenex_to_my_lottery));
        LotteryHistoryActivity history = screens.await(LotteryHistoryActivity.class);
        shows(history, "第12期幸运里程", "领奖");
        tap(history, "领奖");
        // The row turns to 已领奖 once the claim is made.
        shows(history, "已领奖");
        screens.waitFor(() -> history.getSupportFragmentManager().findFragmentByTag("LotteryWinDialog") != null, 5000);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                history.getSupportFragmentManager().findFragmentByTag("LotteryWinDialog");
        assertTrue(Screens.texts(dialog.getView()).toString(), Screens.texts(dialog.getView()).toString().contains("加油卡500元"));
    }
}
