/*
 * Deprecated WebViewActivity subclass that opens a traffic-violation lookup page. The page address
 * is built from the current vehicle's plate number, VIN and engine number, and the ticket headers
 * go with it. The first time the screen is ever created, it shows a one-time notice dialog,
 * tracked by a shared-preference flag.
 */
package com.brasaza.app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.telmenex.base.TicketUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.webview.WebViewActivity;
import com.brasaza.app.TheApplication;

@Deprecated
public class ViolationActivity extends WebViewActivity {
    public static final String TAG = ViolationActivity.class.getName();
    /**
     * The key is the class name plus a suffix, so the flag belongs to this screen and persists
     * across launches.
     */
    private final String IS_FIRST_CREATE_KEY = TAG + "IS_FIRST_CREATE_KEY";

    public static void start(Context context) {
        // String.format inserts each vehicle value as it is; a null field becomes the text "null".
        String url = String.format("http://app.carservice.example/thirdpartapi/checkCarUrl/?plate_number=%s&vin=%s&engine_number=%s",
                TheApplication.vehicle.getPlateNumber(), TheApplication.vehicle.getVin(), TheApplication.vehicle.getEngineNumber());

        Intent intent = new Intent(context, ViolationActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("headers", TicketUtil.getTicketTokenMap(context));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key reads as true, so a fresh install counts as the first creation.
        boolean isFirstCreate = SharePreferenceUtil.getBoolean(this, IS_FIRST_CREATE_KEY, true);
        if(isFirstCreate) {
            // The flag is cleared before the dialog is shown, so the notice never appears again,
            // even if the screen closes before it is dismissed.
            SharePreferenceUtil.put(this, IS_FIRST_CREATE_KEY, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog alertDialog =
                    builder.setTitle("温馨提示")
                            .setMessage("仅支持违章查询，暂未开通违章处理，由此给您带来的不便敬请谅解！若查询信息不准确，请及时致电4000-000-000")
                            .setPositiveButton("确定", null)
                            .create();
            alertDialog.show();
        }
    }
}
