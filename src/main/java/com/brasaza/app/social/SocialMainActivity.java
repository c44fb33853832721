/*
 * Hosts one social-module fragment in a single container, chosen by the "flag" int extra of the
 * launching Intent. The static start methods build that Intent after writing the data the target
 * needs into static fields: userID and userName here, RelationListFragment.userID, or
 * PraiseListFragment.users. onCreate passes userID and userName to UserHomeFragment and creates
 * the other fragments without arguments. The fans and follows lists share intent flag 0 and are
 * told apart by toFollowOrFansFlag.
 */
package com.brasaza.app.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.brasaza.app.R;
import com.brasaza.app.social.models.RelationList;

import java.util.ArrayList;

/**
 * 旅行家模块的入口类：旅游日记、用户主页、我要发说说、好评、粉丝、关注 等
 */

public class SocialMainActivity extends BaseActivity {
    public static final String TAG = SocialMainActivity.class.getName();

    public static final int START_FLAG_TO_DAYS_NOTE = 1;
    public static final int START_FLAG_TO_TALK_POST = 5;
    public static final int START_FLAG_TO_USER_HOME = 6;
    public static final int START_FLAG_TO_PRAISE_LIST = 7;
    public static final int START_FLAG_TO_FANS_LIST = 3;
    public static final int START_FLAG_TO_FOLLOW_LIST = 4;

    /**
     * Intent flag used for both relation lists; the list kind goes into toFollowOrFansFlag, not
     * into the intent.
     */
    private static final int START_FLAG_TO_FOLLOW_OR_FANS = 0;


    /**
     * Set by startToFansList or startToFollowsList before launching: 3 for fans, 4 for follows.
     */
    public static int toFollowOrFansFlag;


    /**
     * Read in onCreate for START_FLAG_TO_USER_HOME; since it is static, each startToUserHome call
     * overwrites the value for all instances.
     */
    public static int userID;
    public static String userName;

    /**
     * Passes startFlag through unchanged; a value with no matching case in onCreate, such as 3 or
     * 4, leaves the container empty.
     */
    public static void startActivity(Context context, int startFlag) {
        Intent intent = new Intent(context, SocialMainActivity.class);
        intent.putExtra("flag", startFlag);
        context.startActivity(intent);
    }

    public static void startToUserHome(Context context, int userID, String userName) {
        SocialMainActivity.userID = userID;
        SocialMainActivity.userName = userName;
        Intent intent = new Intent(context, SocialMainActivity.class);
        intent.putExtra("flag", START_FLAG_TO_USER_HOME);
        context.startActivity(intent);
    }

    public static void startToFansList(Context context, int userID) {
        RelationListFragment.userID = userID;
        toFollowOrFansFlag = START_FLAG_TO_FANS_LIST;
        Intent intent = new Intent(context, SocialMainActivity.class);
        intent.putExtra("flag", START_FLAG_TO_FOLLOW_OR_FANS);
        context.startActivity(intent);
    }

    public static void startToFollowsList(Context context, int userID) {
        RelationListFragment.userID = userID;
        toFollowOrFansFlag = START_FLAG_TO_FOLLOW_LIST;
        Intent intent = new Intent(context, SocialMainActivity.class);
        intent.putExtra("flag", START_FLAG_TO_FOLLOW_OR_FANS);
        context.startActivity(intent);
    }


    public static void startToPraiseList(Context context, ArrayList<RelationList.User> users) {
        PraiseListFragment.users = users;
        Intent intent = new Intent(context, SocialMainActivity.class);
        intent.putExtra("flag", START_FLAG_TO_PRAISE_LIST);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);

        // On recreation the fragment manager restores the fragment already added, so adding
        // another here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        // A missing extra defaults to -1, which matches no case, so nothing is added.
        switch (getIntent().getIntExtra("flag", -1)) {
            case START_FLAG_TO_FOLLOW_OR_FANS://跳转至关注或粉丝列表
                getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, RelationListFragment.newInstance(), RelationListFragment.TAG).commit();
                break;

            case START_FLAG_TO_DAYS_NOTE://跳转至我要发布旅游日记页
                getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, DaysNoteFragment.newInstance(), DaysNoteFragment.TAG).commit();
                break;

            case START_FLAG_TO_TALK_POST://跳转至我要发说说

                getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, TalkPostFragment.newInstance(), TalkPostFragment.TAG).commit();

                break;

            case START_FLAG_TO_USER_HOME://用户主页
                getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, UserHomeFragment.newInstance(userID, userName), UserHomeFragment.TAG).commit();
                break;

            case START_FLAG_TO_PRAISE_LIST://好评列表
                getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, PraiseListFragment.newInstance(), PraiseListFragment.TAG).commit();
                break;


        }

    }
}
