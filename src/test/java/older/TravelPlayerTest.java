/*
 * Builds a travel of one day with two photos and starts the entry screen, which shows the part
 * number and the day's date. The entry screen then opens the player, which shows the progress, the
 * address and the content. A hook records the progress text at the moment the player opens,
 * because the slide show advances by itself. A travel with no days starts no activity at all.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.social.models.TravelList;
import com.brasaza.app.social.player.view.PlayActivity;
import com.brasaza.app.social.player.view.PlayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

import start.StartCase;

/** Travel notes, playing a note (O5 e): the travel detail hands the travel to the player by an Intent. */
public class TravelPlayerTest extends StartCase {

    @Test
    public void playsTheFirstDayOfATravel() throws Exception {
        // The media player stub reports a 60000 ms duration with no preparation delay for any
        // source, so the player can prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity host = screens.launch();
        Calendar day = Calendar.getInstance();
        // `Calendar` uses local time, and milliseconds are not cleared. Dividing by 1000 drops
        // them, giving the whole seconds that the node and photos expect.
        day.set(2019, Calendar.MAY, 12, 10, 30, 0);
        TravelList.Travel.Node node = new TravelList.Travel.Node();
        node.setDate(day.getTimeInMillis() / 1000);
        node.setAddress("杭州西湖");
        node.setContent("断桥残雪");
        for (int i = 0; i < 2; i++) {
            TravelList.Travel.Node.Photo photo = new TravelList.Travel.Node.Photo();
            // These file URLs point to nothing, so the test depends only on the text fields, not
            // on loaded images.
            photo.setPhoto("file:///nowhere/" + i + ".jpg");
            photo.setCreate_time(day.getTimeInMillis() / 1000);
            node.getPhoto_list().add(photo);
        }
        TravelList.Travel travel = new TravelList.Travel();
        travel.getNode_list().add(node);

        // the slide show runs on by itself: the progress is read as the player opens
        StringBuilder progress = new StringBuilder();
        // Read at open time, because by the time `await` returns the slide show may already have
        // moved to "2/2".
        screens.onOpen = screen -> {
            if (screen instanceof PlayActivity) progress.append(((TextView) screen.findViewById(R.id.play_activity_progress)).getText());
        };
        PlayEntryActivity.startActivity(host, travel);
        PlayEntryActivity entry = screens.await(PlayEntryActivity.class);
        assertEquals("Part. 1", ((TextView) entry.findViewById(R.id.play_activity_entry_top)).getText().toString());
        // The date reads year, then month counted from one (`Calendar.MAY` shows as 5), then the
        // day on its own line.
        assertEquals("2019 · 5\n12", ((TextView) entry.findViewById(R.id.play_activity_entry_under)).getText().toString());

        PlayActivity play = screens.await(PlayActivity.class);
        // The first of the two photos, recorded by the hook.
        assertEquals("1/2", progress.toString());
        assertEquals("杭州西湖", ((TextView) play.findViewById(R.id.play_activity_address)).getText().toString());
        assertEquals("断桥残雪", ((TextView) play.findViewById(R.id.play_activity_content)).getText().toString());
    }

    /** A travel with no days has nothing to play: the player does not open. */
    @Test
    public void aTravelWithoutDaysDoesNotOpen() throws Exception {
        Activity host = screens.launch();
        PlayEntryActivity.startActivity(host, new TravelList.Travel());
        // No started activity is recorded, so `startActivity` returns without starting the entry
        // screen.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
