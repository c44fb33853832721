/*
 * Builds and shows the app's alert dialogs and one popup, each from a static call that returns
 * nothing and reports the user's choice only through the listeners it is given. Most methods build
 * an AlertDialog and show it at once. The six later showDialog overloads also pass the shown
 * dialog to setStyle to recolor and resize its text, and wrap both steps in a try block so a
 * failure is logged instead of thrown. Three of them keep their builder in the static builder1 and
 * one keeps it in builder, and each sets that field back to null when its dialog is dismissed. The
 * unbind dialog and the unbind popup share one layout and the IDialogListener callback.
 */
package com.brasaza.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmenex.constant.PhoneCallUtil;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.setting.SettingBindActivity;
import com.brasaza.app.ui.vehicle.MyVehicleActivity;
import com.brasaza.app.ui.vehicletype.ChooseVehicleTypeActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Both unbind methods inflate their layout with a null root, because the view is attached only
 * afterwards through setContentView.
 */
@SuppressLint("InflateParams")
public class DialogUtil {
    private static final String TAG = DialogUtil.class.getSimpleName();

    /**
     * The dialog is not cancelable and has only a positive button, so back and outside taps cannot
     * close it. The button opens the phone binding screen through
     * SettingBindActivity.startToBindPhone.
     */
    public static void showVIPBindPhoneDialog(final Context context) {
        new AlertDialog.Builder(context).setMessage("为了您的靓车安全，请绑定常用手机").setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingBindActivity.startToBindPhone(context);
            }
        }).setCancelable(false).create().show();
    }

    /**
     * The dialog is not cancelable either, but its negative button just dismisses it, so the user
     * can put off the password change. The positive button starts the password setup screen.
     */
    public static void showVIPChangePasswordDialog(final Context context) {
        new AlertDialog.Builder(context).setMessage("您的密码过于简单，请及时修改").setPositiveButton("去修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingBindActivity.startToInitPassword(context);
            }
        }).setNegativeButton("暂时不", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Shows the unbind layout in an AlertDialog window pinned to the bottom of the screen. The
     * context must be an Activity, or the cast used to reach its WindowManager throws. The window
     * is sized and given the layout only after show(), so the custom layout replaces the dialog's
     * built-in content.
     */
    public static void showUnbindDialog(final Context context, String titleFormat, final IDialogListener iDialogListener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.fragment_unbind, null);
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // On a display 1080 pixels wide this is (int)(1080 * 0.95) = 1026.
        attributes.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.95);
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setContentView(layout);
        TextView titleTV = (TextView) layout.findViewById(R.id.unbind_text_title);
        TextView unbindTV = (TextView) layout.findViewById(R.id.unbind_text_unbind);
        TextView cancelTV = (TextView) layout.findViewById(R.id.unbind_text_cancel);
        // The text is set exactly as given; no format arguments are applied to titleFormat.
        titleTV.setText(titleFormat);
        unbindTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the unbind button calls the listener. Cancel just dismisses, so the
                // listener never hears about a cancel.
                iDialogListener.unBind();
                dialog.dismiss();
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Uses the same layout and listener contract as showUnbindDialog, but as a focusable
     * PopupWindow anchored below locationView. It dims the whole activity to alpha 0.5 while it is
     * open. The context must be an Activity for the casts to work.
     */
    public static void showUnbindPopupWindow(final Context context, View locationView, String titleFormat, final IDialogListener iDialogListener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.fragment_unbind, null);
         final PopupWindow dialog = new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(false);
        dialog.setContentView(layout);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        // Replaces the MATCH_PARENT width given to the constructor; the height stays MATCH_PARENT.
        dialog.setWidth((int) (windowManager.getDefaultDisplay().getWidth() * 0.95));
        // Dim the activity while the popup is shown
        final WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(lp);
        TextView titleTV = (TextView) layout.findViewById(R.id.unbind_text_title);
        TextView unbindTV = (TextView) layout.findViewById(R.id.unbind_text_unbind);
        TextView cancelTV = (TextView) layout.findViewById(R.id.unbind_text_cancel);
        titleTV.setText(titleFormat);
        unbindTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDialogListener.unBind();
                dialog.dismiss();
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Brings the activity back to full opacity on any dismissal, whether it comes from a
        // button or the back key, so the screen is never left dimmed.
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });

        // The popup is shown only after all the listeners are attached.
        dialog.showAsDropDown(locationView);

    }

    /**
     * Callback shared by both unbind views; unBind runs only when the unbind text is tapped.
     */
    public interface IDialogListener {

        void unBind();
    }

    /**
     * A single OK button with a null listener, which only closes the dialog. Back and outside taps
     * also close it.
     */
    public static void showDialog(final Context context, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message).setPositiveButton("确定", null).setCancelable(true).create().show();
    }

    /**
     * Overload resolution uses the static type of the argument. A value typed as Context lands
     * here even if it is an Activity; the garage then opens with the type chooser and adds the
     * picked vehicle itself.
     */
    public static void showAddVehicleDialog(final Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("当前无车辆，是否添加").setPositiveButton("去添加", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A plain Context has no startActivityForResult, so this overload starts
                // MyVehicleActivity with ACTION_ADD_VEHICLE and receives nothing back.
                context.startActivity(new Intent(context, MyVehicleActivity.class).setAction(MyVehicleActivity.ACTION_ADD_VEHICLE));
            }
        }).setNegativeButton("取消", null).setCancelable(true).create().show();
    }

    /**
     * Passes request code 999 to ChooseVehicleTypeActivity.launchForResult. The FragmentActivity
     * overload uses the same code.
     */
    public static void showAddVehicleDialog(final Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage("当前无车辆，是否添加").setPositiveButton("去添加", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChooseVehicleTypeActivity.launchForResult(activity, 999);
            }
        }).setNegativeButton("取消", null).setCancelable(true).create().show();
    }

    /**
     * Java picks this overload over the Activity one for any FragmentActivity argument, because it
     * is the more specific type. It starts ChooseVehicleTypeActivity for a result itself, with
     * request code 999.
     */
    public static void showAddVehicleDialog(final FragmentActivity fragment) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(fragment);
        dialog.setMessage("当前无车辆，是否添加").setPositiveButton("去添加", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(fragment, ChooseVehicleTypeActivity.class);
                fragment.startActivityForResult(intent, 999);
            }
        }).setNegativeButton("取消", null).setCancelable(true).create().show();
    }

    /**
     * Uses a fixed title and the launcher icon. Either listener may be null, and a null listener
     * makes its button only close the dialog.
     */
    public static void showDialog(final Context context, @NonNull String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context).setTitle("询问").setMessage(message).setIcon(R.mipmap.ic_launcher).setPositiveButton("确认", positiveListener).setNegativeButton("取消", negativeListener).show();

    }

    /**
     * Same as the overload above, but the title comes from the caller.
     */
    public static void showDialog(final Context context, @NonNull String tips, @NonNull String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context).setTitle(tips).setMessage(message).setIcon(R.mipmap.ic_launcher).setPositiveButton("确认", positiveListener).setNegativeButton("取消", negativeListener).show();

    }

    /**
     * The caller supplies both the title and the icon; the button labels stay fixed.
     */
    public static void showDialog(final Context context, @NonNull String tips, @NonNull String message, @NonNull int iconId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context).setTitle(tips).setMessage(message).setIcon(iconId).setPositiveButton("确认", positiveListener).setNegativeButton("取消", negativeListener).show();
    }

    /**
     * Every text and the icon come from the caller. None of these four plain overloads calls
     * setStyle or catches exceptions, so they keep the theme's default look.
     */
    public static void showDialog(final Context context, @NonNull String tips, @NonNull String message, @NonNull int iconId, @NonNull String affirmMsg, DialogInterface.OnClickListener positiveListener, @NonNull String cancelMsg, DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context).setTitle(tips).setMessage(message).setIcon(iconId).setPositiveButton(affirmMsg, positiveListener).setNegativeButton(cancelMsg, negativeListener).show();
    }

    /**
     * The builder is kept in builder1 until this dialog is dismissed.
     */
    public static void showDialog(final Context context, @NonNull String tips, @NonNull String message, @NonNull String affirmMsg, DialogInterface.OnClickListener positiveListener, @NonNull String cancelMsg, DialogInterface.OnClickListener negativeListener) {
        builder1 = new AlertDialog.Builder(context);
        try {
            AlertDialog alert = builder1.setTitle(tips).setMessage(message).setPositiveButton(affirmMsg, positiveListener).setNegativeButton(cancelMsg, negativeListener).show();
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    builder1 = null;
                }
            });
            // setStyle runs after show() because the button, title and message views can be found
            // with findViewById only once the dialog has been shown.
            setStyle(alert);
        } catch (Exception e) {
            Log.e(TAG, "showDialog ", e);
        }
    }

    /**
     * There is only one button, and it sits in the positive slot holding the cancel label and
     * negative listener. As a result, setStyle gives it the blue positive color.
     */
    public static void showDialog(final Context context, @NonNull String message, @NonNull String cancelMsg, DialogInterface.OnClickListener negativeListener) {
        builder1 = new AlertDialog.Builder(context);
        try {
            AlertDialog alert = builder1.setMessage(message).setPositiveButton(cancelMsg, negativeListener).show();
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    builder1 = null;
                }
            });
            setStyle(alert);
        } catch (Exception e) {
            Log.e(TAG, "showDialog ", e);
        }
    }

    /**
     * The cancel pair comes before the affirm pair in the parameters, but the affirm pair still
     * goes to the positive button.
     */
    public static void showDialog(final Context context, @NonNull String message, @NonNull String cancelMsg, DialogInterface.OnClickListener negativeListener, @NonNull String affirmMsg, DialogInterface.OnClickListener positiveListener) {
        builder1 = new AlertDialog.Builder(context);
        try {
            AlertDialog alert = builder1.setMessage(message).setNegativeButton(cancelMsg, negativeListener).setPositiveButton(affirmMsg, positiveListener).show();
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    builder1 = null;
                }
            });
            setStyle(alert);
        } catch (Exception e) {
            Log.e(TAG, "showDialog ", e);
        }
    }

    /**
     * Neither this overload nor the next one stores a builder; both still style the dialog and log
     * any failure.
     */
    public static void showDialog(Context context, @NonNull String title, @NonNull String message, @NonNull String okText, DialogInterface.OnClickListener onClickListener)  {
        try {
            AlertDialog alert = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(okText, onClickListener).show();
            setStyle(alert);
        } catch (Exception e) {
            Log.e(TAG, "showDialog ", e);
        }
    }

    public static void showDialog(Context context, @NonNull String title, @NonNull String message, @NonNull String okText, DialogInterface.OnClickListener onClickListener, @NonNull String cancelText)  {
        try {
            // The negative button gets a null listener, so it only closes the dialog.
            AlertDialog alert = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(okText, onClickListener).setNegativeButton(cancelText, null).show();
            setStyle(alert);
        } catch (Exception e) {
            Log.e(TAG, "showDialog ", e);
        }
    }

    /**
     * Applies fixed styles to the shown dialog's standard views: the positive button is colored
     * #1C7FFD, the negative button and message #7F7F7F, and the title black. setTextSize(float)
     * takes scaled pixels, so 16, 17 and 14 are sp. setLineSpacing(1, 1.2f) adds 1 pixel and
     * multiplies the line height by 1.2. If any view is not found, this method throws, and every
     * caller catches and logs that.
     */
    private static void setStyle(AlertDialog alert) {
        TextView messageText = ((TextView) alert.findViewById(android.R.id.message));
        Button negativeButton = (Button) alert.findViewById(android.R.id.button2);
        Button positiveButton = (Button) alert.findViewById(android.R.id.button1);
        TextView title = (TextView) alert.findViewById(R.id.alertTitle);
        positiveButton.setTextColor(Color.parseColor("#1C7FFD"));
        negativeButton.setTextColor(Color.parseColor("#7F7F7F"));
        positiveButton.setTextSize(16);
        negativeButton.setTextSize(16);
        messageText.setTextColor(Color.parseColor("#7F7F7F"));
        title.setTextColor(Color.parseColor("#000000"));
        title.setTextSize(17);
        messageText.setTextSize(14);
        messageText.setLineSpacing(1, 1.2f);
    }

    /**
     * Holds the builder of the last dialog shown by one of the three overloads that set it; that
     * dialog's dismissal sets it back to null.
     */
    private static AlertDialog.Builder builder1;
    /**
     * Holds the builder used by the bExit overload, set to null again when its dialog is
     * dismissed.
     */
    private static AlertDialog.Builder builder;

    /**
     * bExit decides whether back or an outside tap can close the dialog. A new builder is made on
     * each call, so no settings from a previous call carry over.
     */
    public static void showDialog(final Context context, @NonNull String tips, @NonNull String message, int iconId, @NonNull String affirmMsg, DialogInterface.OnClickListener positiveListener, boolean bExit) {
        // A new builder is made for each call so it always uses the current context
        builder = new AlertDialog.Builder(context);
        try {
            // When bExit is false, only the positive button closes the dialog, and it does so even
            // when positiveListener is null.
            AlertDialog alert = builder.setTitle(tips).setMessage(message).setIcon(iconId).setCancelable(bExit).setPositiveButton(affirmMsg, positiveListener).show();
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    builder = null;
                }
            });
            setStyle(alert);
        } catch (Exception e) {
            Log.e(TAG, "showDialog ", e);
        }
    }

    /**
     * Shows phoneNum as the message, with a dial button that hands the number to
     * PhoneCallUtil.toDial and a cancel button that only closes the dialog. It goes through the
     * overload that stores builder1, so the dialog is styled and any error is logged.
     */
    public static void toDialDialog(@NotNull final Context context, @NotNull final String phoneNum){
        showDialog(context,"",phoneNum,"拨打",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                PhoneCallUtil.INSTANCE.toDial(context,phoneNum);
                                            }
                                        },"取消",null);
    }
}
