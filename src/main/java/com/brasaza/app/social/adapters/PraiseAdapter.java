/*
 * Backs a RecyclerView of users drawn from a list of relations, showing each one's nickname,
 * avatar and a follow-state icon, and handling taps on the row and on the icon. Binding reads the
 * user from focus_by, or from focus_on when that is null, and picks the icon from the relation's
 * mutual and followed flags. Tapping the icon follows or unfollows through SocialService. On
 * success the relation's flags are updated and that row is rebound, so the icon is redrawn from
 * the new flags.
 */
package com.brasaza.app.social.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.constant.ToastUtil;
import com.brasaza.app.R;
import com.brasaza.app.social.RelationListFragment;
import com.brasaza.app.social.SocialMainActivity;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.RelationList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class PraiseAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the caller by reference. The adapter reads it on bind and on click but never
     * adds or removes entries, so a caller that changes it must notify the adapter itself.
     */
    public ArrayList<RelationList.Relation> relations;
    private Context context;

    public PraiseAdapter(Context context, ArrayList<RelationList.Relation> relations) {
        this.context = context;
        this.relations = relations;

        // Avatar options: the default user icon shows while loading, for an empty URI and on
        // failure, and loaded images are cached on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_default_mine_user)
                .showImageForEmptyUri(R.mipmap.icon_default_mine_user)
                .showImageOnFail(R.mipmap.icon_default_mine_user)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // Universal Image Loader ignores init on an instance that is already initialized, so the
        // singleton is destroyed first to let this configuration take effect. This replaces the
        // loader setup for the whole app, including one made by another adapter.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return relations == null ? 0 : relations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.social_praise_user_item, parent,false);
        return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder userViewHolder = (UserViewHolder)holder;
        // Listeners are made anew on every bind because holders are recycled. Each captures the
        // adapter position at bind time and looks the relation up again when tapped.
        userViewHolder.frameLayout_follow_user_follow_desc.setOnClickListener(new FollowClickListener(position));
        userViewHolder.frameLayout_follow_user_root.setOnClickListener(new ViewClickListener(position));

        RelationList.Relation currentRelation = relations.get(position);
        // A relation may carry only one side. focus_by is preferred and focus_on is used when it
        // is null, the same choice both click handlers make, so they act on the user shown.
        RelationList.User currentUser = currentRelation.getFocus_by();
        if (currentUser == null) {
            currentUser = currentRelation.getFocus_on();
        }

        userViewHolder.textview_follow_user_name.setText(currentUser.getNick_name());
        ImageLoader.getInstance().displayImage(currentUser.getHead_photo(), userViewHolder.imageview_follow_user_face);

        /**
         * 关注,已关注,互粉,状态显示
         * */
        if (currentRelation.is_mutual()) {
            //已互粉
            userViewHolder.imageview_follow_user_follow_desc.setImageResource(R.mipmap.icon_follow_together_with_white_bg);
        } else if (currentRelation.isHas_focused()) {
            //已关注
            userViewHolder.imageview_follow_user_follow_desc.setImageResource(R.mipmap.icon_followwed_with_white_bg);
        } else {
            //未关注
            userViewHolder.imageview_follow_user_follow_desc.setImageResource(R.mipmap.icon_follow_with_white_bg);
        }
    }


    class UserViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageview_follow_user_face;
        public TextView textview_follow_user_name;
        public ImageView imageview_follow_user_follow_desc;
        public FrameLayout frameLayout_follow_user_follow_desc;
        public FrameLayout frameLayout_follow_user_root;

        public UserViewHolder(View itemView) {
            super(itemView);
            imageview_follow_user_face = (ImageView) itemView.findViewById(R.id.imageview_follow_user_face);
            textview_follow_user_name = (TextView) itemView.findViewById(R.id.textview_follow_user_name);
            imageview_follow_user_follow_desc = (ImageView) itemView.findViewById(R.id.imageview_follow_user_follow_desc);
            frameLayout_follow_user_follow_desc = (FrameLayout) itemView.findViewById(R.id.frameLayout_follow_user_follow_desc);
            frameLayout_follow_user_root = (FrameLayout) itemView.findViewById(R.id.frameLayout_follow_user_root);
        }
    }

    /**
     * 点击好友列表,去用户空间
     */
    class ViewClickListener implements View.OnClickListener {
        private int position;

        public ViewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Resolves the user the same way binding does, so the home page opened is that of the
            // shown row, by id and nickname.
            RelationList.Relation currentRelation = relations.get(position);
            RelationList.User clickedUser = currentRelation.getFocus_by();
            if (clickedUser == null) {
                clickedUser = currentRelation.getFocus_on();
            }
            String clickedUserName = clickedUser.getNick_name();
            int clickedUserID = clickedUser.getUser_id();

            SocialMainActivity.startToUserHome(context, clickedUserID, clickedUserName);

        }
    }

    class FollowClickListener implements View.OnClickListener {
        private int position;

        public FollowClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            RelationList.Relation currentRelation = relations.get(position);
            RelationList.User user = currentRelation.getFocus_by();
            if (user == null) {
                user = currentRelation.getFocus_on();
            }

            // Either flag counts as following, so a mutual relation is also unfollowed; otherwise
            // a follow request is sent.
            if (currentRelation.is_mutual() || currentRelation.isHas_focused()) {
                SocialService.unFollow(context, user.getUser_id(), RelationListFragment.TAG, new SocialService.OnUnFollowUserResultListener() {
                    @Override
                    public void onResult(boolean success) {
                        if (!success) {
                            ToastUtil.showShortToast(context, "取消关注失败，请重试");
                        } else {
                            // Both flags are cleared so the next bind shows the not-followed icon;
                            // notifyItemChanged triggers that rebind.
                            currentRelation.setIs_mutual(false);
                            currentRelation.setHas_focused(false);
                            notifyItemChanged(position);
                        }
                    }
                });
            } else {
                SocialService.followTo(context, user.getUser_id(), RelationListFragment.TAG, new SocialService.OnFollowUserResultListener() {
                    @Override
                    public void onResult(int relationID, boolean isFollowTogether) {
                        // A relation id of zero or below signals failure. A positive id is stored
                        // on the relation along with whether the follow became mutual, so a result
                        // of (57, true) redraws the row with the mutual icon.
                        if (relationID <= 0) {
                            ToastUtil.showShortToast(context, "关注失败，请重试");
                        } else {
                            currentRelation.setHas_focused(true);
                            currentRelation.setIs_mutual(isFollowTogether);
                            currentRelation.setRelation_id(relationID);
                            notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }

}
