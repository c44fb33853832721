/*
 * Browses travel notes from the old main screen's travel tab against the stub server. Each test
 * seeds notes by one writer, logs in a separate reader through OldTravelCase.logIn, then starts
 * MainActivity directly and switches to the travel tab. The first test follows a card into the
 * detail, which opens on its track map and shows the days after the title switch is tapped. The
 * second hides every note already on the server, so only the two it adds are listed.
 */
package older;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brasaza.app.R;
import com.brasaza.app.main.MainActivity;
import com.brasaza.app.social.DiscoveryFragment;
import com.brasaza.app.social.TravelDetailActivity_;
import com.brasaza.app.social.TravelNoteMapFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.Screens;
import stubserver.Accounts;

/**
 * Travel notes, browsing (O5 a): the old main screen's travel tab lists the notes (TravelListFragment); a card opens
 * the note on its track map, and the title's switch shows its days.
 */
public class OldTravelBrowseTest extends OldTravelCase {

    @Test
    public void theTravelTabListsNotesAndACardOpensOne() throws Exception {
        Accounts.User writer = server.accounts().add("tbwriter", "13687500001", "secret00");
        // A note titled "稻城亚丁" whose day text is "牛奶海"; later steps look for both.
        server.social().addTravel(writer.id, "稻城亚丁", "牛奶海");
        logIn("tbreader", "13687500002", "secret00");
        Application app = RuntimeEnvironment.getApplication();
        // Starting from the application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MainActivity main = screens.await(MainActivity.class);

        screens.click(main.findViewById(R.id.radioButton_travel));
        View list = fragment(main, DiscoveryFragment.class).getView();
        // The list fills asynchronously, so the test polls for the seeded title.
        screens.waitFor(() -> Screens.texts(list).contains("稻城亚丁"), 8000);
        // Clicks the first travel card found in the list's view tree.
        screens.click(list.findViewById(R.id.travel_card));
        TravelDetailActivity_ detail = screens.await(TravelDetailActivity_.class);
        // a card opens the note on its track map; the title's switch shows the days
        screens.waitFor(() -> Screens.texts(detail).contains("轨迹"), 8000);
        // The track map is present as a fragment under its tag.
        org.junit.Assert.assertNotNull(detail.getFragmentManager().findFragmentByTag(TravelNoteMapFragment.TAG));
        screens.click(detail.findViewById(R.id.textView_changeView));
        // The day text appears only after the switch.
        screens.waitFor(() -> Screens.texts(detail).contains("牛奶海"), 5000);
        org.junit.Assert.assertTrue(Screens.texts(detail).contains("游迹"));
    }

    @Test
    public void aSquareOfTwoNotesShowsTheNewest() throws Exception {
        // Hides every note already stored, so the list holds only the two added below.
        server.social().travels().forEach(t -> t.addProperty("open", false)); // only the two below are shown
        Accounts.User writer = server.accounts().add("tbpair", "13687500003", "secret00");
        server.social().addTravel(writer.id, "泸沽湖", "草海");
        // Added last, so this is the newest note, which the test expects to see.
        server.social().addTravel(writer.id, "玉龙雪山", "蓝月谷");
        logIn("tbpairreader", "13687500004", "secret00");
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MainActivity main = screens.await(MainActivity.class);

        screens.click(main.findViewById(R.id.radioButton_travel));
        View list = fragment(main, DiscoveryFragment.class).getView();
        screens.waitFor(() -> Screens.texts(list).contains("玉龙雪山"), 8000);
        // The failure message includes all texts found, to show what was listed instead.
        org.junit.Assert.assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("玉龙雪山"));
    }
}
