/*
 * Binds one user row of a discovery list: the owner's nickname, a round-cropped avatar, last
 * publish time, travel status and a follow button. setOwner stores the context, tag and owner that
 * the click listeners set up in the constructor read later, so it must run before those clicks do
 * anything useful. Avatars come from BitmapCacheManager, keyed by tag and URL, or are fetched with
 * Volley, cropped round and cached. Follow clicks call SocialService, update the owner model and
 * redraw the button through setFollow.
 */
package com.brasaza.app.social.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.social.SocialMainActivity;
import com.brasaza.app.social.managers.BitmapCacheManager;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.TravelList;

public class UserViewHolder {

    private ImageView ivUserIcon;

    private TextView tvUsername;

    private TextView tvPublishTime;

    private TextView tvStatus;

    private TextView tvFollow;

    private Context context;

    private String tag;

    /**
     * The owner currently bound to this holder; async callbacks compare their captured owner
     * against it so a rebound row is not redrawn with another user's state.
     */
    private TravelList.Travel.Owner owner;

    public UserViewHolder(View itemView){

        ivUserIcon = (ImageView) itemView.findViewById(R.id.social_fragment_discovery_item_type_user_iv_icon);
        tvUsername = (TextView) itemView.findViewById(R.id.social_fragment_discovery_item_type_user_tv_name);
        tvPublishTime = (TextView) itemView.findViewById(R.id.social_fragment_discovery_item_type_user_tv_last_publish_time);
        tvStatus = (TextView) itemView.findViewById(R.id.social_fragment_discovery_item_type_user_tv_status);
        tvFollow = (TextView) itemView.findViewById(R.id.social_fragment_discovery_item_type_user_tv_follow);

        ivUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Owner stays null until setOwner runs, so early taps are ignored.
                if(owner != null)
                    SocialMainActivity.startToUserHome(context, owner.getId(), owner.getNick_name());
            }
        });

        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to login instead of following.
                if (TheApplication.user == null) {
                    LoginMainActivity.startToLogin(context);
                } else {
                    // The action is chosen from the button's current text: setFollow shows labels
                    // matching these two checks only when the owner is already followed, so a
                    // match means unfollow.
                    String text = ((TextView) v).getText().toString();
                    Log.d(tag, text);
                    // Captured so the async result updates the owner that was clicked, even if the
                    // holder has since been bound to someone else; the view is redrawn only while
                    // that owner is still bound.
                    final TravelList.Travel.Owner target = owner;
                    if (text.contains("已") || text.contains("互相")) {
                        SocialService.unFollow(context, owner.getId(), tag, new SocialService.OnUnFollowUserResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                                if (!isOk) return;
                                target.setHas_focused(false);
                                if (target == owner) setFollow(target);
                            }
                        });
                    } else {
                        if (owner != null) {
                            SocialService.followTo(context, owner.getId(), tag, new SocialService.OnFollowUserResultListener() {
                                @Override
                                public void onResult(int relation_id, boolean is_mutual) {
                                    target.setIs_mutual(is_mutual);
                                    target.setHas_focused(true);
                                    target.setRelation_id(relation_id);
                                    if (target == owner) setFollow(target);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * On a cache miss the default icon shows at once and a request starts; the URL stored as the
     * view's tag marks which image the view still wants, so a late response for a recycled view
     * only fills the cache.
     */
    public void setUsericon(final Context context, final String iconUrl, final String tag){

        if (BitmapCacheManager.get(tag,iconUrl) == null) {

            ivUserIcon.setTag(iconUrl);
            ivUserIcon.setImageResource(R.mipmap.icon_default_mine_user);

            // Max width and height come from the view's size at request time; Volley treats 0 as
            // no limit, so an unmeasured view gets the full-size image.
            ImageRequest request = new ImageRequest(
                    iconUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {

                            Bitmap roundBitmap = BitmapUtil.getCroppedRoundBitmap(bitmap);
                            BitmapCacheManager.put(tag,iconUrl,roundBitmap);
                            if (ivUserIcon.getTag() != null && ivUserIcon.getTag().equals(iconUrl)) {
                                ivUserIcon.setImageBitmap(roundBitmap);
                            }
                        }
                    }, ivUserIcon.getWidth(), ivUserIcon.getHeight(), ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, null);

            // The request carries the same tag as the cache entries, grouping it with that
            // screen's other requests.
            request.setTag(tag);
            VolleyManager.getInstance(context).executeRequest(request);
        }else{
            ivUserIcon.setTag(iconUrl);
            ivUserIcon.setImageBitmap(BitmapCacheManager.get(tag,iconUrl));
        }
    }

    public void setLastPublishTime(long time){

        String date = DateTimeUtil.getSmartDateString(time);
        Log.d("info", date);
        tvPublishTime.setText(date);
    }

    /**
     * Stores the context and tag the click listeners use later, then draws name, avatar and follow
     * state.
     */
    public void setOwner(Context context, TravelList.Travel.Owner owner, String tag) {
        this.context = context;
        this.tag = tag;
        this.owner = owner;
        tvUsername.setText(owner.getNick_name());
        if (owner.getHead_photo() != null && !"".equals(owner.getHead_photo())) {
            setUsericon(context, owner.getHead_photo(), tag);
        } else {
            // Clearing the tag stops a pending avatar response for a previous owner from replacing
            // the default icon.
            ivUserIcon.setTag(null);
            ivUserIcon.setImageResource(R.mipmap.icon_default_mine_user);
        }

        // The follow button is hidden on the user's own row; INVISIBLE keeps its space so the
        // layout does not shift.
        if (TheApplication.user != null && TheApplication.user.getId() == owner.getId()) {
            tvFollow.setVisibility(View.INVISIBLE);
        } else {
            tvFollow.setVisibility(View.VISIBLE);
        }
        setFollow(owner);
    }

    public void setTravelStatus(String status){

        tvStatus.setText(status);
    }

    /**
     * Maps two flags to three labels and icons; is_mutual is only consulted when the owner is
     * followed.
     */
    private void setFollow(TravelList.Travel.Owner owner) {
        if (owner.isHas_focused()) {
            if (owner.is_mutual()) {
                tvFollow.setText("互相关注");
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_follow_together_border_white, 0, 0, 0);
            } else {
                tvFollow.setText("已关注");
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_followwed_border_white, 0, 0, 0);
            }
        } else {
            tvFollow.setText("加关注");
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_follow_border_white, 0, 0, 0);
        }
    }


}
