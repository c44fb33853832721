/*
 * Hosts a BalanceFragment built from the "balance" Parcelable extra. The fragment is added only on
 * first creation, because after recreation the fragment manager restores the existing one, and
 * adding again would stack a duplicate.
 */
package com.brasaza.app.mine;

import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.brasaza.app.R;
import com.brasaza.app.mine.model.Balance;

public class BalanceActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_body_container);

        if(savedInstanceState == null){
            Balance balance = getIntent().getParcelableExtra("balance");

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout_activity_body_container, BalanceFragment.newInstance(balance), BalanceFragment.TAG)
                    .commit();
        }
    }
}
