/*
 * Binds one travel entry to a fixed-ratio card in a RecyclerView and reacts to taps on it. The
 * constructor sizes the card once and prepares the two status bitmaps. initData then stores the
 * Travel and fills the views from it, and onClick uses that stored Travel to open the detail
 * screen or the owner's home, or to send a praise or unpraise through SocialService. A praise
 * result updates the captured Travel model, and it touches the views only if the holder still
 * shows that same Travel.
 */
package com.brasaza.app.social.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmenex.base.picasso.RoundedTransformation;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.SystemUtil;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.social.SocialMainActivity;
import com.brasaza.app.social.TravelDetailActivity;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.TravelList;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

public class TravelCardViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private static final String TAG = TravelCardViewHolder.class.getName();

    private ImageView ivCover;
    private ImageView psivStatus;
    private CheckedTextView ctvFollow;
    private TextView tvComment;

    private CircularImageView civHeadericon;
    private TextView tvTitle;
    private TextView tvUsername;
    private TextView tvDate;
    private RelativeLayout card;
    private Context context;
    /**
     * Card size in pixels, set once in the constructor and reused as the Picasso resize target and
     * for imageSize.
     */
    private int width;
    private int height;
    private ImageSize imageSize;
    /**
     * The Travel last passed to initData. onClick reads it, so initData must run before any tap is
     * handled.
     */
    private TravelList.Travel travel;

    /**
     * 已结束,正在进行等状态的显示
     */
    private Bitmap bmTravelStatusComplete;
    private Bitmap bmTravelStatusOngoing;

    public TravelCardViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        card = (RelativeLayout) itemView.findViewById(R.id.travel_card);
        ivCover = (ImageView) itemView.findViewById(R.id.travel_card_iv_cover);
        psivStatus = (ImageView) itemView.findViewById(R.id.travel_card_iv_travel_status);
        ctvFollow = (CheckedTextView) itemView.findViewById(R.id.travel_card_ctv_follow);
        tvComment = (TextView) itemView.findViewById(R.id.travel_card_tv_comment);
        civHeadericon = (CircularImageView) itemView.findViewById(R.id.travel_card_civ_headericon);
        tvTitle = (TextView) itemView.findViewById(R.id.travel_card_tv_title);
        tvUsername = (TextView) itemView.findViewById(R.id.travel_card_tv_username);
        tvDate = (TextView) itemView.findViewById(R.id.travel_card_tv_date);

        ViewGroup.LayoutParams params = card.getLayoutParams();
        // The card spans the screen width less 32dp and keeps a 16:9 ratio. For example, a 1080px
        // screen at density 3 gives 1080 − 96 = 984px wide and 984 × 9 / 16 = 553px high, since
        // integer division drops the half.
        params.width = SystemUtil.getScrreenWidthPixels(context) - SystemUtil.dip2px(context, 32);
        params.height = params.width * 9 / 16;
        card.setLayoutParams(params);

        ctvFollow.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        civHeadericon.setOnClickListener(this);
        card.setOnClickListener(this);

        // These are copied from the params just applied, so cover loads ask for exactly the card's
        // size.
        width = params.width;
        height = params.height;
        imageSize = new ImageSize(width, height);

        // Both status images are decoded and corner-rounded once per holder, so binding a new
        // Travel only swaps which bitmap is shown.
        bmTravelStatusComplete = BitmapUtil.getRoundedCornerBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.travel_card_complete),
                SystemUtil.dip2px(context,5), true, false, false, false);
        bmTravelStatusOngoing = BitmapUtil.getRoundedCornerBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.travel_card_ongoing),
                SystemUtil.dip2px(context,5), true, false, false, false);
    }

    /**
     * 设置Travel Card上需要显示的数据
     */
    public void initData(TravelList.Travel travel, boolean isShowStatus){
        this.travel = travel;
        // The status image is still set by setStatus when hidden, so toggling visibility later
        // needs no rebinding.
        if(isShowStatus){
            psivStatus.setVisibility(View.VISIBLE);
        }else{
            psivStatus.setVisibility(View.GONE);
        }
        // A Travel that is no longer editable is treated as finished.
        setStatus(!travel.isEditable());                      // 是否已结束
        setFollow(travel.getPraise_number(), travel.isHas_praised());    // 点赞数，是否已经点赞
        setComment(travel.getComment_number());               // 评论数
        setHeaderIcon(travel.getOwner().getHead_photo());     // 用户头像图片
        setTitle(travel.getTitle());                          // 行程标题
        setUsername(travel.getOwner().getNick_name());        // 用户名
        // The value is treated as seconds and multiplied by 1000L, so the product is computed as a
        // long in the milliseconds that setLastChangeDate expects.
        setLastChangeDate(travel.getLast_change_time()*1000L);    // 最后变化时间
        setCover(travel.getCover());                          // 封面图片
    }

     /**
     * 设置点赞数，是否已点赞
     * @param follows
     * @param isFollow
     */
    private void setFollow(int follows, boolean isFollow){
        ctvFollow.setText(String.valueOf(follows));
        ctvFollow.setChecked(isFollow);
    }

    /**
     * 设置评论数
     * @param comments
     */
    private void setComment(int comments){
        tvComment.setText(String.valueOf(comments));
    }

    /**
     * 设置封面,Bitmap对象
     * @param cover
     */
    private void setCover(Bitmap cover){
        ivCover.setImageBitmap(cover);
    }

    /**
     * 设置封面，url形式
     * @param coverUrl
     */
    private void setCover(String coverUrl){
        // The cover is fetched by URL, rounded with a 5dp radius and resized to the card's pixel
        // size with centerCrop, so it fills the card without distortion. The same placeholder
        // shows while loading and after an error. Picasso replaces any earlier request for
        // ivCover, so a recycled holder does not keep the previous cover.
        Picasso.with(context).load(coverUrl).noFade()
                .transform(new RoundedTransformation(SystemUtil.dip2px(context, 5), 0))
                .placeholder(R.mipmap.social_cover_placeholder)
                .error(R.mipmap.social_cover_placeholder)
                .resize(width, height).centerCrop()
                .into(ivCover);
    }

    /**
     * 显示行程是否已经结束的状态
     * @param isFinish
     */
    private void setStatus(boolean isFinish){
        if(isFinish){
            /**
             * 显示“已结束”
             */
            psivStatus.setImageBitmap(bmTravelStatusComplete);
        }else{
            /**
             * 显示“进行中”
             */
            psivStatus.setImageBitmap(bmTravelStatusOngoing);
        }
    }

    /**
     * 设置header icon
     * @param headerUrl
     */
    private void setHeaderIcon(String headerUrl){
        // On a null or empty URL nothing is loaded, and the view shows the default icon.
        if(headerUrl != null && !"".equals(headerUrl)){
            Picasso.with(context).load(headerUrl)
                    .placeholder(R.mipmap.icon_default_mine_user)
                    .into(civHeadericon);
        }else{
            // Cancelling the pending request stops a load started for a previously bound Travel
            // from later overwriting the default icon in this reused view.
            Picasso.with(context).cancelRequest(civHeadericon);
            civHeadericon.setImageResource(R.mipmap.icon_default_mine_user);
        }
    }

    /**
     * 设置旅行标题
     * @param title
     */
    private void setTitle(String title){
        tvTitle.setText(title);
    }

    /**
     * 设置用户名
     * @param username
     */
    private void setUsername(String username){
        tvUsername.setText(username);
    }

    /**
     * 设置最后编辑时间
     * @param timeInMillis
     */
    private void setLastChangeDate(long timeInMillis){
        tvDate.setText(DateTimeUtil.getDateString(timeInMillis));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.travel_card:           // 进入旅行行程详情
                // The card tap and the comment tap open the same detail screen for the stored
                // travel. They differ only in the third argument, 1 here and 0 for comments.
                TravelDetailActivity.start(context, travel.getId(), 1);
                break;
            case R.id.travel_card_ctv_follow:   // 点赞
                // Any state other than Logged, including a login still in progress, sends the user
                // to the login screen instead of praising.
                if(TheApplication.loginState != LoginState.Logged){
                    LoginMainActivity.startToLogin(context);
                }else{
                    // The button stays disabled until the server result arrives, so repeated taps
                    // cannot send a second request for one toggle. Both callbacks enable it again
                    // whatever the outcome.
                    ctvFollow.setEnabled(false);
                    // The tapped Travel is captured because the holder may be rebound to another
                    // Travel before the callback runs, and the model change must go to the item
                    // that was tapped.
                    final TravelList.Travel tapped = travel;
                    /**
                     * 没有点赞
                     */
                    if(!travel.isHas_praised()){
                        // The branch is chosen from the model's has_praised flag, not from the
                        // view's checked state.
                        SocialService.praiseTo(context, travel.getId(), new SocialService.OnPraiseTravelResultListener() {
                            @Override
                            public void onResult(boolean success) {
                                ctvFollow.setEnabled(true);
                                if (success){
                                    // On success the count is adjusted locally by one instead of
                                    // being reloaded, so 12 becomes 13. On failure neither the
                                    // model nor the view changes.
                                    tapped.setPraise_number(tapped.getPraise_number() + 1);
                                    tapped.setHas_praised(true);
                                    // Views are refreshed only if this holder still shows the
                                    // tapped Travel. Otherwise they now display another item and
                                    // are left alone.
                                    if (travel == tapped) {
                                        ctvFollow.setChecked(true);
                                        ctvFollow.setText(tapped.getPraise_number() + "");
                                    }
                                    // notifyChanged runs after the model fields are set, whether
                                    // or not the views were touched.
                                    tapped.notifyChanged();
                                }
                            }
                        });
                    }else{  // 取消点赞
                        SocialService.unPraise(context, travel.getId(), new SocialService.OnUnPraiseTravelResultListener() {
                            @Override
                            public void onResult(boolean success) {
                                ctvFollow.setEnabled(true);
                                if(success){
                                    // Unpraise mirrors the praise path, with the count lowered by
                                    // one, so 13 becomes 12.
                                    tapped.setPraise_number(tapped.getPraise_number() - 1);
                                    tapped.setHas_praised(false);
                                    if (travel == tapped) {
                                        ctvFollow.setChecked(false);
                                        ctvFollow.setText(tapped.getPraise_number() + "");
                                    }
                                    tapped.notifyChanged();
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.travel_card_tv_comment:   // 进入回复页面
                TravelDetailActivity.start(context, travel.getId(), 0);
                break;
            case R.id.travel_card_civ_headericon: // 进入用户主页 (取行程所有者的信息)
                // The owner's id and nick name are passed, not the viewer's.
                SocialMainActivity.startToUserHome(context, travel.getOwner().getId(), travel.getOwner().getNick_name());
                break;
        }
    }
}
