/*
 * Hosts a single fragment in a shared container layout, picking it from the int "flag" extra that
 * startActivity writes.
 */
package com.brasaza.app.edaijia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.brasaza.app.R;

public class EdaijiaActivity extends BaseActivity {

    public static final int START_FLAG_TO_EDAIJIA = 1;

    /**
     * Starting through here guarantees the "flag" extra onCreate reads is set.
     */
    public static void startActivity(Context context, int startFlag){
        Intent intent = new Intent(context, EdaijiaActivity.class);
        intent.putExtra("flag", startFlag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);

        // A missing extra reads as -1; any flag other than START_FLAG_TO_EDAIJIA adds no fragment,
        // leaving the container empty.
        switch (getIntent().getIntExtra("flag", -1)){
            case START_FLAG_TO_EDAIJIA:
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.frameLayout_activity_body_container, EdaijiaFragment.newInstance(), EdaijiaFragment.TAG)
                        .commit();
                break;
        }
    }

}
