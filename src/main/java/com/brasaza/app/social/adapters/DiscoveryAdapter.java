/*
 * Feeds a RecyclerView with travel posts from a TravelList, in one of two layouts chosen by the
 * constructor's state. In state 1 the rows are a card for result 0, a group title, a daily row
 * pairing results 1 and 2, a second group title, and then one card for each remaining result. In
 * state 2 a header with the logged-in user's name, fan and follow counts and background comes
 * first, then one card for each result. getItemCount, getItemViewType and getItem share this
 * position mapping, so changing a layout means changing all three together. The setters store
 * values without notifying, so a caller must refresh the adapter afterwards to show them;
 * notifyTravelPraiseChanged edits one post in place and refreshes only its row.
 */
package com.brasaza.app.social.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmenex.base.picasso.RoundedTransformation;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.social.SocialMainActivity;
import com.brasaza.app.social.TravelDetailActivity;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.TravelList;
import com.brasaza.app.social.viewholder.ResizeTransformation;
import com.brasaza.app.social.viewholder.TravelCardViewHolder;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

public class DiscoveryAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from each other.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_TRAVEL_CARD = 2;
    private static final int VIEW_TYPE_GROUP = 3;
    private static final int VIEW_TYPE_DAILY = 4;

    public static final String TAG = DiscoveryAdapter.class.getName();

    private Context context;
    /**
     * Layout mode, fixed at construction: 1 for the grouped feed with a daily row, 2 for the
     * header-plus-cards feed; any other value makes getItemCount return 0.
     */
    private int state;
    /**
     * Header-only values, read when row 0 is bound in state 2.
     */
    private String userBackUrl;
    private int fans;
    private int follows;

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setUserBackUrl(String userBackUrl) {
        this.userBackUrl = userBackUrl;
    }
    /**
     * Shared by getItem, the daily row and notifyTravelPraiseChanged, which edits its items in
     * place rather than replacing the list.
     */
    private TravelList travelList;

    public void setTravelList(TravelList travelList) {
        this.travelList = travelList;
    }

    /**
     * Finds the post by id, copies its praise flag and count into the held item, and refreshes
     * only that row. It returns without a refresh when either object is null, when no id matches,
     * or when the values already match. Example in state 2: a match at index 3 refreshes row 4.
     */
    public void notifyTravelPraiseChanged(TravelList.Travel travel) {
        if (travel == null || travelList == null) return;
        for (int i = 0; i < Util.getListSize(travelList.getResults()); i++) {
            TravelList.Travel item = travelList.getResults().get(i);
            if (item.getId() == travel.getId()) {
                if (item.isHas_praised() == travel.isHas_praised() && item.getPraise_number() == travel.getPraise_number())
                    return;
                else {
                    item.setHas_praised(travel.isHas_praised());
                    item.setPraise_number(travel.getPraise_number());
                    // Row position is list index + 1, the same offset getItem undoes with position
                    // - 1, except in state 1 where result 0 is row 0 and results 1-2 share row 2.
                    notifyItemChanged(state == 1 && i <= 2 ? (i == 0 ? 0 : 2) : i + 1);
                    return;
                }
            }
        }
    }

    public DiscoveryAdapter(Context context, int state) {
        this.context = context;
        this.state = state;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null only for a view type outside the four codes, and getItemViewType returns none
        // other.
        RecyclerView.ViewHolder vh = null;

        View view = null;

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                view = LayoutInflater.from(context).inflate(R.layout.social_fragment_discovery_header, parent, false);
                vh = new HeaderViewHolder(view);
                break;
            case VIEW_TYPE_TRAVEL_CARD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.travel_card, parent, false);
                vh = new TravelCardViewHolder(view);
                break;
            case VIEW_TYPE_GROUP:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_fragment_disovery_group, parent, false);
                vh = new GroupViewHolder(view);
                break;
            case VIEW_TYPE_DAILY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_fragment_discovery_daily, parent, false);
                vh = new DailyViewHolder(view);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the same mapping as getItemViewType, so each cast meets the holder type
        // that onCreateViewHolder built for that position.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

                // Name, counts and background are filled in only for a logged-in user; otherwise
                // the header keeps what its layout or an earlier bind left in it.
                if (TheApplication.loginState == LoginState.Logged && TheApplication.user != null) {

                    viewHolder.setUsername(TheApplication.user.getNickName());
                    viewHolder.setFans(fans);
                    viewHolder.setFollows(follows);

                    if (userBackUrl != null && !"".equals(userBackUrl)) {
                        // The background loads asynchronously and the callback writes into this
                        // holder when it returns; a null bitmap leaves the current background in
                        // place.
                        SocialService.downloadImage(context, userBackUrl, 0, 0, new SocialService.OnDownloadImageResultListener() {
                            @Override
                            public void onResult(Bitmap bitmap) {
                                if (bitmap != null) {
                                    viewHolder.ivBackground.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
                break;
            case VIEW_TYPE_TRAVEL_CARD:
                TravelCardViewHolder vh = (TravelCardViewHolder) holder;
                TravelList.Travel travel = getItem(position);
                // Cards are bound with the flag set in state 2 and clear in state 1.
                vh.initData(travel, state == 2);
                break;

            case VIEW_TYPE_GROUP:
                GroupViewHolder gvh = (GroupViewHolder) holder;
                // Rows 1 and 3 are the only group positions that getItemViewType returns. Row 1
                // heads the daily pair and row 3 heads the remaining cards.
                if (position == 1)
                    gvh.tvName.setText("每日关注");
                else if (position == 3)
                    gvh.tvName.setText("更多游迹");
                break;
            case VIEW_TYPE_DAILY:
                DailyViewHolder dvh = (DailyViewHolder) holder;
                // The daily row always reads results 1 and 2, which is why getItemCount adds the
                // extra row only from three results up.
                TravelList.Travel t1 = travelList.getResults().get(1);
                TravelList.Travel t2 = travelList.getResults().get(2);
                dvh.initData(t1, 1);
                dvh.initData(t2, 2);
        }
    }

    /**
     * State 2 always counts the header row, even with no list, so an empty feed still shows it.
     * State 1 counts nothing until a list is set, and below three results one row a result:
     * result 0, then the first group title. Example: 5 results give 6 rows in either state.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        switch (state) {
            case 1:
                if (travelList != null) count = travelList.getResults().size();
                // The daily row takes results 1 and 2, so the extra row counts from three results.
                if (count > 2) count += 1;
                break;
            case 2:
                if (travelList != null) count = travelList.getResults().size();
                count += 1;
                break;
        }
        return count;
    }

    /**
     * Maps an adapter position to a result. In state 2, position p gives result p - 1, because
     * position 0 is the header. In state 1, position 0 gives result 0 and position 2, the daily
     * row, gives null; other positions give result p - 1, so position 4 gives result 3.
     * onBindViewHolder calls it only for card rows.
     */
    public TravelList.Travel getItem(int position) {
        TravelList.Travel travel = null;
        switch (state) {
            case 1:
                if (position == 0)
                    travel = travelList.getResults().get(0);
                else if (position == 2)
                    travel = null;
                else if (position >= 4)
                    travel = travelList.getResults().get(position - 1);
                else
                    travel = travelList.getResults().get(position - 1);
                break;
            case 2:
                travel = travelList.getResults().get(position - 1);
                break;

        }
        return travel;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to a card, which is also the type for every row when the state is neither 1 nor
        // 2.
        int viewType = VIEW_TYPE_TRAVEL_CARD;
        switch (state) {
            case 1:
                // Example for state 1 with 5 results: rows 0, 4 and 5 are cards, rows 1 and 3 are
                // group titles, and row 2 is the daily pair.
                if (position == 1 || position == 3)
                    viewType = VIEW_TYPE_GROUP;
                else if (position == 2)
                    viewType = VIEW_TYPE_DAILY;
                else
                    viewType = VIEW_TYPE_TRAVEL_CARD;
                break;
            case 2:
                if (position == 0)
                    viewType = VIEW_TYPE_HEADER;
                else
                    viewType = VIEW_TYPE_TRAVEL_CARD;
                break;
        }
        return viewType;
    }


    /**
     * Row 0 of state 2. A tap logs an analytics event, then opens the login screen when logged
     * out, or else the current user's home.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvUsername;
        private TextView tvFollows;
        private TextView tvFans;
        private ImageView ivBackground;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvUsername = (TextView) itemView.findViewById(R.id.social_fragment_discovery_header_tv_name);
            tvFollows = (TextView) itemView.findViewById(R.id.social_fragment_discovery_header_tv_follows);
            tvFans = (TextView) itemView.findViewById(R.id.social_fragment_discovery_header_tv_fans);
            ivBackground = (ImageView) itemView.findViewById(R.id.social_fragment_discovery_header_iv_background);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsEventUtil.onAnalyticsEvent(context, "travel_focus_homepage");
                    if (TheApplication.loginState != LoginState.Logged) {
                        LoginMainActivity.startToLogin(context);
                    } else {
                        SocialMainActivity.startToUserHome(context, TheApplication.user.getId(), TheApplication.user.getNickName());
                    }
                }
            });
        }

        public void setUsername(String username) {
            tvUsername.setText(username);
        }

        public void setFollows(int follows) {
            tvFollows.setText("关注 " + follows);
        }

        public void setFans(int fans) {
            tvFans.setText("粉丝 " + fans);
        }
    }

    /**
     * Holds the two square cards of the daily row, each with a cover, an owner icon, an owner name
     * and a title; the slot 1 and slot 2 fields mirror each other. initData sets travel1 and
     * travel2 and onClick reads them, so a tap relies on a bind having happened first.
     */
    private class DailyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivCover1;
        private CircularImageView civHeaderIcon1;
        private TextView tvUsername1;
        private TextView tvTitle1;
        private RelativeLayout card1;
        private TravelList.Travel travel1;

        private ImageView ivCover2;
        private CircularImageView civHeaderIcon2;
        private TextView tvUsername2;
        private TextView tvTitle2;
        private RelativeLayout card2;
        private TravelList.Travel travel2;

        private int headerIconSize;
        private int coverSize;

        public DailyViewHolder(View itemView) {
            super(itemView);
            card1 = (RelativeLayout) itemView.findViewById(R.id.social_fragment_discovery_daily_cv_1);
            card2 = (RelativeLayout) itemView.findViewById(R.id.social_fragment_discovery_daily_cv_2);
            ivCover1 = (ImageView) itemView.findViewById(R.id.social_fragment_discovery_daily_iv_1);
            ivCover2 = (ImageView) itemView.findViewById(R.id.social_fragment_discovery_daily_iv_2);
            civHeaderIcon1 = (CircularImageView) itemView.findViewById(R.id.social_fragment_discovery_daily_civ_1_headericon);
            civHeaderIcon2 = (CircularImageView) itemView.findViewById(R.id.social_fragment_discovery_daily_civ_2_headericon);
            tvUsername1 = (TextView) itemView.findViewById(R.id.social_fragment_discovery_daily_tv_1_username);
            tvUsername2 = (TextView) itemView.findViewById(R.id.social_fragment_discovery_daily_tv_2_username);
            tvTitle1 = (TextView) itemView.findViewById(R.id.social_fragment_discovery_daily_tv_1_title);
            tvTitle2 = (TextView) itemView.findViewById(R.id.social_fragment_discovery_daily_tv_2_title);

            card1.setOnClickListener(this);
            card2.setOnClickListener(this);
            civHeaderIcon1.setOnClickListener(this);
            civHeaderIcon2.setOnClickListener(this);

            headerIconSize = context.getResources().getDimensionPixelSize(R.dimen.social_discovery_daily_header_icon_size);
            // Each card is a square with side (screen width - 42 dp) / 2. For example, on a 1080
            // px screen where 42 dp comes to 126 px, each side is 477 px. Setting both layout
            // params here overrides the sizes from the layout file.
            coverSize = (SystemUtil.getScrreenWidthPixels(context) - SystemUtil.dip2px(context, 42)) / 2;

            ViewGroup.LayoutParams lp1 = card1.getLayoutParams();
            lp1.width = coverSize;
            lp1.height = coverSize;
            card1.setLayoutParams(lp1);

            ViewGroup.LayoutParams lp2 = card2.getLayoutParams();
            lp2.width = coverSize;
            lp2.height = coverSize;
            card2.setLayoutParams(lp2);
        }

        /**
         * The second argument picks the slot: 1 fills the first card and any other value fills the
         * second. The travel and its owner must be non-null, since their getters are called
         * directly.
         */
        public void initData(TravelList.Travel travel, int state) {
            if (state == 1)
                this.travel1 = travel;
            else
                this.travel2 = travel;
            setCover(travel.getCover(), state);
            setHeaderIcon(travel.getOwner().getHead_photo(), state);
            setUsername(travel.getOwner().getNick_name(), state);
            setTitle(travel.getTitle(), state);
        }

        private void setCover(String coverUrl, int state) {
            // Uses the same formula as coverSize, so the cover is resized and center-cropped to
            // exactly the card's side, then passed through a RoundedTransformation built from 5 dp
            // and 0.
            int size = (SystemUtil.getScrreenWidthPixels(context) - SystemUtil.dip2px(context, 42)) / 2;
            ImageView ivCover = state == 1 ? ivCover1 : ivCover2;
            Picasso.with(context).load(coverUrl)
                    .transform(new RoundedTransformation(SystemUtil.dip2px(context, 5), 0)).placeholder(R.mipmap.icon_image_loading)
                    .resize(size, size).centerCrop().into(ivCover);
        }

        private void setHeaderIcon(String headIconUrl, int state) {
            // A null or empty URL loads nothing, and the icon shows the default icon.
            if (headIconUrl != null && !"".equals(headIconUrl)) {
                if (state == 1)
                    Picasso.with(context).load(headIconUrl).transform(new ResizeTransformation(headerIconSize, headerIconSize))
                            .placeholder(R.mipmap.icon_default_mine_user).into(civHeaderIcon1);
                else
                    Picasso.with(context).load(headIconUrl).transform(new ResizeTransformation(headerIconSize, headerIconSize))
                            .placeholder(R.mipmap.icon_default_mine_user).into(civHeaderIcon2);
            } else {
                ImageView civHeaderIcon = state == 1 ? civHeaderIcon1 : civHeaderIcon2;
                // Cancelling first stops a load that this recycled holder started for another post
                // from later overwriting the default icon.
                Picasso.with(context).cancelRequest(civHeaderIcon);
                civHeaderIcon.setImageResource(R.mipmap.icon_default_mine_user);
            }
        }

        private void setUsername(String username, int state) {
            if (state == 1)
                tvUsername1.setText(username);
            else
                tvUsername2.setText(username);
        }

        private void setTitle(String title, int state) {
            if (state == 1)
                tvTitle1.setText(title);
            else
                tvTitle2.setText(title);
        }

        @Override
        public void onClick(View v) {
            // Card taps log the same event and open the post's detail; icon taps open the owner's
            // home without logging an event.
            switch (v.getId()) {
                case R.id.social_fragment_discovery_daily_cv_1:
                    AnalyticsEventUtil.onAnalyticsEvent(context, "travel_square_focus");
                    TravelDetailActivity.start(context, travel1.getId(), 1);
                    break;
                case R.id.social_fragment_discovery_daily_civ_1_headericon:
                    SocialMainActivity.startToUserHome(context, travel1.getOwner().getId(), travel1.getOwner().getNick_name());
                    break;
                case R.id.social_fragment_discovery_daily_cv_2:
                    AnalyticsEventUtil.onAnalyticsEvent(context, "travel_square_focus");
                    TravelDetailActivity.start(context, travel2.getId(), 1);
                    break;
                case R.id.social_fragment_discovery_daily_civ_2_headericon:
                    SocialMainActivity.startToUserHome(context, travel2.getOwner().getId(), travel2.getOwner().getNick_name());
                    break;
            }
        }
    }

    /**
     * Title-only row; onBindViewHolder sets its text by position.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;

        public GroupViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.social_fragment_discovery_group_tv_name);
        }
    }
}
