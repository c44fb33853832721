/*
 * Backs a paged RecyclerView of user relations whose behaviour depends on a showType value fixed
 * at construction. Pages arrive through addMoreItems and are appended to a list the adapter
 * creates itself. Each bind shows the user's nickname, avatar and follow-state icon, and attaches
 * listeners that hold the relation object rather than a position. Tapping a row opens that user's
 * home page, choosing the relation's side by showType. Tapping the icon follows or unfollows
 * through SocialService, and the callback finds the relation's current index to update that row,
 * or in one case remove it.
 */
package com.brasaza.app.social.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.social.RelationListFragment;
import com.brasaza.app.social.SocialMainActivity;
import com.brasaza.app.social.managers.GlobalManager;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.RelationList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class RelationAdapter extends RecyclerView.Adapter {
    /**
     * Created empty in the constructor, grown only through addMoreItems and shrunk by the unfollow
     * callback. It is public, so changes made from outside bypass the adapter's notifications.
     */
    public ArrayList<RelationList.Relation> relations;
    private Context context;
    /**
     * Compared against 3 when a row is tapped and against 4 when an unfollow succeeds; any other
     * value takes the default branches.
     */
    private int showType;

    public RelationAdapter(Context context, int showType) {
        this.context = context;
        this.showType = showType;
        this.relations = new ArrayList<>();

        // Same placeholder icons as the praise list, but with in-memory caching instead of disk
        // caching.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_default_mine_user)
                .showImageForEmptyUri(R.mipmap.icon_default_mine_user)
                .showImageOnFail(R.mipmap.icon_default_mine_user)
                .cacheInMemory(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // init is ignored on a loader that is already initialized, so destroying it first lets
        // this configuration replace whatever the singleton held, for every user of ImageLoader.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FollowUserViewHolder followUserViewHolder = (FollowUserViewHolder)holder;
        // The listeners hold the relation object, not the position, so a tap still acts on the
        // right entry after rows are appended or removed.
        followUserViewHolder.relativeLayout_follow_user_follow_desc.setOnClickListener(new FollowClickListener(relations.get(position)));
        followUserViewHolder.frameLayout_follow_user_root.setOnClickListener(new ViewClickListener(relations.get(position)));

        RelationList.Relation currentRelation = relations.get(position);
        // The displayed user comes from focus_by, falling back to focus_on when it is null.
        RelationList.User currentUser = currentRelation.getFocus_by();
        if (currentUser == null) {
            currentUser = currentRelation.getFocus_on();
        }

        followUserViewHolder.textview_follow_user_name.setText(currentUser.getNick_name());
        String t_faceImageUrl = currentUser.getHead_photo();
        // The avatar URL goes through Util.nullToDefault before display. The loader options
        // already show the default icon for an empty URI or a failed load.
        t_faceImageUrl = Util.nullToDefault(t_faceImageUrl);

        ImageLoader.getInstance().displayImage(t_faceImageUrl, followUserViewHolder.imageview_follow_user_face);

        /**
         * 关注,已关注,互粉,状态显示
         * */
        if (currentRelation.is_mutual()) {
            //已互粉
            followUserViewHolder.imageview_follow_user_follow_desc.setImageResource(R.mipmap.icon_follow_together_with_white_bg);
        } else if (currentRelation.isHas_focused()) {
            //已关注
            followUserViewHolder.imageview_follow_user_follow_desc.setImageResource(R.mipmap.icon_followwed_with_white_bg);
        } else {
            //未关注
            followUserViewHolder.imageview_follow_user_follow_desc.setImageResource(R.mipmap.icon_follow_with_white_bg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowUserViewHolder(LayoutInflater.from(context).inflate(R.layout.social_follow_user_item, parent,false));
    }

    @Override
    public int getItemCount() {
        // The list is created in the constructor, so a count of 0 means no page has been added
        // yet.
        return relations.size();
    }

    public void addMoreItems(ArrayList<RelationList.Relation> items) {
        if (items != null) {
            this.relations.addAll(items);
            // Appends rather than replaces, so each call adds one page. A null page is ignored,
            // and the whole list is refreshed rather than just the inserted range.
            notifyDataSetChanged();
        }
    }

    class FollowUserViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageview_follow_user_face;
        public TextView textview_follow_user_name;
        public TextView textview_follow_user_follow_count;
        public TextView textview_follow_user_fans_count;
        public ImageView imageview_follow_user_follow_desc;
        public RelativeLayout relativeLayout_follow_user_follow_desc;
        public FrameLayout frameLayout_follow_user_root;

        public FollowUserViewHolder(View itemView) {
            super(itemView);
            imageview_follow_user_face = (ImageView) itemView.findViewById(R.id.imageview_follow_user_face);
            textview_follow_user_name = (TextView) itemView.findViewById(R.id.textview_follow_user_name);
            textview_follow_user_follow_count = (TextView) itemView.findViewById(R.id.textview_follow_user_follow_count);
            textview_follow_user_fans_count = (TextView) itemView.findViewById(R.id.textview_follow_user_fans_count);
            imageview_follow_user_follow_desc = (ImageView) itemView.findViewById(R.id.imageview_follow_user_follow_desc);
            relativeLayout_follow_user_follow_desc = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_follow_user_follow_desc);
            frameLayout_follow_user_root = (FrameLayout) itemView.findViewById(R.id.frameLayout_follow_user_root);
        }
    }

    /**
     * 点击好友列表,去用户空间
     */
    class ViewClickListener implements View.OnClickListener {
        private RelationList.Relation currentRelation;

        public ViewClickListener(RelationList.Relation relation) {
            currentRelation = relation;
        }

        @Override
        public void onClick(View v) {
            if (currentRelation != null) {
                int clickedUserID ;
                String clickedUserName;
                // Unlike binding, the side is chosen by showType rather than by which user is
                // non-null. focus_by is used when showType is 3 and focus_on otherwise, so the
                // chosen side must be present for that type.
                if(RelationAdapter.this.showType == 3){
                    clickedUserID = currentRelation.getFocus_by().getUser_id();
                    clickedUserName = currentRelation.getFocus_by().getNick_name();
                }else{
                    clickedUserID = currentRelation.getFocus_on().getUser_id();
                    clickedUserName= currentRelation.getFocus_on().getNick_name();
                }
                SocialMainActivity.startToUserHome(context,clickedUserID,clickedUserName);
            }
        }
    }

    class FollowClickListener implements View.OnClickListener {
        private RelationList.Relation currentRelation;

        public FollowClickListener(RelationList.Relation relation) {
            currentRelation = relation;
        }

        @Override
        public void onClick(View v) {
            if (currentRelation != null) {
                RelationList.User user = currentRelation.getFocus_by();
                if (user == null) {
                    user = currentRelation.getFocus_on();
                }

                // Being followed or being mutual both lead to an unfollow; only the state with
                // neither flag sends a follow request.
                if (currentRelation.is_mutual() || currentRelation.isHas_focused()) {
                    SocialService.unFollow(context, user.getUser_id(), RelationListFragment.TAG, new SocialService.OnUnFollowUserResultListener() {
                        @Override
                        public void onResult(boolean success) {
                            if (!success) {
                                ToastUtil.showShortToast(context, "取消关注失败，请重试");
                            } else {
                                // The index is looked up when the callback runs because the list
                                // may have changed while the request was in flight. If the
                                // relation is gone, the result is dropped.
                                int relationIndex = relations.indexOf(currentRelation);
                                if (relationIndex < 0) {
                                    return;
                                }
                                // When GlobalManager.isUserSelf accepts
                                // RelationListFragment.userID and showType is 4, the row is
                                // removed outright. In every other case the row stays and only its
                                // flags are cleared, so it rebinds with the follow icon.
                                if (GlobalManager.isUserSelf(RelationListFragment.userID) && showType == 4) {
                                    // Removing the entry before notifyItemRemoved keeps the
                                    // adapter's count in step with the notification.
                                    relations.remove(currentRelation);
                                    notifyItemRemoved(relationIndex);
                                } else {
                                    currentRelation.setIs_mutual(false);
                                    currentRelation.setHas_focused(false);
                                    notifyItemChanged(relationIndex);
                                }
                            }
                        }
                    });
                } else {
                    SocialService.followTo(context, user.getUser_id(), RelationListFragment.TAG, new SocialService.OnFollowUserResultListener() {
                        @Override
                        public void onResult(int relationID, boolean isFollowTogether) {
                            // A relation id of zero or below means failure. Otherwise the relation
                            // is marked followed, and mutual when the result says so, and the new
                            // id is stored before its current row is redrawn.
                            if (relationID <= 0) {
                                ToastUtil.showShortToast(context, "关注失败，请重试");
                            } else {
                                currentRelation.setHas_focused(true);
                                currentRelation.setIs_mutual(isFollowTogether);
                                currentRelation.setRelation_id(relationID);
                                notifyItemChanged(relations.indexOf(currentRelation));
                            }
                        }
                    });
                }
            }
        }
    }

}
