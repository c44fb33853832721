/*
 * Wraps a material date picker dialog in an RxJava Observable that emits the chosen day as a Date.
 * Callers chain the setters first, then call pickDate; nothing is shown until the Observable is
 * subscribed, and each subscription opens a new dialog. The optional min, max, default date and
 * accent colour are read when the dialog is built.
 */
package com.telmenex.base.helper;

import android.app.Activity;
import android.content.Context;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class DatePickerHelper {
    private Context context;
    private Calendar minDate;
    private Calendar maxDate;
    private Calendar defaultDate = Calendar.getInstance();
    private int accentColor = -1;

    /**
     * The Activity check is needed because pickDate casts the context to Activity to get its
     * fragment manager.
     */
    public DatePickerHelper setContext(Context context) {
        if (!(context instanceof Activity))
            throw new IllegalArgumentException("context must be an Activity");
        this.context = context;
        return this;
    }

    public DatePickerHelper setMinDate(Calendar min) {
        this.minDate = min;
        return this;
    }

    public DatePickerHelper setMaxDate(Calendar max) {
        this.maxDate = max;
        return this;
    }

    public DatePickerHelper setDefaultDate(Calendar d) {
        this.defaultDate = d;
        return this;
    }

    public DatePickerHelper setAccentColor(int c) {
        this.accentColor = c;
        return this;
    }

    /**
     * A null default date is reset to now, so the dialog always opens on a valid day.
     */
    public Observable<Date> pickDate() {
        if(defaultDate == null)
            defaultDate = Calendar.getInstance();
        return Observable.create(new Observable.OnSubscribe<Date>() {
            @Override
            public void call(final Subscriber<? super Date> subscriber) {
                DatePickerDialog datePickerDialog = DatePickerDialog
                        .newInstance(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view,
                                                  int year, int monthOfYear, int dayOfMonth) {
                                // The deprecated Date constructor counts years from 1900 and takes
                                // a 0-based month like Calendar, so year 2024, month 0, day 15
                                // gives 15 January 2024 at local midnight.
                                subscriber.onNext(new Date(year - 1900,
                                        monthOfYear, dayOfMonth));
                                // Values are emitted only from onDateSet, so the stream gets one
                                // value and then completes only when a date is actually set.
                                subscriber.onCompleted();
                            }
                        },
                                defaultDate.get(Calendar.YEAR),
                                defaultDate.get(Calendar.MONTH),
                                defaultDate.get(Calendar.DAY_OF_MONTH));
                if (minDate != null)
                    datePickerDialog.setMinDate(minDate);
                if (maxDate != null)
                    datePickerDialog.setMaxDate(maxDate);

                // -1 is the "not set" marker, so the dialog keeps its own accent colour.
                if (accentColor != -1) {
                    datePickerDialog.setAccentColor(accentColor);
                }
                // observeOn moves only the emitted Date to the main thread; the dialog itself is
                // created and shown on whichever thread subscribes.
                datePickerDialog.show(((Activity) context).getFragmentManager(),
                        DatePickerHelper.class.getName());
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
