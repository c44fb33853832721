package map;

import static org.junit.Assert.assertTrue;

import com.brasaza.app.ui.applet.util.AppletConfig;
import com.brasaza.app.ui.map.IntelligentBroadcastActivity;

import org.junit.Test;

import start.Screens;

/** J11: the electronic-dog applet opens the e-dog screen (no Service grid lists it: opened by its applet id). */
public class EDogTest extends MapCase {

    @Test
    public void eDogOpens() throws Exception {
        openApplet(seedUser(), AppletConfig.APPLET_ID_ELE_DOG);
        IntelligentBroadcastActivity dog = screens.await(IntelligentBroadcastActivity.class);
        assertTrue(Screens.texts(dog).toString(), Screens.texts(dog).contains("电子狗为您播报前方电子眼和限速信息"));
    }
}
