/*
 * Keeps a few app settings in the private SharedPreferences file "GLOBAL" behind a lazily created
 * singleton. Setters write with apply(), which returns before the disk write finishes, and return
 * the instance so calls can be chained. Getters fall back to false or the empty string when a key
 * was never written.
 */
package com.telmenex.base;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    private static final String LIMIT_REMIND_THE_DAY = "limit_the_day";
    private static final String LIMIT_REMIND_THE_DAY_BEFORE = "limit_the_day_before";
    private static final String TICKETTOKEN = "ticket_token";
    private static final String CHOSEN_CITY = "chosen_city";
    private SharedPreferences sharedPreferences;

    private Preference(SharedPreferences sharedPreferences){
        this.sharedPreferences = sharedPreferences;
    }

    private static Preference preference;

    /**
     * Only the first call's Context is used to open the file; later calls return the cached
     * instance and ignore their argument.
     */
    public static Preference getInstance(Context context){
        if (preference == null) {
            preference = new Preference(context.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE));
        }

        return preference;
    }

    public Preference setLimitRemindTheDay(boolean limits){
        sharedPreferences.edit().putBoolean(LIMIT_REMIND_THE_DAY, limits).apply();
        return this;
    }

    public boolean getLimitRemindTheDay(){
        return sharedPreferences.getBoolean(LIMIT_REMIND_THE_DAY, false);
    }

    public Preference setLimitRemindTheDayBefore(boolean limits){
        sharedPreferences.edit().putBoolean(LIMIT_REMIND_THE_DAY_BEFORE, limits).apply();
        return this;
    }

    public boolean getLimitRemindTheDayBefore(){
        return sharedPreferences.getBoolean(LIMIT_REMIND_THE_DAY_BEFORE, false);
    }

    /**
     * Unlike the other settings, the ticket is passed to Preferences.INSTANCE.getTicket() rather
     * than kept in this file; the getter turns a stored null into an empty string.
     */
    public Preference setTicketToken(String ticketToken){
        Preferences.INSTANCE.getTicket().set(ticketToken);
        return this;
    }

    public String getTickettoken(){
        String ticketToken = Preferences.INSTANCE.getTicket().get();
        return ticketToken == null ? "" : ticketToken;
    }

    public Preference setChosenCity(String city){
        sharedPreferences.edit().putString(CHOSEN_CITY, city).apply();
        return this;
    }

    public String getChosenCity(){
        return sharedPreferences.getString(CHOSEN_CITY, "");
    }
}
