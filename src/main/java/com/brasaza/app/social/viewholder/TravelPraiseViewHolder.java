/*
 * Binds a travel's praise count, comment count, praise checkbox and a row of praiser avatars, and
 * handles taps on them. Praise and unpraise go through SocialService, and on success the count and
 * avatar list in the Travel are changed locally before the views are redrawn. Taps on the count
 * open the praise list, and taps on an avatar open that user's home. ScrollListener tracks the
 * comment layout's on-screen top and posts WhichTodo values on the default EventBus. It is
 * attached once, only after GlobalManager's comment-bind callback fires.
 */
package com.brasaza.app.social.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.social.SocialMainActivity;
import com.brasaza.app.social.managers.GlobalManager;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.RelationList;
import com.brasaza.app.social.models.TravelList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pkmmte.view.CircularImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 统一管理"praise" View的界面
 */
public class TravelPraiseViewHolder implements View.OnClickListener{

    /**
     * Values posted on the default EventBus by ScrollListener to ask for the comment bar to be
     * shown or hidden.
     */
    public enum WhichTodo { showCommentBar, hideCommentBar }

    public static final String TAG = TravelPraiseViewHolder.class.getName();

    /**
     * Set once the scroll listener has been attached, so repeated comment-bind callbacks never add
     * it twice.
     */
    private boolean hadListening;

    private TextView textViewPraiseCount;
    private TextView textViewCommentCount;
    private TextView textViewPraise;
    private CheckBox checkBoxPraise;
    private LinearLayout linearLayoutFaceContainer;
    private LinearLayout linearLayoutComment;

    private TravelList.Travel travel;

    private Context context;

    private ScrollListener scrollListener;
    /**
     * The view whose on-screen top ScrollListener follows. Every assignment in this class sets it
     * to the comment layout.
     */
    private View viewForScrollChangeListener;

    /**
     * The distance from the screen top down past the status bar and a 45dp bar. The comment bar is
     * asked to show only when the tracked view's top rises above this line.
     */
    private int statusBarAndTitleBarHeight;

    public TravelPraiseViewHolder(final Context context, View view) {
        this.context = context;
        textViewPraiseCount = (TextView) view.findViewById(R.id.textView_travel_item_praise_count);
        textViewCommentCount = (TextView) view.findViewById(R.id.textView_travel_item_comment_count);
        textViewPraise = (TextView) view.findViewById(R.id.textView_travel_item_praise);
        checkBoxPraise = (CheckBox) view.findViewById(R.id.checkBox_travel_item_praise);
        linearLayoutFaceContainer = (LinearLayout) view.findViewById(R.id.linearLayout_travel_item_face_container);
        linearLayoutComment = (LinearLayout) view.findViewById(R.id.linearLayout_travel_item_comment);
        View frameLayoutPraiseCount = view.findViewById(R.id.frameLayout_travel_item_praise_count);
        frameLayoutPraiseCount.setOnClickListener(this);
        checkBoxPraise.setOnClickListener(this);
        // For example, a 72px status bar at density 3 gives 72 + 135 = 207px.
        statusBarAndTitleBarHeight = SystemUtil.getStatusBarHeight(view) + SystemUtil.dip2px(context,45);
        viewForScrollChangeListener = linearLayoutComment;
        if (scrollListener == null) {
            scrollListener = new ScrollListener();
        }

        // This assigns the static listener held by GlobalManager, replacing any set by an earlier
        // holder. The scroll listener goes onto the comment layout's ViewTreeObserver only when
        // that callback fires, not here.
        GlobalManager.onCommentBindCompletedListener = new GlobalManager.OnCommentBindCompletedListener() {
            @Override
            public void onCompleted() {
                if (!hadListening) {
                    hadListening = true;
                    linearLayoutComment.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                }
            }
        };
    }

    /**
     * A null travel is stored, but the views keep showing the previous values.
     */
    public void setTravel(TravelList.Travel travel) {
        this.travel = travel;
        if (travel != null) {
            updatePraiseNumber(travel.getPraise_number());
            textViewCommentCount.setText(String.format("%d条评论", travel.getComment_number()));
            checkBoxPraise.setChecked(travel.isHas_praised());
            // The default user icon covers loading, empty URLs and failures, and avatars are
            // cached in memory only.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.icon_default_mine_user)
                    .showImageForEmptyUri(R.mipmap.icon_default_mine_user)
                    .showImageOnFail(R.mipmap.icon_default_mine_user)
                    .cacheOnDisk(false)
                    .cacheInMemory(true).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(options)
                    .memoryCacheExtraOptions(200, 200).build();
            // The universal image loader ignores init while already initialised, so it is
            // destroyed first to make this configuration take effect. This must happen before
            // updatePraiseList, which loads avatars through it.
            ImageLoader.getInstance().destroy();
            ImageLoader.getInstance().init(config);
            updatePraiseList(travel.getPraise_list());
            viewForScrollChangeListener = linearLayoutComment;
        }
    }

