/*
 * Shows one travel record as a scrolling list: an author header, the record's text and photo
 * entries, a like-and-share row and a paged comment list, plus a toggle to a map fragment.
 * onCreate reads the travel id and the initial view from the intent, and reports a push-message
 * click when one is attached. initView wires the list and starts the detail request, and
 * LoadTravelDetailResultListener stores the travel and fetches the first page of comments before
 * refreshing the list. Later comment pages arrive through Mugen's load-more callbacks, which
 * follow the next link kept in pageLink. The selected comment in clickedCommentItem decides row
 * highlighting, whether a post becomes a reply, and which comment a delete event removes.
 */
package com.brasaza.app.social;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.models.PageLink;
import com.telmenex.base.http.models.Pageable;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.ProgressDialogActivity;
import com.telmenex.customwidget.dialog.GuideLayerDialog;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.helpers.SdkShareHelper;
import com.brasaza.app.helpers.TravelDetailPopupHelper;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.main.MainActivity;
import com.brasaza.app.message.managers.UMengMsgManager;
import com.brasaza.app.social.adapters.TravelNoteAdapter;
import com.brasaza.app.social.managers.GlobalManager;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.CommentItem;
import com.brasaza.app.social.models.RelationList;
import com.brasaza.app.social.models.TravelList;
import com.brasaza.app.social.models.request.AnswerCommentRequest;
import com.brasaza.app.social.models.request.PostCommentRequest;
import com.brasaza.app.social.player.model.MockModelFactory;
import com.brasaza.app.social.player.view.PlayEntryActivity;
import com.brasaza.app.social.viewholder.TravelPraiseViewHolder;
import com.brasaza.app.social.viewholder.UserViewHolder;
import com.mugen.Mugen;
import com.mugen.MugenCallbacks;
import com.mugen.attachers.BaseAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.social_fragment_travel_detail)
public class TravelDetailActivity extends ProgressDialogActivity {
    /**
     * Used as the request tag for SocialService calls and as the prefix of the guide-layer key, so
     * renaming the class changes both.
     */
    public final static String TAG = TravelDetailActivity.class.getName();

    /**
     * Values for the defaultShowView extra. Only DEFAULT_SHOW_MAP changes behaviour, by switching
     * to the map once comments have loaded; any other value leaves the detail list showing.
     */
    public static final int DEFAULT_SHOW_DETAIL = 0;
    public static final int DEFAULT_SHOW_MAP = 1;
    /**
     * Zero when the intent carries no id. It is restored from saved state after recreation, so the
     * same travel reloads.
     */
    private long travelId;
    /**
     * Null until the detail request succeeds; the adapter's binding, the menu and play() check it
     * for null first.
     */
    private TravelList.Travel travel;
    //region ---------Comment-------------
    @ViewById(R.id.linearLayout_travel_detail_comment_bar)
    View viewCommentBar;
    @ViewById(R.id.frameLayout_travel_detail_comment_post)
    View viewCommentPost;
    /**
     * Count label on the floating comment bar, kept in step with the share row's label by
     * updateCommentBar.
     */
    @ViewById(R.id.textView_travel_detail_comment_count)
    TextView textViewCommentCount;
    @ViewById(R.id.editText_travel_detail_comment)
    EditText editTextComment;
    /**
     * Loaded comments in display order; index i is shown at adapter position node count + 2 + i.
     * Created in onCreate, so it exists before any adapter call.
     */
    private ArrayList<CommentItem> commentItems;
    /**
     * True while a next-page request is in flight; Mugen reads it through isLoading so it does not
     * fire a second request.
     */
    private boolean isCommentLoading;
    /**
     * Paging links from the latest comments response. Null until the first page arrives; a null
     * next link afterwards means every page is loaded.
     */
    private PageLink pageLink;
    /**
     * The comment the user tapped, or null. It highlights that row, turns the next post into a
     * reply to its author, and names the comment a delete event removes.
     */
    private CommentItem clickedCommentItem;
    /**
     * Holds the Mugen attacher that calls onLoadMore as the list nears its end.
     */
    private BaseAttacher mugenAttacher;
    //endregion
    private TravelAdapter adapter;
    @ViewById(R.id.social_fragment_travel_detail_rv_travel)
    RecyclerView rvTravel;
    //region -------MapView-----------
    @ViewById(R.id.view_detail_container)
    View viewDetailContainer;
    @ViewById(R.id.view_map_container)
    View viewMapContainer;
    /**
     * Its text doubles as the view state: the detail label means the list is showing, and anything
     * else means the map. changedView and isMapShowing both compare against it.
     */
    @ViewById(R.id.textView_title)
    TextView textViewTitle;
    //endregion
    private int defaultShowView;

    private Dialog guideLayerDialog;

