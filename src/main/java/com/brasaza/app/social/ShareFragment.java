/*
 * Shows the signed-in user's avatar and the travel owner's nickname after a post, and lets the
 * user pick one of two share targets before confirming. initViews fills the header and registers
 * this fragment as the click listener for both CheckedTextViews, and onClick keeps at most one of
 * them checked. The navigation-bar menu reads the check states, shares travel.getShare() through
 * SdkShareHelper to the single chosen target, and then calls onHomeClick. travel comes from
 * newInstance and is read back from the saved Bundle on recreation.
 */
package com.brasaza.app.social;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.SystemUtil;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.helpers.SdkShareHelper;
import com.brasaza.app.social.models.TravelList;
import com.brasaza.app.social.viewholder.ResizeTransformation;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 发布成功后的分享页
 */
@EFragment(R.layout.social_fragment_share)
public class ShareFragment extends BackFragment implements View.OnClickListener{
    public static final String TAG = ShareFragment.class.getName();

    /**
     * Posted entry whose owner and share data this page uses; it is Parcelable so it fits in the
     * Bundle.
     */
    private TravelList.Travel travel;

    @ViewById(R.id.social_fragment_share_civ_usericon)
    CircularImageView civUsericon;

    @ViewById(R.id.social_fragment_share_tv_username)
    TextView tvUsername;

    @ViewById(R.id.social_fragment_share_ctv_wechat)
    CheckedTextView ctvShareToWechat;

    @ViewById(R.id.social_fragment_share_ctv_qzone)
    CheckedTextView ctvShareToQzone;


    /**
     * travel is held in a plain field that is set here and kept across recreation by
     * onSaveInstanceState.
     */
    public static ShareFragment newInstance(TravelList.Travel travel) {
        ShareFragment shareFragment = new ShareFragment_();
        shareFragment.travel = travel;
        return shareFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            travel = savedInstanceState.getParcelable("travel");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("travel", travel);
    }

    @AfterViews
    void initViews() {
        try {
            // Avatar choice, resized to a 100 dp square: the default icon when no user is signed
            // in, else the user's bitmap, else the head picture URL if it matches
            // Patterns.WEB_URL. A missing or non-matching URL leaves the image view unchanged.
            int iconSize = SystemUtil.dip2px(getActivity(), 100);

            //处理头像
            if (TheApplication.user == null) {
                Picasso.with(getActivity()).load(R.mipmap.icon_default_mine_user).transform(new ResizeTransformation(iconSize, iconSize)).into(civUsericon);
            } else if (TheApplication.user.getHeadIcon() != null) {
                civUsericon.setImageBitmap(TheApplication.user.getHeadIcon());
            } else {
                if (TheApplication.user.getHeadPicUrl() != null && Pattern.matches(Patterns.WEB_URL.pattern(), TheApplication.user.getHeadPicUrl())) {
                    // The default icon shows as a placeholder while Picasso loads the remote
                    // picture.
                    Picasso.with(getActivity()).load(TheApplication.user.getHeadPicUrl()).transform(new ResizeTransformation(iconSize, iconSize)).placeholder(R.mipmap.icon_default_mine_user).into(civUsericon);
                }
            }

            // An exception here or above, such as from a null travel, goes to the empty catch and
            // ends the method before the click listeners below are set.
            tvUsername.setText("导演：" + travel.getOwner().getNick_name());

            ctvShareToWechat.setOnClickListener(this);
            ctvShareToQzone.setOnClickListener(this);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("发布成功");
        navigationBar.setMenuText("确定");
        navigationBar.setOnMenuClickListener(new NavigationBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                // Sharing runs only when exactly one box is checked; with none checked the menu
                // just calls onHomeClick.
                if (ctvShareToWechat.isChecked() && !ctvShareToQzone.isChecked()) {
                    SdkShareHelper.newInstance(getActivity(), travel.getShare()).shareToWxPyq();
                } else if (ctvShareToQzone.isChecked() && !ctvShareToWechat.isChecked()) {
                    SdkShareHelper.newInstance(getActivity(), travel.getShare()).shareToQQZone();
                }
                onHomeClick();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Each branch toggles the clicked box and, if the other box was checked, toggles that one
        // off. Example: QZone checked, WeChat clicked, so WeChat turns on and QZone off. Clicking
        // an already checked box while the other is unchecked turns it off and leaves none
        // checked.
        switch (v.getId()) {
            case R.id.social_fragment_share_ctv_wechat://分享到微信朋友圈
                //保证微信和qq空间有且只有一个被选择
                if (ctvShareToQzone.isChecked()) {
                    ctvShareToWechat.toggle();//先开启 该微信按钮
                    ctvShareToQzone.toggle();//再关闭 qq空间
                } else {
                    ctvShareToWechat.toggle();//仅切换 该微信按钮
                }
                break;

            case R.id.social_fragment_share_ctv_qzone://分享到QQ空间
                //保证微信和qq空间有且只有一个被选择
                if (ctvShareToWechat.isChecked()) {
                    ctvShareToQzone.toggle();//先开启 qq空间
                    ctvShareToWechat.toggle();//再关闭 该微信按钮
                } else {
                    ctvShareToQzone.toggle();//仅切换  qq空间
                }
                break;
        }
    }


}
