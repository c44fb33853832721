/*
 * Builds the signed-in user's profile page: a header with the user's name, avatar and VIP tag, a
 * level progress bar and a five-slot medal strip, followed by tappable rows that each log an
 * analytics event and open another screen. onCreateView creates the view holders and shows cached
 * growth data. Each onResume rebinds the user and, when logged in, fires three asynchronous
 * requests (growth, obtained medals, privacy-password status) on the IO scheduler with results
 * delivered on the main thread. The privacy row depends on a three-state Boolean kept on the
 * shared account (null means not yet known), which is read by the row's click handler, by
 * initPrivacyData and by the status request, and which EventBus string events can prompt the page
 * to re-read. assignViews must run before anything touches a holder.
 */
package com.brasaza.app.ui.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.Response.HasPasswordResponse;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.MedalList;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.rest.Unwrap;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.GrowthCurrent;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.certificate.manager.CardUtil;
import com.brasaza.app.setting.SettingBindActivity;
import com.brasaza.app.setting.widget.ConcealPasswordDialog;
import com.brasaza.app.ui.account.GrowthActivity;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.account.MedalActivity;
import com.brasaza.app.ui.account.UserInfoActivity;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.main.tools.Utils;
import com.brasaza.app.ui.main.util.GrowthUtils;
import com.brasaza.app.util.AccountUtil;
import com.brasaza.app.util.NaviUtil;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class MineFragment extends BaseFragment {

    private static final String TAG = "MineFragment";
    /**
     * All holders are created in assignViews and stay null until onCreateView runs; onResume, the
     * network callbacks and the EventBus handler use them without null checks.
     */
    private HeaderViewHolder headerViewHolder;
    private ItemViewHolder remind;
    private ItemViewHolder privacy;
    private ItemViewHolder vehicle;
    private ItemViewHolder credential;
    private ItemViewHolder attentionWechat;
    private ItemViewHolder commonProblem;
    private ItemViewHolder feedback;
    private ItemViewHolder setting;
    private ItemViewHolder community;

    /**
     * Attaches an empty Bundle; no arguments are read back anywhere in this class.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CardUtil.checkOldCardInfo(getActivity());
        // The isRegistered guard keeps register from being called twice for the same instance,
        // which greenrobot EventBus rejects; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mainView = inflater.inflate(R.layout.fragment_mine2, container, false);
        // Order matters: initData binds the header and privacy holders, which assignViews creates.
        assignViews(mainView);
        initData();
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume makes changes made on other screens (login, profile edit,
        // privacy settings) appear when the user comes back.
        refreshData();
        Utils.isNeedChangePhone(getActivity()); //更换手机号

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager adapters call this on each page switch; nothing happens while hidden or while no
        // account user is loaded.
        if (!isVisibleToUser)
            return;
        if (getApp().getAccountUser() == null) {
            return;
        }

        // While the user's isWeadPassword flag is set, a prompt to change the password is shown
        // 1500 ms after the page becomes visible.
        if (getApp().getAccountUser().isWeadPassword()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached during the 1.5 s delay, so the dialog is
                    // built only while an activity is still attached.
                    if (getActivity() == null)
                        return;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("您的密码过于简单，请去重新设置")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Each of the three ways out (go to settings, cancel button,
                                    // back or outside tap) clears the flag, so the prompt does not
                                    // come back on the next visibility change.
                                    getApp().getAccountUser().setWeadPassword(false);
                                    //跳转到账户修改密码界面
                                    SettingBindActivity.startToChangedPassword(getActivity());
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    getApp().getAccountUser().setWeadPassword(false);
                                }
                            }).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            getApp().getAccountUser().setWeadPassword(false);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }, 1500);
        }
    }

    private void assignViews(View mainView) {
        headerViewHolder = new HeaderViewHolder(mainView.findViewById(R.id.title));
        remind = new ItemViewHolder(mainView.findViewById(R.id.remind));
        privacy = new ItemViewHolder(mainView.findViewById(R.id.privacy));
        vehicle = new ItemViewHolder(mainView.findViewById(R.id.vehicle));
        credential = new ItemViewHolder(mainView.findViewById(R.id.credential));
        attentionWechat = new ItemViewHolder(mainView.findViewById(R.id.attentionWechat));
        commonProblem = new ItemViewHolder(mainView.findViewById(R.id.faq));
        feedback = new ItemViewHolder(mainView.findViewById(R.id.feedback));
        setting = new ItemViewHolder(mainView.findViewById(R.id.setting));
        community = new ItemViewHolder(mainView.findViewById(R.id.community));

        // Every row follows the same pattern: log a "profile" analytics event keyed to the row,
        // then navigate through NaviUtil.
        remind.initViews("车辆提醒", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeApi.INSTANCE.analyze("profile", "carnotification", true);
                NaviUtil.naviToRemind(getActivity());
            }
        });

        privacy.initViews("隐私设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeApi.INSTANCE.analyze("profile", "privacy", true);
                // Three-state value: null means the status is unknown, so a fetch starts and
                // nothing opens; false opens the privacy page directly; true asks for the privacy
                // password first.
                Boolean hasPassword = getApp().getAccount().isHasPassword();

                // The analytics event above is logged even when the user turns out not to be
                // logged in and the tap ends here.
                if (!AccountUtil.INSTANCE.checkLogged(getContext())) {
                    return;
                }
                if (hasPassword == null) {
                    // While the status is null, the request's onStart disables this row and shows
                    // its spinner, which blocks repeat taps until a result or error comes back.
                    getHadSetPrivacyPwd();
                    com.telmenex.logex.Log.d(TAG, "onClick 尚未取得隐私密码状态，不能跳进去");
                } else {
                    if (!hasPassword) {
                        AnalyzeApi.INSTANCE.analyze("profile", "privacy-view", true);
                        NaviUtil.naviToPrivacy(getActivity());
                    } else {
                        checkConcealPassword();
                    }
                }
            }
        });

        vehicle.initViews("靓车管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeApi.INSTANCE.analyze("profile", "carmanagement", true);
                NaviUtil.naviToVehicle(getActivity());
            }
        });

        credential.initViews("证件管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeApi.INSTANCE.analyze("profile", "certificate", true);
                NaviUtil.naviToCredential(getActivity());
            }
        });

        attentionWechat.initViews("开通示例微信服务", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeApi.INSTANCE.analyze("profile", "wechat", true);
                NaviUtil.naviToAttentionWechat(getActivity());
            }
        });

        commonProblem.initViews("使用帮助", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeApi.INSTANCE.analyze("profile", "usinghelp", true);
                NaviUtil.naviToUserGuide(getActivity());
            }
        });

        feedback.initViews("意见反馈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeApi.INSTANCE.analyze("profile", "feedback", true);
                NaviUtil.naviToFeedback(getActivity());
            }
        });

        setting.initViews("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeApi.INSTANCE.analyze("profile", "set", true);
                NaviUtil.naviToSetting(getActivity());
            }
        });

        community.initViews("我的问答", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeApi.INSTANCE.analyze("profile", "myresponse", true);
                NaviUtil.naviToCommunity(getActivity());
            }
        });

        // The label is set once here; whether it shows is decided by initPrivacyData.
        privacy.setContent("保护中");
    }

    private void initData() {
        // The cached growth is shown first so the header is filled before the network reply;
        // refreshData replaces it and saves the new value back into this cache.
        GrowthCurrent growthCurrent = GrowthUtils.getGrowthCurrentCache(getActivity());
        headerViewHolder.bindGrowth(growthCurrent);
        initPrivacyData();
    }

    private void refreshData() {
        // bindUser runs whether or not the user is logged in, because it also draws the logged-out
        // header.
        headerViewHolder.bindUser();
        // The three requests run independently. The growth and medal chains use
        // bindUntilEvent(DESTROY_VIEW), so replies that arrive after the view is torn down are
        // dropped and never reach released holders.
        if (AccountUtil.INSTANCE.logged(getActivity())) {
            //刷新勋章等级和成长值

            getApp().getClient()
                    .getGrowthService()
                    .levelCurrent()
                    .subscribeOn(Schedulers.io())
                    .compose(this.<BaseResponse<GrowthCurrent>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<GrowthCurrent>>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "onCompleted ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError ", e);
                        }

                        @Override
                        public void onNext(BaseResponse<GrowthCurrent> baseResponse) {
                            Log.d(TAG, "onNext baseResponse:" + baseResponse);
                            GrowthCurrent growthCurrent = baseResponse.getData();

                            try {
                                // If saving the cache fails, the error is only printed, so the
                                // fresh value is still bound below.
                                GrowthUtils.saveGrowthCurrentCache(getActivity(), growthCurrent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This updates both the VIP level text and the progress bar.
                            headerViewHolder.bindGrowth(growthCurrent);
                        }
                    });
            getApp().getClient()
                    .getMedalService()
                    .getMedalListObtained()
                    .subscribeOn(Schedulers.io())
                    .compose(this.<BaseResponse<ArrayList<MedalList>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<ArrayList<MedalList>>>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "onCompleted ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError ", e);
                        }

                        @Override
                        public void onNext(BaseResponse<ArrayList<MedalList>> baseResponse) {
                            Log.d(TAG, "onNext baseResponse:" + baseResponse);
                            ArrayList<MedalList> medalList = baseResponse.getData();
                            // A null list shows the "0" count and default icons in all five slots.
                            headerViewHolder.bindMedal(medalList);
                        }
                    });
            // The privacy-password status is fetched again on every resume while logged in.
            getHadSetPrivacyPwd();
        } else {
            // Logged out: the progress bar and medals are reset. The VIP text is left as it was,
            // but bindUser has already hidden it.
            headerViewHolder.bindGrowth(null);
            headerViewHolder.bindMedal(null);
        }
    }

    /**
     * 获取隐私设置有没有密码
     */
    private void getHadSetPrivacyPwd() {
        // observeOn comes before the unwrap compose, so unwrapping runs on the main thread, and
        // the subscriber receives a HasPasswordResponse rather than the wrapped response.
        getApp().getClient()
                .getPrivacyService()
                .hasPassword()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Unwrap.<HasPasswordResponse>unwrap())
                .subscribe(new Subscriber<HasPasswordResponse>() {
                    @Override
                    public void onStart() {
                        // In RxJava 1, onStart runs on the subscribing thread before any emission.
                        // The spinner and lock appear only when the status is still unknown; a
                        // status that is already known leaves the row usable during the refresh.
                        if (getApp().getAccount().isHasPassword() == null) {
                            privacy.setContentLoadingProgressBarVisible(true);
                            privacy.setViewClickable(false);
                        } else {
                            privacy.setContentLoadingProgressBarVisible(false);
                            privacy.setViewClickable(true);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Both terminal callbacks restore the row, so it does not stay locked
                        // whether the request succeeds or fails.
                        privacy.setContentLoadingProgressBarVisible(false);
                        privacy.setViewClickable(true);
                        Log.d(TAG, "onCompleted 获取隐私设置有没有密码");
                    }

                    @Override
                    public void onError(Throwable e) {
                        privacy.setContentLoadingProgressBarVisible(false);
                        privacy.setViewClickable(true);
                        Log.e(TAG, "onError 获取隐私设置有没有密码", e);
                    }

                    @Override
                    public void onNext(HasPasswordResponse hasPasswordResponse) {
                        Log.d(TAG, "onNext 获取隐私设置有没有密码" + " has_password:" + hasPasswordResponse.isHasPassword());
                        // The result is stored on the shared account so the click handler and
                        // initPrivacyData see it, and then the label is re-evaluated.
                        getApp().getAccount().setHasPassword(hasPasswordResponse.isHasPassword());
                        initPrivacyData();
                    }
                });
    }

    /**
     * The "protected" label shows only when logged in and hasPassword is TRUE. For example, a
     * logged-in user whose status is still null has the label hidden until the fetch returns true.
     */
    private void initPrivacyData() {
        Boolean hasPassword = getApp().getAccount().isHasPassword();

        if (!AccountUtil.INSTANCE.logged(getContext())) {
            privacy.setContentVisible(false);
        } else {
            if (hasPassword == null) {
                privacy.setContentVisible(false);
            } else {
                // Unboxing is done only here, after the null check above.
                if (hasPassword) {
                    privacy.setContentVisible(true);
                } else {
                    privacy.setContentVisible(false);
                }
            }
        }
    }

    /**
     * 检查登录，已登录则执行 action，未登录时跳转到登录界面
     */
    private void checkLogic(Action0 action0) {
        // Runs the action when logged in. Otherwise the login screen is launched only when the
        // state is exactly NotLogin; any other state launches nothing here.
        if (AccountUtil.INSTANCE.checkLogged(getActivity())) {
            action0.call();
        } else {
            if (getApp().getLoginState() == LoginState.NotLogin) {
                LoginActivity.Companion.launch(getActivity());
            }
        }
    }

    /**
     * 检查隐私密码
     */
    private void checkConcealPassword() {
        // Shown on the child fragment manager, so the dialog belongs to this fragment. The left
        // button only dismisses it, the right button is given nulls, and the completion callback
        // opens the privacy page without looking at the action value.
        new ConcealPasswordDialog.Builder()
                .setTitle(R.string.text_conceal_validate_password)
                .setLeftButton("关闭", new ConcealPasswordDialog.OnClickListener() {
                    @Override
                    public void onClick(ConcealPasswordDialog dialog) {
                        dialog.dismiss();
                    }
                }).setRightButton(null, null).setBehavior(0).setCallback(new ConcealPasswordDialog.Callback() {
            @Override
            public void onComplete(int action) {
                NaviUtil.naviToPrivacy(getActivity());
            }
        }).create().show(getChildFragmentManager());
    }

    /**
     * 头部的 ViewHolder，包含用户信息、等级信息、勋章信息
     */
    private class HeaderViewHolder {
        /**
         * The header holder owns the user, growth and medal sub-holders, and its bind methods are
         * the only way the fragment updates them.
         */
        private final View view;
        private final UserViewHolder user;
        private final GrowthViewHolder growth;
        private final MedalViewHolder medal;

        HeaderViewHolder(View view) {
            this.view = view;
            user = new UserViewHolder(view.findViewById(R.id.head));
            growth = new GrowthViewHolder(view.findViewById(R.id.growth));
            medal = new MedalViewHolder(view.findViewById(R.id.medal));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out tap on the header goes through checkLogic, which may open login
                    // instead of the profile editor.
                    checkLogic(new Action0() {
                        @Override
                        public void call() {
                            AnalyzeApi.INSTANCE.analyze("profile", "protrait", true);
                            UserInfoActivity.launch(getActivity());
                        }
                    });
                }
            });
        }

        void bindUser() {
            user.bindData();
        }

        /**
         * One growth object updates two places: the VIP level text in the user holder and the
         * progress bar in the growth holder.
         */
        void bindGrowth(GrowthCurrent growthCurrent) {
            user.bindGrowthCurrent(growthCurrent);
            growth.bind(growthCurrent);
        }

        void bindMedal(ArrayList<MedalList> medalList) {
            medal.bind(medalList);
        }
    }

    /**
     * 用户信息的ViewHolder，包含头像、昵称、VIP、头部的返回按钮
     */
    private class UserViewHolder {
        private final CircleImageView headCiv;
        private final RelativeLayout imgBack;
        private final TextView nameTv;
        private final TextView vipTv;

        UserViewHolder(View view) {
            headCiv = (CircleImageView) view.findViewById(R.id.civ_head);
            imgBack = (RelativeLayout) view.findViewById(R.id.img_mine_back);
            // This id is looked up in a library module's R class instead of the app's R, so a view
            // with that id has to be present in the header layout.
            nameTv = (TextView) view.findViewById(com.telmenex.vehicletypechoosermodule.R.id.tv_name);
            vipTv = (TextView) view.findViewById(R.id.tv_vip);
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back area finishes the hosting activity instead of popping a fragment.
                    getActivity().finish();
                }
            });
        }

        public void bindData() {
            User user = getApp().getAccountUser();
            // Both a Logged state and a loaded user are needed; otherwise the "log in now"
            // placeholder header is shown.
            if (getApp().getLoginState() == LoginState.Logged && user != null) {
                // Name fallback order: nickname, then phone, then QQ nickname, then WeChat
                // nickname, else empty. For example, an empty nickname with a phone set shows the
                // phone number.
                if (user.getNick_name() != null && !user.getNick_name().isEmpty()) {
                    nameTv.setText(user.getNick_name());
                } else if (user.getPhone() != null && !user.getPhone().isEmpty()) {
                    nameTv.setText(user.getPhone());
                } else if (Util.INSTANCE.isNull(user.getThirduser()) == false && Util.INSTANCE.isNull(user.getThirduser().getQQ()) == false
                        && Util.INSTANCE.isNull(user.getThirduser().getQQ().getNickname()) == false) {
                    nameTv.setText(user.getThirduser().getQQ().getNickname());
                } else if (Util.INSTANCE.isNull(user.getThirduser()) == false && Util.INSTANCE.isNull(user.getThirduser().getWEIXIN()) == false
                        && Util.INSTANCE.isNull(user.getThirduser().getWEIXIN().getNickname()) == false) {
                    nameTv.setText(user.getThirduser().getWEIXIN().getNickname());
                } else {
                    nameTv.setText("");
                }
                // The settings row's red point appears only for a VIP user with no phone number;
                // for non-VIP users it is always hidden.
                if (user.isVip()) {
                    vipTv.setVisibility(View.VISIBLE);
                    setting.setRedPointVisible(Util.INSTANCE.isNullOrEmpty(user.getPhone()));
                } else {
                    vipTv.setVisibility(View.GONE);
                    setting.setRedPointVisible(false);
                }
                // Avatar order: an in-memory bitmap cropped round, otherwise the photo URL through
                // Picasso with the default placeholder. If neither exists, the current image is
                // left unchanged.
                if (!Util.INSTANCE.isNull(headCiv)) {
                    Bitmap bitmap = getApp().getAccountUser().getHeadIcon();
                    if (bitmap != null) {
                        Bitmap bit = BitmapUtil.INSTANCE.getCroppedRoundBitmap(bitmap);
                        headCiv.setImageBitmap(bit);
                    } else {
                        if (Util.INSTANCE.isNullOrEmpty(getApp().getAccountUser().getPhoto()) == false) {
                            try {
                                // Any exception thrown while starting the Picasso load is printed,
                                // so binding goes on without an avatar.
                                Picasso.with(getActivity()).load(getApp().getAccountUser().getPhoto())
                                        .placeholder(R.mipmap.ic_mine_head_default).into(headCiv);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // The logged-out header resets the avatar, shows the login prompt and hides the
                // VIP tag and the settings red point.
                headCiv.setImageResource(R.mipmap.ic_mine_head_default);
                nameTv.setText("立即登录");
                vipTv.setVisibility(View.GONE);
                setting.setRedPointVisible(false);
            }
        }

        public void bindGrowthCurrent(GrowthCurrent growthCurrent) {
            // A null object or a missing level leaves the previous VIP text unchanged; that text
            // is hidden only through bindData.
            if (growthCurrent == null || growthCurrent.getCurrent_level() == null) {
                return;
            } else {
                // For example, a current level of 3 shows "VIP3".
                vipTv.setText("VIP" + growthCurrent.getCurrent_level().getLevel());
            }
        }
    }

    /**
     * 等级信息的ViewHolder
     */
    private class GrowthViewHolder {
        private final View view;
        /**
         * Stores the last bound value; in this code it is read only inside bind.
         */
        private GrowthCurrent data;
        private final TextView lvTv;
        private final ProgressBar progressBar;
        private final TextView progressTv;

        GrowthViewHolder(View view) {
            this.view = view;
            lvTv = (TextView) view.findViewById(R.id.lvTv);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            progressTv = (TextView) view.findViewById(R.id.progressTv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the growth screen only for logged-in users; the analytics event is
                    // logged only in that case.
                    if (AccountUtil.INSTANCE.checkLogged(getActivity())) {
                        AnalyzeApi.INSTANCE.analyze("profile", "grade", true);

                        GrowthActivity.Companion.launch(getActivity());
                    }


                }
            });
        }

        @SuppressLint("SetTextI18n")
        public void bind(GrowthCurrent data) {
            this.data = data;

            // Any missing piece (data, current level or next level) clears the bar and the text
            // instead of computing a ratio.
            if (this.data == null || this.data.getCurrent_level() == null || this.data.getNext_level() == null) {
                progressBar.setProgress(0);
                progressTv.setText("");
                return;
            }

            // Percentage of the way through the current level, in integer math, multiplied before
            // dividing to keep precision. For example, exp 250 with level thresholds 200 and 400
            // gives (50*100)/200 = 25.
            int cur = (data.getExp() - data.getCurrent_level().getExp()) * 100 / (data.getNext_level().getExp() - data.getCurrent_level().getExp());

            progressBar.setProgress(cur);
            // The text shows total exp against the next threshold, e.g. "250/400", not the numbers
            // within the level.
            progressTv.setText(String.valueOf(data.getExp()) + "/" + String.valueOf(data.getNext_level().getExp()));
        }
    }

    /**
     * 勋章信息的ViewHolder
     */
    private class MedalViewHolder {
        private final TextView numTv;
        /**
         * There are always exactly five medal slots, filled in layout order.
         */
        private final ImageView[] icons;
        MedalViewHolder(View view) {
            numTv = (TextView) view.findViewById(R.id.tv_num);
            ImageView iv1 = (ImageView) view.findViewById(R.id.iv_medal1);
            ImageView iv2 = (ImageView) view.findViewById(R.id.iv_medal2);
            ImageView iv3 = (ImageView) view.findViewById(R.id.iv_medal3);
            ImageView iv4 = (ImageView) view.findViewById(R.id.iv_medal4);
            ImageView iv5 = (ImageView) view.findViewById(R.id.iv_medal5);
            icons = new ImageView[5];
            icons[0] = iv1;
            icons[1] = iv2;
            icons[2] = iv3;
            icons[3] = iv4;
            icons[4] = iv5;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountUtil.INSTANCE.checkLogged(getActivity())) {
                        AnalyzeApi.INSTANCE.analyze("profile", "badge", true);
                        // Opens the medal screen for logged-in users only.
                        MedalActivity.Companion.launch(getActivity(), 0);
                    }
                }
            });
        }

        public void bind(ArrayList<MedalList> medalList) {
            // Null puts the default icon in every slot and shows a count of zero.
            if (medalList == null) {
                numTv.setText("0枚");
                for (int i = 0, n = icons.length; i < n; i++) {
                    ImageView iv = icons[i];
                    iv.setImageResource(R.mipmap.ic_medal_list_default);
                }
            } else {
                // The count shows the full list size, even above five. Only the first five icons
                // are loaded, and slots past the end of a shorter list are left untouched.
                int numMedal = medalList.size();
                numTv.setText(numMedal + "枚");

                for (int i = 0; i < numMedal && i < 5; i++) {
                    MedalList medal = medalList.get(i);
                    ImageView iv = icons[i];
                    try {
                        Picasso.with(getActivity()).load(medal.getIcon()).placeholder(R.mipmap.ic_medal_list_default).into(iv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * itemViewHolder，包含车辆提醒、隐私设置、靓车管理、证件管理、微信服务、使用帮助、意见反馈、设置、我的问答
     */
    private class ItemViewHolder {
        /**
         * Wraps one row of the list. Every row is looked up through the same child ids, so all row
         * layouts share this structure.
         */
        private final View view;
        private final TextView titleTv;
        private final View redPoint;
        private final TextView contentTv;
        private final ContentLoadingProgressBar contentLoadingProgressBar;

        ItemViewHolder(@NonNull View view) {
            this.view = view;
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            redPoint = view.findViewById(R.id.redPoint);
            contentTv = (TextView) view.findViewById(R.id.contentTv);
            contentLoadingProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.content_loading_progress_bar);
        }

        /**
         * Sets the row title and the click handler for the whole row.
         */
        void initViews(@NonNull String title, @NonNull View.OnClickListener clickListener) {
            view.setOnClickListener(clickListener);
            titleTv.setText(title);
        }

        void setRedPointVisible(boolean isVisible) {
            redPoint.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        void setContent(String content) {
            contentTv.setText(content);
        }
        void setContentVisible(boolean isVisible) {
            contentTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        /**
         * Sets the visibility and also calls show or hide, which ContentLoadingProgressBar delays
         * or holds for a minimum time to avoid flicker. The gray tint is applied only while a
         * context is attached, since this can run from a network callback after detach.
         */
        void setContentLoadingProgressBarVisible(boolean isVisible) {
            contentLoadingProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (isVisible) {
                if (getContext() != null) {
                    contentLoadingProgressBar.getIndeterminateDrawable().setColorFilter(
                            ContextCompat.getColor(getContext(), R.color.gray10),
                            PorterDuff.Mode.MULTIPLY);
                }
                contentLoadingProgressBar.show();
            } else {
                contentLoadingProgressBar.hide();
            }

        }

        /**
         * Turns off row clicks and dims the title together; used to lock the privacy row while its
         * status loads.
         */
        void setViewClickable(boolean isClickable) {
            view.setClickable(isClickable);
            titleTv.setEnabled(isClickable);
        }

    }

    /**
     * greenrobot EventBus delivers String events to this method on the main thread because of its
     * name. Only "CONCEAL_HAS_PASSWORD_CHANGED" is handled: it re-reads the stored status without
     * fetching again. Other strings are ignored.
     */
    public void onEventMainThread(String type) {
        switch (type) {
            case "CONCEAL_HAS_PASSWORD_CHANGED":
                Log.i(TAG,"有没有密码状态变了");
                initPrivacyData();
                break;
        }
    }
}
