// Replaces Toasty (es.dmoral.toasty), which no registry serves. Written from this app's callers: only
// the members they use.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/** Ready-made toasts. */
public class Toasty {

    /** A short information toast with this message; the caller shows it. */
    public static Toast info(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
