/*
 * Opens the screen for posting a travel note. Static helpers build an intent that carries the post
 * flag and, optionally, a travel entry to prefill. onCreate only sets the container layout, so
 * whatever reads the "flag" and "travel" extras sits inside that layout.
 */
package com.brasaza.app.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.brasaza.app.R;
import com.brasaza.app.social.models.TravelList;

public class TravelNoteActivity extends BaseActivity {

    public static final String TAG = TravelNoteActivity.class.getName();

    /**
     * Stored under the "flag" extra by both intent builders.
     */
    private static final int FLAG_TO_POST_TRAVEL = 1;

    /**
     * 发布游记
     * @param context
     */
    public static void startPostTravelActivity( Context context, TravelList.Travel travel ){
        // Starts the screen from any context with the given travel entry attached.
        context.startActivity( getPostTravelIntent(context, travel) );
    }

    /**
     * 发布游记
     * @param context
     */
    public static Intent getPostTravelIntent( Context context ){
        Intent itPostTravel = new Intent(context, TravelNoteActivity.class);
        itPostTravel.putExtra("flag", FLAG_TO_POST_TRAVEL);
        return itPostTravel;
    }

    /**
     * 发布游记
     * @param context
     */
    public static Intent getPostTravelIntent( Context context, TravelList.Travel travel ){
        Intent itPostTravel = new Intent(context, TravelNoteActivity.class);
        itPostTravel.putExtra("flag", FLAG_TO_POST_TRAVEL);
        // The travel entry is passed as a Parcelable extra under "travel".
        itPostTravel.putExtra("travel", travel);
        return itPostTravel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);
    }


}
