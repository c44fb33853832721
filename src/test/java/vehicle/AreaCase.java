package vehicle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.telmenex.constant.IntentUtil;
import com.telmenex.customwidget.crop.ImageCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.StartCase;

/** What the vehicle, violation and certificate tests share: tapping a shown text, results of screens, Mine rows. */
public abstract class AreaCase extends StartCase {

    /** Taps the shown text as a finger would: the nearest clickable view, else a list row through its list. */
    protected void tapText(Activity activity, String text) throws Exception {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("\"" + text + "\" is not shown: " + start.Screens.texts(activity));
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.hasOnClickListeners()) {
                screens.click(child);
                return;
            }
            View parent = (View) child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                screens.settle();
                return;
            }
        }
        throw new AssertionError("nothing to tap at \"" + text + "\"");
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view, chooses the album, picks a photo there and confirms the crop. */
    protected void photoFromGallery(Activity screen, View tapped, int color) throws Exception {
        screens.click(tapped);
        screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.commentAddImagePopupButtonPhotoAlbum));
        ImageCropActivity crop = screens.await(ImageCropActivity.class);
        File photo = File.createTempFile("gallery", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the gallery (another app) answers the pick with the photo's file
        shadowOf(crop).receiveResult(IntentUtil.INSTANCE.getIntentForPickPhoto(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        screens.click(crop.findViewById(R.id.button_confrim));
        returnResult(screen, crop);
    }

    /** The screen finished: gives its result to the screen that started it, as the system does. */
    protected void returnResult(Activity caller, Activity finished) throws Exception {
        if (!finished.isFinishing()) throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        screens.settle();
    }

    /** Holds the next screen of the class that opens (one that another screen starts on its own). */
    protected static <T extends Activity> AtomicReference<T> created(Class<T> screen) {
        AtomicReference<T> ref = new AtomicReference<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                if (screen.isInstance(activity) && ref.get() == null) ref.set(screen.cast(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return ref;
    }

    /** Logs in and taps the Mine tab's row; gives the screen it opens. */
    protected <T extends Activity> T mineRow(String phone, String password, String row, Class<T> screen) throws Exception {
        MainK7Activity main = loginByPhoneAndPassword(phone, password);
        screens.click(main.findViewById(R.id.ll_mine));
        screens.waitFor(() -> find(main.getWindow().getDecorView(), row) != null, 5000);
        tapText(main, row);
        return screens.await(screen);
    }
}