    /**
     * Starts the screen for one travel; the extra keys must match those read in onCreate. It
     * targets the AndroidAnnotations subclass with the trailing underscore, which performs view
     * injection and calls initView.
     */
    public static void start(Context context, long travelId, int defaultShowView) {
        Intent intent = new Intent(context, TravelDetailActivity_.class);
        intent.putExtra("travelId", travelId);
        intent.putExtra("defaultShowView", defaultShowView);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            travelId = getIntent().getLongExtra("travelId", 0);
            defaultShowView = getIntent().getIntExtra("defaultShowView", DEFAULT_SHOW_DETAIL);
            // A push notification can attach its raw payload as JSON. When present, it is parsed
            // into a UMessage, the click is reported to UTrack, and the message is marked in
            // UMengMsgManager.
            String rawMeg = getIntent().getStringExtra("raw_message");
            if (!Util.isNullOrEmpty(rawMeg)) {
                try {
                    UMessage msg = new UMessage(new JSONObject(rawMeg));
                    UTrack.getInstance(this).trackMsgClick(msg);
                    UMengMsgManager.update(this, msg.msg_id, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // After recreation the saved id takes precedence over the intent's.
        if (savedInstanceState != null) {
            travelId = savedInstanceState.getLong("travelId");
        }
        // Must exist before any adapter count or comment callback runs.
        commentItems = new ArrayList<CommentItem>();
    }

    @Override
    public void onStop() {
        // Pairs with the register call in onStart, so the onEvent handlers receive nothing while
        // the screen is stopped.
        EventBus.getDefault().unregister(this);
        if (guideLayerDialog != null) {
            guideLayerDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guide overlay is requested on every resume.
        showGuideLayer();
        MockModelFactory.travel = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved; the travel and its comments are fetched again after recreation.
        outState.putLong("travelId", travelId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean success;
        // The hardware menu key opens the same menu as the more button.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            menuClick();
            success = true;
        } else {
            success = super.onKeyDown(keyCode, event);
        }
        return success;
    }

    @Override
    public void onBackPressed() {
        // getRunningTasks(1) returns the top task, which holds this screen. If its root activity
        // is not MainActivity, for example when opened from a notification, MainActivity is
        // started first so it remains after this screen finishes.
        ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = myManager.getRunningTasks(1).get(0);
        if (!runningTaskInfo.baseActivity.getClassName().contentEquals(MainActivity.class.getName())) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @AfterViews
    void initView() {
        viewCommentPost.setOnClickListener(new CommentPostClickListener());
        rvTravel.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the travel is known. With travel null it reports two
        // rows, the header and the share row, and their binding skips the travel fields.
        rvTravel.setAdapter(adapter = new TravelAdapter());
        // Mugen watches scrolling and calls onLoadMore near the end, unless isLoading or
        // hasLoadedAllItems returns true.
        mugenAttacher = Mugen.with(rvTravel, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                // Before the first page, pageLink is null, so this does nothing while
                // hasLoadedAllItems also stays false.
                if (pageLink != null && !Util.isNullOrEmpty(pageLink.getNext())) {
                    isCommentLoading = true;
                    SocialService.getComments(TravelDetailActivity.this, pageLink.getNext(), TAG, new OnRequestCompletedListener<Pageable<CommentItem>>() {
                        @Override
                        public void completed(Pageable<CommentItem> response) {
                            // Cleared even on failure. pageLink is then unchanged, so the same
                            // next link is requested again on a later scroll.
                            isCommentLoading = false;
                            if (response != null) {
                                if (response.getResults() != null) {
                                    commentItems.addAll(response.getResults());
                                    // New items sit at the end, so their first position is the
                                    // grown count minus the batch size. With 3 nodes, 5 comments
                                    // before and 5 added, the count is 15 and insertion starts at
                                    // 10.
                                    adapter.notifyItemRangeInserted(adapter.getItemCount() - response.getResults().size(), response.getResults().size());
                                }
                                // Advancing the link is what ends paging once next becomes null.
                                pageLink = response.getLinks();
                            }
                        }
                    });
                }
            }

            @Override
            public boolean isLoading() {
                return isCommentLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // False while pageLink is null, so paging is not treated as finished before the
                // first response.
                return pageLink != null && pageLink.getNext() == null;
            }
        });
        mugenAttacher.setLoadMoreEnabled(true);
        // Load-more triggers when the list is within two items of its end; both settings are
        // applied before start.
        mugenAttacher.setLoadMoreOffset(2);
        mugenAttacher.start();

        // The dialog is dismissed in LoadTravelDetailResultListener, on the detail result and
        // again after the comments request.
        showProgressDialog("loading...");
        SocialService.loadTravelDetail(this, travelId, TAG, new LoadTravelDetailResultListener());
    }

    @Click(R.id.imageButton_home)
    void homeClick() {
        // The home button uses the same exit as back, including the MainActivity check.
        onBackPressed();
    }

    @Click(R.id.imageView_more)
    void menuClick() {
        AnalyticsEventUtil.onAnalyticsEvent(this, "travel_image_text_more"); // U-正文页-更多按钮
        // Does nothing until the detail has loaded.
        if (travel != null) {
            ArrayList<String> items = new ArrayList<String>();
            // The owner gets six entries, including end, continue and delete; anyone else gets
            // four, with a link to the owner's page instead.
            if (GlobalManager.isUserSelf(travel.getOwner().getId())) { // 发布人是自己
                items.add("播放");
                items.add("分享");
                items.add("结束游迹");
                items.add("继续未完游迹");
                items.add("删除游迹");
                items.add("取消");
            } else {
                items.add("播放");
                items.add("分享");
                items.add("个人主页");
                items.add("取消");
            }
            // The dialog passes back the label text, so each case below must match a label added
            // above exactly. The cancel label has no case and does nothing here.
            new TravelDetailTipDialog(this).initWith(items, new TravelDetailTipDialog.OnItemClickListener() {
                @Override
                public void clicked(String which) {
                    if (travel != null) {
                        switch (which) {
                            case "播放":
                                // Play, share and the profile entry log different analytics events
                                // depending on whether the map is showing.
                                if (isMapShowing()) {
                                    AnalyticsEventUtil.onAnalyticsEvent(TravelDetailActivity.this, "travel_track_change_more_play"); // U-轨迹页-更多按钮-播放
                                } else {
                                    AnalyticsEventUtil.onAnalyticsEvent(TravelDetailActivity.this, "travel_image_text_more_play"); // U-正文页-更多按钮-播放
                                }
                                play();
                                break;
                            case "分享":
                                if (isMapShowing()) {
                                    AnalyticsEventUtil.onAnalyticsEvent(TravelDetailActivity.this, "travel_track_change_more_share"); // U-轨迹页-更多按钮-分享
                                } else {
                                    AnalyticsEventUtil.onAnalyticsEvent(TravelDetailActivity.this, "travel_image_text_more_share"); // U-正文页-更多按钮-分享
                                }
                                // Sharing is skipped when the travel carries no share data.
                                if (travel.getShare() != null) {
                                    SdkShareHelper.newInstance().share(TravelDetailActivity.this, travel.getShare());
                                }
                                break;
                            case "结束游迹":
                                // Ending is sent only for a travel that is still editable;
                                // otherwise a toast explains why and no request goes out.
                                if (!travel.isEditable()) {
                                    ToastUtil.showShortToast(TravelDetailActivity.this, "游迹已完结");
                                    break;
                                }
                                showProgressDialog("请稍候...");
                                SocialService.endTravel(TravelDetailActivity.this, travel.getId(), TAG, new OnRequestCompletedListener<TravelList.Travel>() {
                                    @Override
                                    public void completed(TravelList.Travel response) {
                                        dismissProgressDialog();
                                        if (response == null) {
                                            ToastUtil.showShortToast(TravelDetailActivity.this, "操作失败，请重试");
                                        } else {
                                            // Updated locally instead of reloading. Rebinding row
                                            // 0 refreshes the header's status text, which reads
                                            // isEditable.
                                            travel.setEditable(false);
                                            adapter.notifyItemChanged(0);
                                            ToastUtil.showShortToast(TravelDetailActivity.this, "操作成功");
                                        }
                                    }
                                });
                                break;
                            case "继续未完游迹":
                                if (!travel.isEditable()) {
                                    ToastUtil.showShortToast(TravelDetailActivity.this, "不能编辑已完结的游迹");
                                    break;
                                }
                                // The travel is handed to the editor through the static
                                // GlobalManager.currentEditTravel, and this screen finishes so the
                                // editor replaces it.
                                GlobalManager.currentEditTravel = travel;
                                SocialMainActivity.startActivity(TravelDetailActivity.this, 1); // 游记编辑页面
                                finish();
                                break;
                            case "删除游迹":
                                showProgressDialog("正在删除，请稍候...");
                                SocialService.deleteTravelNote(TravelDetailActivity.this, travel.getId(), TAG, new SocialService.OnDeleteTravelNoteResultListener() {
                                    @Override
                                    public void onResult(boolean success) {
                                        dismissProgressDialog();
                                        if (success == false)
                                            ToastUtil.showShortToast(TravelDetailActivity.this, "删除失败，请重试");
                                        else {
                                            // Other subscribers learn of the deletion through this
                                            // event; the screen then closes.
                                            EventBus.getDefault().post(GlobalManager.WhatHappened.travelNodeDeleted);
                                            finish();
                                        }
                                    }
                                });
                                break;
                            case "个人主页":
                                if (isMapShowing()) {//AnalyticsEventUtil统计U-轨迹页-更多按钮-个人主页
                                    AnalyticsEventUtil.onAnalyticsEvent(TravelDetailActivity.this, "travel_track_change_more_homepage");
                                } else {//AnalyticsEventUtil统计U-正文页-更多按钮-个人主页
                                    AnalyticsEventUtil.onAnalyticsEvent(TravelDetailActivity.this, "travel_image_text__more_homepage");
                                }
                                // Opens the owner's profile with the id and nickname from the
                                // loaded travel.
                                SocialMainActivity.startToUserHome(TravelDetailActivity.this, travel.getOwner().getId(), travel.getOwner().getNick_name());
                                break;
                        }
                    }
                }
            }).show();
        }
    }

    @Click(R.id.textView_changeView)
    void changedView() {
        // The title text decides the direction: the detail label switches to the map, and anything
        // else switches back to the list.
        try {
            Fragment fragment = getFragmentManager().findFragmentByTag(TravelNoteMapFragment.TAG);
            ImageView imageView = (ImageView) findViewById(R.id.imageView_changeView);
            if (textViewTitle.getText().toString().contentEquals("游迹")) {
                viewDetailContainer.setVisibility(View.GONE);
                viewMapContainer.setVisibility(View.VISIBLE);
                textViewTitle.setText("轨迹");
                imageView.setImageResource(R.mipmap.icon_image_white);
                // The map fragment is created on the first switch, from the travel loaded at that
                // moment. Later switches only show or hide it, so its state survives toggling.
                if (fragment == null) {
                    getFragmentManager().beginTransaction().replace(R.id.view_map_container, TravelNoteMapFragment.newInstance(travel), TravelNoteMapFragment.TAG).commit();
                } else {
                    getFragmentManager().beginTransaction().show(fragment).commit();
                }
            } else {
                AnalyticsEventUtil.onAnalyticsEvent(this, "travel_track_change_button"); //U-轨迹页-切换正文页按钮
                viewDetailContainer.setVisibility(View.VISIBLE);
                viewMapContainer.setVisibility(View.GONE);
                textViewTitle.setText("游迹");
                imageView.setImageResource(R.mipmap.icon_track_white);
                // Hiding only when it exists covers a switch back before any map was added.
                if (fragment != null) {
                    getFragmentManager().beginTransaction().hide(fragment).commit();
                }
            }
        } catch (Exception ex) {
            // Exceptions here are logged and swallowed.
            ex.printStackTrace();
        }
    }

    /**
     * Ignored until the travel is loaded.
     */
    private void play() {
        if (travel != null) {
            PlayEntryActivity.startActivity(this, travel);
        }
    }

    /**
     * Rows are laid out as: 0 the author header, 1 to N the travel's N nodes, N + 1 the
     * like-and-share row, and N + 2 onward the comments. With 3 nodes and 2 comments the count is
     * 7: 0 header, 1 to 3 nodes, 4 share row, 5 and 6 comments. Every notify call in the activity
     * computes positions from this layout.
     */
    class TravelAdapter extends RecyclerView.Adapter {
        /**
         * Comment count label inside the share row, captured when that row's holder is created. It
         * is null until then, which updateCommentCount tolerates.
         */
        private TextView textViewComment;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type inflates its own layout and wraps the view in the matching holder
            // class.
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case VIEW_TYPE_USER: {
                    View view = LayoutInflater.from(TravelDetailActivity.this).inflate(R.layout.social_fragment_discovery_item_type_user, parent, false);
                    viewHolder = new UserViewHolderWrapper(view);
                }
                break;
                case VIEW_TYPE_MULTI_PHOTO: {
                    View view = LayoutInflater.from(TravelDetailActivity.this).inflate(R.layout.social_fragment_travel_note_item_type_multi_photo, parent, false);
                    viewHolder = new MultiPhotoViewHolderWrapper(view);
                }
                break;
                case VIEW_TYPE_SHARE: {
                    View view = LayoutInflater.from(TravelDetailActivity.this).inflate(R.layout.social_viewholder_travel_parise, parent, false);
                    viewHolder = new ShareNodeViewHolderWrapper(view);
                }
                break;
                case VIEW_TYPE_SINGLE_PHOTO: {
                    View view = LayoutInflater.from(TravelDetailActivity.this).inflate(R.layout.social_fragment_travel_note_item_type_photo, parent, false);
                    viewHolder = new SinglePhotoViewHolderWrapper(view);
                }
                break;
                case VIEW_TYPE_TEXT: {
                    View view = LayoutInflater.from(TravelDetailActivity.this).inflate(R.layout.social_fragment_travel_note_item_type_text, parent, false);
                    viewHolder = new TextViewHolderWrapper(view);
                }
                break;
                case VIEW_TYPE_COMMENT: {
                    View view = LayoutInflater.from(TravelDetailActivity.this).inflate(R.layout.travel_note_comment_item, parent, false);
                    viewHolder = new CommentItemViewHolder(view);
                }
                break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_TYPE_USER: {
                    UserViewHolderWrapper vh = (UserViewHolderWrapper) viewHolder;
                    if (travel != null) {
                        vh.userViewHolder.setOwner(TravelDetailActivity.this, travel.getOwner(), TAG);
                        // Times from the server are in seconds and are scaled to milliseconds here
                        // and for node dates.
                        vh.userViewHolder.setLastPublishTime(travel.getLast_change_time() * 1000L);
                        final String status = travel.isEditable() ? " 进行中" : " 完结";
                        vh.userViewHolder.setTravelStatus(status);
                    }
                }
                break;
                case VIEW_TYPE_SHARE: {
                    ShareNodeViewHolderWrapper vh = (ShareNodeViewHolderWrapper) viewHolder;
                    if (travel != null) {
                        vh.travelShareViewHolder.setTravel(travel);
                        // Binding the share row also refreshes both comment count labels, so
                        // notifying position N + 1 updates the counts.
                        updateCommentBar(travel.getComment_number());
                    }
                }
                break;
                case VIEW_TYPE_MULTI_PHOTO: {
                    MultiPhotoViewHolderWrapper vh = (MultiPhotoViewHolderWrapper) viewHolder;
                    // getItem maps position p to node p - 1, skipping the header.
                    TravelList.Travel.Node node = getItem(position);
                    vh.multiPhotoViewHolder.setDate(node.getDate() * 1000L);
                    ArrayList<String> list = new ArrayList<String>();
                    // Collects the photo URLs in node order for the grid.
                    for (TravelList.Travel.Node.Photo photo : node.getPhoto_list()) {
                        list.add(photo.getPhoto());
                    }
                    vh.multiPhotoViewHolder.setPhotos(list);
                    vh.multiPhotoViewHolder.setContent(node.getContent());
                    vh.multiPhotoViewHolder.setNode(node);
                    vh.multiPhotoViewHolder.setTravelID(travelId);
                    // A missing or empty address is shown as a single space.
                    vh.multiPhotoViewHolder.setAddress((node.getAddress() != null && !"".equals(node.getAddress())) ? node.getAddress() : " ");
                }
                break;
                case VIEW_TYPE_SINGLE_PHOTO: {
                    SinglePhotoViewHolderWrapper vh = (SinglePhotoViewHolderWrapper) viewHolder;
                    TravelList.Travel.Node node = getItem(position);
                    vh.singlePhotoViewHolder.setDate(node.getDate() * 1000L);
                    // This type is chosen only when the node has exactly one photo, so index 0
                    // exists.
                    vh.singlePhotoViewHolder.setPhoto(node.getPhoto_list().get(0).getPhoto());
                    vh.singlePhotoViewHolder.setContent(node.getContent());
                    vh.singlePhotoViewHolder.setNode(node);
                    vh.singlePhotoViewHolder.setTravelID(travelId);
                    vh.singlePhotoViewHolder.setAddress((node.getAddress() != null && !"".equals(node.getAddress())) ? node.getAddress() : " ");
                }
                break;
                case VIEW_TYPE_TEXT: {
                    TextViewHolderWrapper vh = (TextViewHolderWrapper) viewHolder;
                    TravelList.Travel.Node node = getItem(position);
                    vh.textViewHolder.setContent(node.getContent());
                    vh.textViewHolder.setDate(node.getDate() * 1000L);
                    vh.textViewHolder.setAddress((node.getAddress() != null && !"".equals(node.getAddress())) ? node.getAddress() : " ");
                }
                break;
                case VIEW_TYPE_COMMENT: {
                    CommentItemViewHolder vh = (CommentItemViewHolder) viewHolder;
                    // The comment index is the position minus the N node rows, the header and the
                    // share row. With 3 nodes, position 5 reads comment 0.
                    CommentItem commentItem = commentItems.get(position - getNodeCount() - 2);
                    if (commentItem.getCreator() != null) {
                        vh.textViewUserName.setText(commentItem.getCreator().getNick_name());
                        ImageLoader.getInstance().displayImage(commentItem.getCreator().getHead_photo(), vh.imageViewUserFace);
                    }
                    // A plain comment shows its text; a reply is built as HTML that names the
                    // author it answers.
                    if (commentItem.getAnswer_to() == null) {
                        vh.textViewContent.setText(commentItem.getContent());
                    } else {
                        // The nickname and the content are both HTML-escaped before going into the
                        // markup, so their own angle brackets or ampersands show as text.
                        // String.valueOf turns a null into the text null.
                        String html = String.format("<font color=\"#8E8E8E\">回复</font><font color=\"#F7AB00\">%s</font><font>：%s</font>",
                                TextUtils.htmlEncode(String.valueOf(commentItem.getAnswer_to().getNick_name())), TextUtils.htmlEncode(String.valueOf(commentItem.getContent())));
                        vh.textViewContent.setText(Html.fromHtml(html));
                    }
                    vh.textViewTime.setText(getCustomDateString(commentItem.getCreate_time()));
                    // Ids are compared rather than references, so the highlight still matches when
                    // the list holds a different object for the same comment.
                    if (clickedCommentItem != null && clickedCommentItem.getId() == commentItem.getId()) { // 选中状态
                        vh.rootView.setBackgroundColor(0xFFF4F4F4);
                    } else { // 未选中状态
                        vh.rootView.setBackgroundColor(0xFFFFFFFF);
                    }
                    // Listeners are replaced on every bind, so a recycled row acts on the comment
                    // it now shows.
                    vh.rootView.setOnClickListener(new CommentClickListener(commentItem));
                    vh.imageViewUserFace.setOnClickListener(new CommentUserFaceClickListener(commentItem.getCreator()));
                }
                break;
            }
        }

        private TravelList.Travel.Node getItem(int position) {
            // Position 1 is node 0; only node positions from 1 to N reach here.
            return travel.getNode_list().get(position - 1);
        }

        @Override
        public int getItemCount() {
            // The header and share row are always counted, so an unloaded travel still yields 2.
            return getNodeCount() + getCommentCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) { // 第一个作者信息
                return VIEW_TYPE_USER;
            } else if (position == (getItemCount() - (getCommentCount()) - 1)) { // 分享和评论条
                return VIEW_TYPE_SHARE;
            } else if (position >= (getItemCount() - getCommentCount())) { // 评论状态
                return VIEW_TYPE_COMMENT;
            } else { // 游记列表
                // Node rows pick their type by photo count: none gives text, one gives a single
                // photo, and more give the grid. While travel is null the count is 2 and both
                // positions are claimed above, so this branch never runs without a travel.
                if (travel.getNode_list().get(position - 1).getPhoto_list().isEmpty()) { // 仅文字
                    return VIEW_TYPE_TEXT;
                }
                if (travel.getNode_list().get(position - 1).getPhoto_list().size() == 1) { // 单张图
                    return VIEW_TYPE_SINGLE_PHOTO;
                } else { // 大于1张图
                    return VIEW_TYPE_MULTI_PHOTO;
                }
            }
        }

        /**
         * Used only to pick layouts and holders; the values just need to be distinct.
         */
        private static final int VIEW_TYPE_USER = 1;
        private static final int VIEW_TYPE_MULTI_PHOTO = 7;
        private static final int VIEW_TYPE_SINGLE_PHOTO = 6;
        private static final int VIEW_TYPE_TEXT = 5;
        private static final int VIEW_TYPE_SHARE = 4;
        private static final int VIEW_TYPE_COMMENT = 9;

        /**
         * Reports 0 until the travel is loaded.
         */
        private int getCommentCount() {
            int count = 0;
            if (travel != null && commentItems != null) {
                count = commentItems.size();
            }
            return count;
        }

        /**
         * Takes Unix seconds and widens to long before multiplying, so large values do not
         * overflow int; it formats in the device's time zone. Calendar months start at 0, hence
         * the + 1: March 5 at 09:07 becomes 03月05日 09:07.
         */
        private String getCustomDateString(int ticksWithSeconds) {
            long ticks = ((long) ticksWithSeconds) * 1000;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ticks);
            return String.format("%s月%s日 %s:%s",
                    formatToDoubleDigit(calendar.get(Calendar.MONTH) + 1),
                    formatToDoubleDigit(calendar.get(Calendar.DAY_OF_MONTH)),
                    formatToDoubleDigit(calendar.get(Calendar.HOUR_OF_DAY)),
                    formatToDoubleDigit(calendar.get(Calendar.MINUTE)));
        }

