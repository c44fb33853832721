/*
 * Turns menu item and view clicks into throttled streams so that rapid repeated taps run the
 * action only once. throttleFirst passes the first click and drops the rest for one second. For
 * example, taps at 0 s, 0.4 s and 1.2 s run the action at 0 s and 1.2 s.
 */
package com.brasaza.app.util;

import android.view.MenuItem;
import android.view.View;

import com.jakewharton.rxbinding.view.RxMenuItem;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Android 稳定性设计，防止尾随操作
 *
 */
public class StabeUtil {

    public static void stabe(MenuItem menuItem, Action1<Void> action) {
        RxMenuItem.clicks(menuItem)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(action);
    }

    public static void stabe(View view, Action1<Void> action) {
        RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(action);
    }
}
