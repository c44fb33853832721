/*
 * Exercises two Service-tab entries against the stub server. The first is the tourism page, whose
 * trips and travellers' posts are seeded on the server and shown in one scrolling list. The second
 * is the driver-service entry, whose agreement opens a web-page activity.
 */
package commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasaza.app.R;
import com.brasaza.app.ui.edaijia.EdaijiaActivity;
import com.brasaza.app.ui.tourism.TourismActivity;
import com.brasaza.app.ui.web.TBSWebViewActivity;

import org.junit.Test;

import start.Screens;

/** Self-drive tourism ("自驾游") and the e-daijia driver service ("代驾"), Service-tab applets. */
public class TravelTest extends CommerceCase {

    @Test
    public void tourismListsTheTripsAndTravellersPosts() throws Exception {
        server.mainScreen().tourism("自驾游", "说走就走");
        server.mainScreen().addTrip(json("id", 301, "status", 1, "title", "\"川西环线\"", "start_place", "\"成都\"", "summary", "\"雪山草原七日\"",
                "length_time", "\"7天6晚\"", "start_time", "\"2030.05.01\"", "end_time", "\"2030.05.07\""));
        server.mainScreen().addDynamic(json("id", 501, "title", "\"稻城的秋天\"", "description", "\"金色的杨树林\"", "user_name", "\"老王\"",
                "place", "\"稻城\"", "image_url", "[]", "style", 1));
        TourismActivity tourism = fromServiceTab(22, "自驾游", TourismActivity.class);
        shows(tourism, "说走就走", "川西环线", "雪山草原七日");
        android.support.v7.widget.RecyclerView list = tourism.findViewById(R.id.recycle_view_tourism);
        // Scrolling to the last item brings the posts section into view. In the next test, that
        // same scroll is what asks for the further page that fails.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shows(tourism, "老王", "稻城");
    }

    @Test
    public void aFailedNextPageOfPostsShowsItFailed() throws Exception {
        server.mainScreen().tourism("自驾游", "说走就走");
        server.mainScreen().addDynamic(json("id", 502, "title", "\"洱海骑行\"", "description", "\"环湖一天\"", "user_name", "\"小李\"",
                "place", "\"大理\"", "image_url", "[]", "style", 1));
        // The failure switch is server state that later tests would see, so it is switched off in
        // the finally block even when an assertion fails.
        server.mainScreen().morePostsFail(true);
        try {
            TourismActivity tourism = fromServiceTab(22, "自驾游", TourismActivity.class);
            shows(tourism, "说走就走");
            android.support.v7.widget.RecyclerView list = tourism.findViewById(R.id.recycle_view_tourism);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // When the next page fails, the list's footer offers a retry text.
            shows(tourism, "加载失败，请点我重试");
        } finally {
            server.mainScreen().morePostsFail(false);
        }
    }

    @Test
    public void eDaijiaOpensItsPageOnceTheAgreementIsAccepted() throws Exception {
        EdaijiaActivity agreement = fromServiceTab(2, "代驾", EdaijiaActivity.class);
        screens.click(agreement.findViewById(R.id.button_edaijia_service_agreement_agree));
        TBSWebViewActivity page = screens.await(TBSWebViewActivity.class);
        // The web activity receives the address in its EXTRA_URL extra. Acceptance is also saved
        // as edaijia_agreement in the GLOBAL preferences.
        assertEquals("https://h5.edaijia.cn/app/index.html?from=EDAIJIA_FROM_ID", page.getIntent().getStringExtra("EXTRA_URL"));
        assertTrue(agreement.getSharedPreferences("GLOBAL", 0).getBoolean("edaijia_agreement", false));
        // The screen's full text list is passed as the failure message, so a miss shows everything
        // the page held.
        assertTrue(Screens.texts(page).toString(), Screens.texts(page).contains("代驾"));
    }
}