        private String formatToDoubleDigit(int n) {
            // Pads 0 to 9 with a leading zero: 7 gives 07, 12 gives 12.
            return (n >= 0 && n <= 9) ? "0" + n : Integer.toString(n);
        }

        /**
         * The wrappers below adapt holder classes from other screens to RecyclerView.ViewHolder so
         * this adapter can use them.
         */
        private class UserViewHolderWrapper extends RecyclerView.ViewHolder {
            private UserViewHolder userViewHolder;

            public UserViewHolderWrapper(View itemView) {
                super(itemView);
                userViewHolder = new UserViewHolder(itemView);
            }
        }

        private class ShareNodeViewHolderWrapper extends RecyclerView.ViewHolder {
            private TravelPraiseViewHolder travelShareViewHolder;

            public ShareNodeViewHolderWrapper(View itemView) {
                super(itemView);
                travelShareViewHolder = new TravelPraiseViewHolder(TravelDetailActivity.this, itemView);
                // Stores the share row's count label in the adapter for updateCommentCount; a
                // newly created share row replaces it.
                textViewComment = travelShareViewHolder.getTextViewCommentCount();
            }
        }

        private class TextViewHolderWrapper extends RecyclerView.ViewHolder {
            private TravelNoteAdapter.TextViewHolder textViewHolder;

