// Stands in for the app's back end: what the older splash and message centre call. The launcher picture the old
// splash screens download (an operator sets it), and the alarm messages the old message centre records as received.
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher picture: HEAD tells whether it changed since the app's If-Modified-Since (304 when not, 404 when there
 * is none), GET gives its address, which serves the picture. Records: the advisor ids of alarm messages the app got.
 */
public class OldPush {

    private static final String PICTURE_PATH = "/media/launcher_picture.jpg";

    private byte[] picture;
    private String pictureModified;
    private final List<Integer> recorded = new ArrayList<>();

    OldPush(StubServer server) {
        server.on("HEAD", "/api/launcher_picture/", c -> {
                    if (picture == null) {
                        c.send(404, "text/plain", new byte[0]);
                    } else {
                        boolean same = pictureModified.equals(c.requestHeader("If-Modified-Since"));
                        c.header("Last-Modified", pictureModified);
                        c.send(same ? 304 : 200, "application/json", new byte[0]);
                    }
                })
                .on("GET", "/api/launcher_picture/", c -> {
                    if (picture == null) {
                        c.send(404, "text/plain", new byte[0]);
                        return;
                    }
                    JsonObject body = new JsonObject();
                    body.addProperty("pic_url", PICTURE_PATH);
                    c.send(200, body);
                })
                .on("GET", PICTURE_PATH, c -> {
                    c.header("Last-Modified", pictureModified);
                    c.send(200, "image/jpeg", picture);
                })
                .on("POST", "/alarm/message/record/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    synchronized (recorded) {
                        recorded.add(c.number("id", 0));
                    }
                    c.ok(new JsonObject());
                });
    }

    /** An operator sets the launcher picture (JPEG bytes); it counts as modified now. */
    public void setLauncherPicture(byte[] jpeg) {
        picture = jpeg;
        java.text.SimpleDateFormat http = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
        http.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        pictureModified = http.format(new java.util.Date());
    }

    /** The advisor ids of the alarm messages the app recorded as received, in order. */
    public List<Integer> recorded() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }
}
