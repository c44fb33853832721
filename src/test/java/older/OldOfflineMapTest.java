package older;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.map.MapActivity;
import com.brasaza.app.map.OfflineMapFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The old offline maps (MapActivity's offline page, as the old Mine tab opens it): the SDK's cities with the one the
 * phone is in as the current city, and a search by name.
 */
public class OldOfflineMapTest extends OldCase {

    @Before
    public void cities() {
        System.setProperty("amap.location", "39.9987,116.3975");
        System.setProperty("amap.places", "39.9987|116.3975|奥林匹克公园|北京市朝阳区北辰东路|北京市|北京市|朝阳区|北辰东路|15");
        System.setProperty("baidu.offline.cities", "1|全国概略图|5000;131|北京市|80000;289|上海市|70000");
    }

    @After
    public void noCities() {
        System.clearProperty("amap.location");
        System.clearProperty("amap.places");
        System.clearProperty("baidu.offline.cities");
    }

    private static List<String> cityNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.textView_city_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void listsTheCitiesWithTheCurrentOneAndSearches() throws Exception {
        MapActivity screen = start(MapActivity.class, "tag", 3);
        OfflineMapFragment offline = fragment(screen, OfflineMapFragment.class);
        RecyclerView list = view(offline, R.id.recyclerView_main);
        screens.waitFor(() -> cityNames(list).size() > 0 && "北京市".equals(cityNames(list).get(0)), 8000);
        assertEquals("北京市", cityNames(list).get(0));
        // three headers, the current city, the hot cities (全国概略图 only), all three cities
        assertEquals(8, list.getAdapter().getItemCount());

        screens.type((EditText) view(offline, R.id.editText_search), "上海");
        assertEquals(java.util.Collections.singletonList("上海市"), cityNames(list));
    }

    /** The SDK has no cities at first; once it has them, leaving the page and coming back lists them. */
    @Test
    public void listsTheCitiesOnComingBackWhenTheyCameLater() throws Exception {
        String cities = System.getProperty("baidu.offline.cities");
        System.clearProperty("baidu.offline.cities");
        MapActivity screen = start(MapActivity.class, "tag", 3);
        RecyclerView list = view(fragment(screen, OfflineMapFragment.class), R.id.recyclerView_main);
        System.setProperty("baidu.offline.cities", cities);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        screens.waitFor(() -> list.getAdapter().getItemCount() == 8, 8000);
        assertEquals(8, list.getAdapter().getItemCount());
    }
}
