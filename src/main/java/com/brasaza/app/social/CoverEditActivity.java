/*
 * Hosts CoverEditFragment in a plain container layout and passes along the day notes and optional
 * travel the activity was started with. The static startActivity helpers pack those two values
 * into intent extras. onCreate reads them back and adds the fragment.
 */
package com.brasaza.app.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.brasaza.app.R;
import com.brasaza.app.social.models.DayNote;
import com.brasaza.app.social.models.TravelList;

import java.util.ArrayList;

public class CoverEditActivity extends BaseActivity {
    public static final String TAG = CoverEditActivity.class.getName();

    public static void startActivity(Context context, ArrayList<DayNote> dayNotes) {
        // Starts without a travel, so the fragment receives null for it.
        startActivity(context, dayNotes, null);
    }

    public static void startActivity(Context context, ArrayList<DayNote> dayNotes, TravelList.Travel travel) {
        Intent intent = new Intent(context, CoverEditActivity.class);
        intent.putExtra("dayNotes", dayNotes);
        intent.putExtra("travel", travel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);
        // Runs only on first creation; after recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            ArrayList<DayNote> dayNotes = getIntent().getParcelableArrayListExtra("dayNotes");
            TravelList.Travel travel = getIntent().getParcelableExtra("travel");
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frameLayout_activity_body_container, CoverEditFragment.newInstance(dayNotes, travel), CoverEditFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds nothing beyond the default saved state; notes and travel are read from the intent
        // only on first creation.
        super.onSaveInstanceState(outState);
    }
}