            public TextViewHolderWrapper(View itemView) {
                super(itemView);
                textViewHolder = new TravelNoteAdapter.TextViewHolder(itemView);
            }
        }

        private class SinglePhotoViewHolderWrapper extends RecyclerView.ViewHolder {
            private TravelNoteAdapter.SinglePhotoViewHolder singlePhotoViewHolder;

            public SinglePhotoViewHolderWrapper(View itemView) {
                super(itemView);
                singlePhotoViewHolder = new TravelNoteAdapter.SinglePhotoViewHolder(TravelDetailActivity.this, itemView);
            }
        }

        private class MultiPhotoViewHolderWrapper extends RecyclerView.ViewHolder {
            private TravelNoteAdapter.MultiPhotoViewHolder multiPhotoViewHolder;

            public MultiPhotoViewHolderWrapper(View itemView) {
                super(itemView);
                multiPhotoViewHolder = new TravelNoteAdapter.MultiPhotoViewHolder(TravelDetailActivity.this, itemView);
            }
        }

        private class CommentItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageViewUserFace;
            public TextView textViewUserName;
            public TextView textViewContent;
            public TextView textViewTime;
            /**
             * Kept to set the selection background and the tap listener on the whole row.
             */
            public View rootView;

            public CommentItemViewHolder(View itemView) {
                super(itemView);
                imageViewUserFace = (ImageView) itemView.findViewById(R.id.imageView_comment_item_userFace);
                textViewUserName = (TextView) itemView.findViewById(R.id.textView_comment_item_userName);
                textViewContent = (TextView) itemView.findViewById(R.id.textView_comment_item_content);
                textViewTime = (TextView) itemView.findViewById(R.id.textView_comment_item_time);
                rootView = itemView;
            }
        }

        private int getNodeCount() {
            // Zero before the travel loads.
            return travel == null ? 0 : travel.getNode_list().size();
        }

        /**
         * Writes to the share row's label only if that row has been created.
         */
        public void updateCommentCount(int count) {
            if (textViewComment != null) {
                textViewComment.setText(String.format("共%d条评论", count));
            }
        }
    }

    /**
     * Runs when EventBus posts a popup result; deleteComment removes the selected comment on the
     * server and then from the list.
     */
    public void onEvent(TravelDetailPopupHelper.WhichTodo whichTodo) {
        switch (whichTodo) {
            case deleteComment:
                // Nothing is deleted when no comment is selected.
                if (clickedCommentItem != null) {
                    showProgressDialog("正在删除评论，请稍候...");
                    SocialService.deleteComment(TravelDetailActivity.this, clickedCommentItem.getId(), new OnRequestCompletedListener<String>() {
                        @Override
                        public void completed(String response) {
                            dismissProgressDialog();
                            if (response == null)
                                ToastUtil.showShortToast(TravelDetailActivity.this, "删除失败，请重试");
                            else {
                                // The index is read before removal because the removed row's
                                // position, N + 2 + index, depends on it. With 3 nodes, index 1
                                // removes row 6.
                                int position = commentItems.indexOf(clickedCommentItem);
                                commentItems.remove(position);
                                // The local count is decremented instead of reloading the travel.
                                travel.setComment_number(travel.getComment_number() - 1);
                                adapter.notifyItemRemoved(travel.getNode_list().size() + 2 + position);
                                updateCommentBar(travel.getComment_number());
                                // Clearing the selection keeps the next post from being sent as a
                                // reply.
                                clickedCommentItem = null;
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Handles events from the share row's holder that show or hide the floating comment bar.
     */
    public void onEvent(TravelPraiseViewHolder.WhichTodo whichTodo) {
        switch (whichTodo) {
            case showCommentBar:
                // Shown only when the travel has more than three comments; with exactly 3 it stays
                // hidden.
                if (travel.getComment_number() > 3) viewCommentBar.setVisibility(View.VISIBLE);
                break;
            case hideCommentBar:
                viewCommentBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Receives the detail request result. A null travel means failure, and the screen exits
     * through onBackPressed.
     */
    class LoadTravelDetailResultListener implements SocialService.OnLoadTravelDetailResultListener {
        @Override
        public void onResult(TravelList.Travel travel) {
            dismissProgressDialog();
            if (travel == null) {
                onBackPressed();
            } else {
                // Stored before requesting comments, so the adapter counts nodes when notified.
                TravelDetailActivity.this.travel = travel;
                // The first-page URL is built from a fixed endpoint with the travel id in the %d
                // slot; later pages use links the server returns.
                final String api = "http://api.service.example" + "/social/travel/comment/?travel=%d";
                String url = String.format(api, travel.getId());
                SocialService.getComments(TravelDetailActivity.this, url, TAG, new OnRequestCompletedListener<Pageable<CommentItem>>() {
                    @Override
                    public void completed(Pageable<CommentItem> response) {
                        dismissProgressDialog();
                        if (response != null) {
                            if (response.getResults() != null) {
                                commentItems.addAll(response.getResults());
                            }
                            pageLink = response.getLinks();
                        }
                        // Refreshes the whole list even when the comments request failed, so the
                        // travel's nodes still appear.
                        adapter.notifyDataSetChanged();
                        // GlobalManager's static listener, if set, is told that binding has
                        // finished.
                        if (GlobalManager.onCommentBindCompletedListener != null) {
                            GlobalManager.onCommentBindCompletedListener.onCompleted();
                        }
                        //带地图启动
                        if (defaultShowView == DEFAULT_SHOW_MAP) {
                            // With the map requested, changedView switches to it, provided the
                            // title still holds the detail label.
                            changedView();
                        } else {
                            // Otherwise the detail container is made visible.
                            viewDetailContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts the text in the comment box as a new comment, or as a reply when the selected comment
     * has an author.
     */
    class CommentPostClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final String content = editTextComment.getText().toString();
            // Empty text is refused with a toast before any login check.
            if (Util.isNullOrEmpty(content)) {
                ToastUtil.showShortToast(TravelDetailActivity.this, "请输入评论内容");
            } else {
                // A login in progress only gets a toast. A logged-out user is sent to login, and
                // the typed text remains.
                if (TheApplication.loginState == LoginState.Logging) {
                    ToastUtil.showShortToast(TravelDetailActivity.this, "正在登录，请稍候...");
                } else if (TheApplication.loginState == LoginState.NotLogin) {
                    LoginMainActivity.startToLogin(TravelDetailActivity.this);
                } else {
                    PostCommentRequest request = null;
                    // A reply carries the selected comment author's user id in answer_to; without
                    // a creator it falls back to a plain comment.
                    if (clickedCommentItem != null && clickedCommentItem.getCreator() != null) {
                        request = new AnswerCommentRequest();
                        AnswerCommentRequest answerCommentRequest = (AnswerCommentRequest) request;
                        answerCommentRequest.setAnswer_to(clickedCommentItem.getCreator().getUser_id());
                    } else {
                        request = new PostCommentRequest();
                    }
                    if (request != null) {
                        request.setContent(content);
                        // Creation time is sent as Unix seconds in an int.
                        request.setCreate_time((int) (Calendar.getInstance().getTimeInMillis() / 1000));
                        request.setTravel(travelId);
                        showProgressDialog("正在评论，请稍候...");
                        SocialService.postComment(TravelDetailActivity.this, request, new OnRequestCompletedListener<CommentItem>() {
                            @Override
                            public void completed(CommentItem response) {
                                dismissProgressDialog();
                                if (response == null) { // 评论失败
                                    ToastUtil.showShortToast(TravelDetailActivity.this, "评论发布失败，请检查网络");
                                } else { // 评论成功
                                    editTextComment.setText("");
                                    editTextComment.setHint("评论一下...");
                                    // The count is bumped locally, and the new comment goes to the
                                    // head of the list.
                                    travel.setComment_number(travel.getComment_number() + 1);
                                    commentItems.add(0, response);
                                    // After insertion the head comment sits at count minus comment
                                    // count, which is N + 2. With 3 nodes and now 3 comments, a
                                    // count of 8 gives position 5.
                                    int position = adapter.getItemCount() - commentItems.size();
                                    adapter.notifyItemInserted(position);
                                    // The old selection's index is read after the insert, so it
                                    // already includes the one-row shift, and that row is
                                    // refreshed to clear its highlight. With no selection the
                                    // index is -1, and the refresh falls on the share row at N +
                                    // 1.
                                    int clickedCommentItemIndex = commentItems.indexOf(clickedCommentItem);
                                    clickedCommentItem = null;
                                    adapter.notifyItemChanged(travel.getNode_list().size() + 2 + clickedCommentItemIndex);
                                    updateCommentBar(travel.getComment_number());
                                    try {
                                        // Hiding the keyboard is best effort; any exception is
                                        // ignored.
                                        InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        systemService.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Tapping a comment toggles its selection. Selecting someone else's comment prepares a reply;
     * selecting one's own offers deletion.
     */
    class CommentClickListener implements View.OnClickListener {
        private CommentItem commentItem;

        public CommentClickListener(CommentItem commentItem) {
            this.commentItem = commentItem;
        }

        @Override
        public void onClick(View v) {
            // A second tap on the selected comment resets the hint and redraws that row.
            if (clickedCommentItem != null && clickedCommentItem.getId() == commentItem.getId()) { // 取消选中状态
                editTextComment.setHint("评论一下...");
                // The row index is computed before the selection is cleared. When the row rebinds,
                // clickedCommentItem is null, so it draws unselected.
                adapter.notifyItemChanged(travel.getNode_list().size() + 2 + commentItems.indexOf(clickedCommentItem));
                clickedCommentItem = null;
            } else { // 新的选中状态
                clickedCommentItem = commentItem;
                // All comment rows are redrawn, so the previous highlight clears and the new one
                // appears.
                adapter.notifyItemRangeChanged(adapter.getItemCount() - commentItems.size(), commentItems.size());
                if (commentItem.getCreator() != null) {
                    // For one's own comment the delete prompt opens; the deletion itself runs in
                    // onEvent when a deleteComment event arrives.
                    if (GlobalManager.isUserSelf(commentItem.getCreator().getUser_id())) { // 自己删除自己评论
                        editTextComment.setHint("评论一下...");
                        TravelDetailPopupHelper popupHelper = new TravelDetailPopupHelper();
                        popupHelper.deleteCommentForResult(TravelDetailActivity.this);
                    } else { // 回复评论
                        editTextComment.setHint(String.format("回复%s：", commentItem.getCreator().getNick_name()));
                        // Focus and the soft keyboard are requested so the reply can be typed at
                        // once.
                        editTextComment.requestFocus();
                        InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        systemService.showSoftInput(editTextComment, 0);
                    }
                }
            }
        }
    }

    /**
     * Opens the profile of a comment's author; comments without a creator ignore the tap.
     */
    class CommentUserFaceClickListener implements View.OnClickListener {
        private RelationList.User user;

        public CommentUserFaceClickListener(RelationList.User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            if (user != null) {
                SocialMainActivity.startToUserHome(TravelDetailActivity.this, user.getUser_id(), user.getNick_name());
            }
        }
    }

    /**
     * Keeps the share row's label and the floating bar's label showing the same count.
     */
    private void updateCommentBar(int count) {
        adapter.updateCommentCount(count);
        textViewCommentCount.setText(String.format("共%d条评论", count));
    }

    /**
     * True whenever the title differs from the detail label that changedView sets for the list
     * view.
     */
    private boolean isMapShowing() {
        return !textViewTitle.getText().toString().contentEquals("游迹");
    }

    /**
     * Requests the guide overlay under a key built from TAG, with its own layout.
     */
    private void showGuideLayer() {
        GuideLayerDialog.getInstance(this, TAG + "_dim_layer_travel_detail", R.layout.dim_layer_travel_detail).showAuto();
    }
}