    public TextView getTextViewCommentCount() {
        return textViewCommentCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkBox_travel_item_praise:
                if (travel != null) {
                    if (TheApplication.loginState == LoginState.Logging) {
                        // A CheckBox has already toggled itself by the time onClick runs. Flipping
                        // it back here undoes the tap while a login is pending or missing.
                        checkBoxPraise.setChecked(!checkBoxPraise.isChecked());
                        ToastUtil.showShortToast(context, "正在登录，请稍候...");
                        return;
                    }
                    if (TheApplication.loginState == LoginState.NotLogin) {
                        checkBoxPraise.setChecked(!checkBoxPraise.isChecked());
                        LoginMainActivity.startToLogin(context);
                        return;
                    }
                    // The box stays disabled until the server answers, so no second request can
                    // start for the same tap.
                    checkBoxPraise.setEnabled(false);
                    // isChecked is the state after the tap, so checked means praise and unchecked
                    // means unpraise.
                    if (checkBoxPraise.isChecked()) {
                        SocialService.praiseTo(context, travel.getId(), new SocialService.OnPraiseTravelResultListener() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    checkBoxPraise.setEnabled(true);
                                    checkBoxPraise.setChecked(true);
                                    travel.setHas_praised(true);
                                    // On success the count goes up by one, for example 4 to 5, and
                                    // the current user is added at index 0 so their avatar appears
                                    // first.
                                    travel.setPraise_number(travel.getPraise_number() + 1);
                                    textViewPraiseCount.setText(travel.getPraise_number()+"");
                                    RelationList.User user = praiseUser();
                                    if (user != null && travel != null) {
                                        // The list is normalised with Util.nullToDefault before
                                        // the add, and the add runs on the list that call returns.
                                        travel.setPraise_list(Util.nullToDefault(travel.getPraise_list()));
                                        travel.getPraise_list().add(0,user);
                                        updatePraiseList(travel.getPraise_list());
                                        updatePraiseNumber(travel.getPraise_number());
                                    }
                                    travel.notifyChanged();
                                } else {
                                    // On failure the box returns to its state before the tap, and
                                    // the model is unchanged.
                                    checkBoxPraise.setEnabled(true);
                                    checkBoxPraise.setChecked(false);
                                }
                            }
                        });
                    } else {
                        SocialService.unPraise(context, travel.getId(), new SocialService.OnUnPraiseTravelResultListener() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    checkBoxPraise.setEnabled(true);
                                    checkBoxPraise.setChecked(false);
                                    travel.setHas_praised(false);
                                    travel.setPraise_number(travel.getPraise_number() - 1);
                                    textViewPraiseCount.setText(travel.getPraise_number()+"");
                                    RelationList.User user = praiseUser();
                                    if (travel != null && travel.getPraise_list() != null && user != null) {
                                        // Removal matches a newly built User, so which entry is
                                        // removed depends on RelationList.User's equals.
                                        travel.getPraise_list().remove(user);
                                        updatePraiseList(travel.getPraise_list());
                                        updatePraiseNumber(travel.getPraise_number());
                                    }
                                    travel.notifyChanged();
                                } else {
                                    // On failure the box returns to checked, its state before the
                                    // tap.
                                    checkBoxPraise.setEnabled(true);
                                    checkBoxPraise.setChecked(true);
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.frameLayout_travel_item_praise_count:
                // The praise list opens only when it has at least one user, with the same login
                // checks as the checkbox but no state to undo.
                if (travel != null && !Util.isNullOrEmpty(travel.getPraise_list())) {
                    if (TheApplication.loginState == LoginState.Logging) {
                        ToastUtil.showShortToast(context, "正在登录，请稍候...");
                        return;
                    }
                    if (TheApplication.loginState == LoginState.NotLogin) {
                        LoginMainActivity.startToLogin(context);
                        return;
                    }
                    SocialMainActivity.startToPraiseList(context,travel.getPraise_list());
                }
                break;
            default:
        }
    }

    /**
     * 更新头像列表
     * @param praiseUsers
     */
    private void updatePraiseList(ArrayList<RelationList.User> praiseUsers) {
        // Clearing first makes each call replace the row rather than append to it.
        linearLayoutFaceContainer.removeAllViews();
        if (praiseUsers != null) {
            /**
             * 屏幕宽减去80dp后，计算出一共能容纳多少个赞用户
             */
            int numb = (SystemUtil.getScrreenWidthPixels(context) - SystemUtil.dip2px(context, 80)) / SystemUtil.dip2px(context, 38);
            // Each avatar takes 32dp plus 3dp of margin on each side, 38dp in all, which is the
            // divisor of numb. At 1080px and density 3, (1080 − 240) / 114 gives 7 avatars. When
            // numb is zero or less, none are added.
            for (RelationList.User user:praiseUsers) {
                /**
                 * 如果当前LinearLayout已经添加的User数量达到该行能容纳的最大User数量，那么
                 * 直接return跳过添加
                 */
                if (linearLayoutFaceContainer.getChildCount() >= numb) {
                    // This return ends the whole method, so users past the row's capacity are not
                    // shown.
                    return;
                }

                CircularImageView civUser = new CircularImageView(context);
                // praise tab上的头像大小
                int ii = SystemUtil.dip2px(context, 32);
                int dd = SystemUtil.dip2px(context, 3);
                /**
                 * 设置LayoutParams属性
                 */
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ii, ii);
                layoutParams.setMargins(dd, 0, dd, 0);
                civUser.setLayoutParams(layoutParams);
                // displayImage uses the options set in setTravel, so a missing head photo shows
                // the default icon.
                ImageLoader.getInstance().displayImage(user.getHead_photo(), civUser);
                linearLayoutFaceContainer.addView(civUser);
                // Each avatar gets its own listener bound to its own user.
                UserFaceClickListener userFaceClickListener = new UserFaceClickListener(user);
                civUser.setOnClickListener(userFaceClickListener);
            }
        }
    }

    /**
     * 更新点赞数目
     * @param number 点赞数目
     */
    private void updatePraiseNumber(int number) {
        /**
         * 如果点赞数量大于0,那么显示点赞数
         */
        if (number > 0) {
            // A count of 0 or less hides the number and shows the plain praise label instead.
            textViewPraiseCount.setText(number+"");
            textViewPraiseCount.setVisibility(View.VISIBLE);
            textViewPraise.setVisibility(View.GONE);
        } else {
            /**
             * 没有点赞时显示"praise"
             */
            textViewPraiseCount.setVisibility(View.GONE);
            textViewPraise.setVisibility(View.VISIBLE);
        }
    }

    class UserFaceClickListener implements View.OnClickListener {
        private RelationList.User user;

        public UserFaceClickListener(RelationList.User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            if (user != null) {
                SocialMainActivity.startToUserHome(context, user.getUser_id(), user.getNick_name());
            }
        }
    }

    /**
     * Builds a User from the logged-in account, for adding to or removing from the praise list. It
     * returns null when there is no user, and the callers then skip editing the list.
     */
    private RelationList.User praiseUser() {
        if (TheApplication.user == null) {
            return null;
        }
        RelationList.User praiseUser = new RelationList.User();
        praiseUser.setUser_id(TheApplication.user.getId());
        praiseUser.setNick_name(TheApplication.user.getNickName());
        praiseUser.setHead_photo(TheApplication.user.getHeadPicUrl());
        return praiseUser;
    }

    /**
     * On each scroll it compares the tracked view's new top with the last two recorded tops. A
     * view moving up above the bar line asks to show the comment bar, and a view moving down asks
     * to hide it.
     */
    class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

        @Override
        public void onScrollChanged() {
            if (viewForScrollChangeListener != null) {
                int[] pos = new int[2];
                viewForScrollChangeListener.getLocationOnScreen(pos);

                int newTopY = pos[1];
                // The first reading only seeds lastY, because there is nothing to compare it with
                // yet.
                if (lastY < 0) {
                    lastY = newTopY;
                    return;
                }
                // A top of exactly 0 after a downward step, where lastY2 is below lastY, asks to
                // hide. That reading is not recorded.
                if (newTopY == 0 && lastY2 < lastY) {
                    EventBus.getDefault().post(WhichTodo.hideCommentBar);
                    return;
                }
                // Example with a 207px line and lastY 300: a new top of 180 posts show, a top of
                // 250 posts nothing, and a top of 350 posts hide.
                if (newTopY <= lastY) {
                    if (newTopY < statusBarAndTitleBarHeight) {
                        EventBus.getDefault().post(WhichTodo.showCommentBar);
                    }
                } else {
                    EventBus.getDefault().post(WhichTodo.hideCommentBar);
                }
                // Only non-zero tops are recorded, shifting the old lastY into lastY2.
                if (newTopY != 0) {
                    lastY2 = lastY;
                    lastY = newTopY;
                }
            }
        }
    }

    /**
     * The last and second-to-last recorded tops in pixels, where -1 means nothing has been
     * recorded yet.
     */
    private int lastY = -1;
    private int lastY2 = -1;
}
