// Stands in for the app's back end: the image verification code a phone must pass before it gets more SMS codes.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * A phone the server has become wary of ({@link #require}) gets code 503 for SMS codes until it passes an image code:
 * /verify/imageCodePath gives the picture's path, the picture (GET /verify/image/?phone=) shows a new code for the
 * phone, POST /verify/imageCode checks it.
 */
public class ImageCodes {

    private final StubServer server;
    private final Set<String> required = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    ImageCodes(StubServer server) {
        this.server = server;
        server.on("GET", "/verify/imageCodePath", c -> c.ok("/verify/image/"))
                .on("GET", "/verify/image/", c -> {
                    String code = String.valueOf(1000 + random.nextInt(9000));
                    codes.put(c.query("phone"), code);
                    BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, 120, 40);
                    g.setColor(Color.BLACK);
                    g.drawString(code, 40, 25);
                    g.dispose();
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", png);
                    c.send(200, "image/png", png.toByteArray());
                })
                .on("POST", "/verify/imageCode", c -> {
                    String phone = c.field("phone");
                    boolean passed = phone != null && c.field("code") != null && c.field("code").equals(codes.remove(phone));
                    if (passed) required.remove(phone);
                    c.send(200, Call.envelope(passed ? 0 : 400, passed ? "验证成功" : "验证码错误", passed));
                });
    }

    /** From now on the phone gets SMS codes only after it passed an image code. */
    public void require(String phone) {
        required.add(phone);
    }

    /** Whether an SMS code for the phone must wait for an image code. */
    boolean required(String phone) {
        return required.contains(phone);
    }

    /** The code the last picture for the phone showed (what the user reads off it), or null. */
    public String shown(String phone) {
        return codes.get(phone);
    }
}
