/*
 * A button that requests a check code for a phone number and then blocks resending with a
 * one-minute countdown. Callers set the phone number and type before the click. The click
 * validates the number, calls CheckCodeService.getCheckCode, and on a zero response code starts a
 * Timer whose ticks are posted back to this view. Detaching from the window cancels a running
 * countdown and re-enables the button.
 */
package com.telmenex.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.CheckCodeService;
import com.telmenex.klicenservice.Response.CommonHttpResponse;

import java.util.Timer;
import java.util.TimerTask;

public class SendCheckCodeButton extends Button implements View.OnClickListener {
    private String phoneNum;
    private int type;
    /**
     * Seconds left in the countdown; set to -1 once a countdown is cancelled on detach.
     */
    private int remainSeconds;
    /**
     * Held so onDetachedFromWindow can stop the ticks; null when no countdown was started or after
     * a detach.
     */
    private Timer countdownTimer;

    public SendCheckCodeButton(Context context) {
        super(context);
        init();
        setOnClickListener(this);

    }

    public SendCheckCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setOnClickListener(this);
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces the layout params to 100 by 36 dp on every measure pass, whatever size the parent
        // asked for.
        getLayoutParams().height = SystemUtil.dip2px(getContext(), 36);
        getLayoutParams().width = SystemUtil.dip2px(getContext(), 100);

    }

    private void init() {
        setText("发送验证码");
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.button_checkcode_bg_selector));
        setTextColor(getResources().getColorStateList(R.color.button_checkcode_fg_selector));


    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this cancel the Timer thread would keep posting ticks to a view that is no
        // longer shown.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            remainSeconds = -1;
            setText("重新发送");
            setEnabled(true);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Only the length is checked: any 11-character string passes, and null or other lengths
        // show a toast without sending.
        if (phoneNum == null || phoneNum.length() != 11) {
            ToastUtil.showShortToast(getContext(), "手机号码格式不正确");
        } else {
            setText("正在发送");
            // Disabled while the request is in flight so repeated taps cannot send several codes.
            setEnabled(false);
            CheckCodeService.getCheckCode(getContext(), this.phoneNum, this.type, new OnRequestCompletedListener<CommonHttpResponse>() {
                @Override
                public void completed(CommonHttpResponse response) {
                    if (response == null || response.getCode() != 0) {
                        ToastUtil.showShortToast(getContext(), "验证码发送失败");
                        setText("重新发送");
                        setEnabled(true);
                    } else {
                        ToastUtil.showShortToast(getContext(), "验证码发送成功");
                        // The first tick runs at once and shows 59; the tick one minute later
                        // takes the count to -1 and re-enables the button.
                        remainSeconds = 60;
                        // A view without a window token is not attached, so no detach callback
                        // would cancel a timer; the countdown is skipped and resending is allowed
                        // at once.
                        if (getWindowToken() == null) {
                            setText("重新发送");
                            setEnabled(true);
                            return;
                        }
                        final Timer timer = new Timer();
                        // The local final copy lets the tick cancel its own timer; the field lets
                        // a detach cancel it.
                        countdownTimer = timer;
                        // count down once per second on the UI thread
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the Timer's background thread, and views may
                                // only be changed on the UI thread.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        --remainSeconds;
                                        if (remainSeconds < 0) {
                                            setText("重新发送");
                                            setEnabled(true);
                                            timer.cancel();
                                        } else {
                                            setText(remainSeconds + "秒");
                                        }

                                    }
                                });

                            }
                        }, 0, 1000);


                    }
                }
            });

        }
    }


}
