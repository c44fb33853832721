/*
 * Backs a RecyclerView on a user's home page. Position 0 shows a header view passed in by the
 * caller, and each later position shows one travel from allTravels, shifted down by one. View
 * types come from each travel's getTravelType, and onCreateViewHolder turns types 1 and 2 into a
 * travel card holder that binds itself through initData. For track-layout holders,
 * onBindViewHolder fills the user, time, praise, comment and latest-node fields and attaches
 * ViewClickListener and OperationImageClickListener. Those listeners call SocialService and, on
 * success, update the shared allTravels entries and notify the adapter, so list indices must
 * always stay one less than adapter positions.
 */
package com.brasaza.app.social.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.NoneScrollableGridView;
import com.brasaza.app.R;
import com.brasaza.app.helpers.SdkShareHelper;
import com.brasaza.app.helpers.TravelNoteEditHelper;
import com.brasaza.app.social.TravelDetailActivity;
import com.brasaza.app.social.TravelNoteActivity;
import com.brasaza.app.social.UserHomeFragment;
import com.brasaza.app.social.managers.GlobalManager;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.TravelList;
import com.brasaza.app.social.viewholder.TravelCardViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * context, userID and headerView are inherited from UserHomeBaseAdapter, which receives the
 * constructor's context, user id, user name and header view.
 */
public class HomeTrackAdapter extends UserHomeBaseAdapter {
    /**
     * Held by reference: the caller's list is the one addTrackItems appends to, delete removes
     * from and getTravels returns.
     */
    private ArrayList<TravelList.Travel> allTravels;

    public HomeTrackAdapter(Context context, int userID, String userName, ArrayList<TravelList.Travel> travels, View viewForHeader) {
        super(context, userID, userName, viewForHeader);
        allTravels = travels;
    }


    @Override
    public int getItemCount() {
        // One extra row for the header at position 0, so three travels give four items.
        return allTravels.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // view type 0 is the header
            return 0;
        } else {
            // Adapter position 3 reads list index 2. The travel's type doubles as its view type,
            // so a travel whose type is 0 would be given the header's view type.
            TravelList.Travel travel = allTravels.get(position - 1);
            return travel.getTravelType();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        }

        // Card holders bind themselves through initData from the travel one slot before the
        // adapter position.
        if (holder instanceof TravelCardViewHolder) {
            TravelCardViewHolder cardHolder = (TravelCardViewHolder)holder;
            cardHolder.initData(allTravels.get(position-1), true);
        }

        if (holder instanceof TrackBaseViewHolder) {
            TrackBaseViewHolder baseViewHolder = (TrackBaseViewHolder) holder;
            final TravelList.Travel currentTravel = allTravels.get(position - 1);

            // The listener stores the list index rather than the adapter position, so its lookups
            // into allTravels need no further offset. One instance serves four views and tells
            // them apart by the clicked view's id.
            ViewClickListener viewClickListener = new ViewClickListener(position - 1);
            ((TrackBaseViewHolder) holder).linearLayout_user_home_track_item_root.setOnClickListener(viewClickListener);
            baseViewHolder.checkbox_user_home_track_item_praise.setOnClickListener(viewClickListener);
            baseViewHolder.relativeLayout_user_home_track_item_operation.setOnClickListener(viewClickListener);
            baseViewHolder.textView_user_home_track_item_share.setOnClickListener(viewClickListener);

            // The edit/delete menu is shown only when GlobalManager.isUserSelf accepts this page's
            // userID. Otherwise the menu is hidden and gets no new listener.
            if (GlobalManager.isUserSelf(userID)) {
                baseViewHolder.frameLayout_user_home_track_item_operation.setVisibility(View.VISIBLE);
                baseViewHolder.frameLayout_user_home_track_item_operation.setOnClickListener(new OperationImageClickListener(currentTravel));
            } else {
                baseViewHolder.frameLayout_user_home_track_item_operation.setVisibility(View.GONE);
            }

            // Only the praised case sets the check state here; a false has_praised leaves the
            // checkbox as it is.
            if (currentTravel.isHas_praised()) {
                baseViewHolder.checkbox_user_home_track_item_praise.setChecked(true);
            }

            // A count of 0 or less leaves the checkbox text untouched, while a count of 5 shows "
            // 5" with a leading space.
            if (currentTravel.getPraise_number() > 0) {
                baseViewHolder.checkbox_user_home_track_item_praise.setText(" " + currentTravel.getPraise_number());
            }

            // With no comments the label shows the word for comment (评论) instead of 0.
            if (currentTravel.getComment_number() == 0) {
                baseViewHolder.textView_user_home_track_item_comment.setText("评论");
            } else {
                baseViewHolder.textView_user_home_track_item_comment.setText(currentTravel.getComment_number() + "");
            }

            // A positive end time marks a finished travel. The content field then shows the ended
            // label (已结束), and edit() checks the same field to refuse editing.
            if (currentTravel.getEnd_time() > 0) {
                baseViewHolder.textView_user_home_track_item_postContent.setText("已结束");
            }

            // Name and face are filled only when an owner is present; the face bitmap arrives
            // later through loadUserFaceAsync.
            if (currentTravel.getOwner() != null) {
                baseViewHolder.textView_user_home_track_item_userName.setText(currentTravel.getOwner().getNick_name());
                loadUserFaceAsync(baseViewHolder.imageView_user_home_track_item_userFace, currentTravel.getOwner().getHead_photo());
            }

            // Times are stored in seconds and converted to milliseconds. The long literal makes
            // the product a long, so a value such as 1,500,000,000 seconds does not overflow int.
            baseViewHolder.textView_user_home_track_item_postTime.setText(DateTimeUtil.getSmartDateString(currentTravel.getLast_change_time() * 1000L));
            baseViewHolder.textView_user_home_track_item_startPosition.setText(currentTravel.getStart_address());
            baseViewHolder.textView_user_home_track_item_startTime.setText(DateTimeUtil.getMinuteString(currentTravel.getCreate_time() * 1000L));


            // The last node in node_list is taken as the latest update; a null or empty list skips
            // every node field.
            if (!Util.isNullOrEmpty(currentTravel.getNode_list())) {
                TravelList.Travel.Node currentNode = currentTravel.getNode_list().get(currentTravel.getNode_list().size() - 1);
                // An empty address hides the whole position row instead of showing blank text.
                if (Util.isNullOrEmpty(currentNode.getAddress())) {
                    baseViewHolder.linearLayout__user_home_track_item_position.setVisibility(View.GONE);
                } else {
                    baseViewHolder.textView_user_home_track_item_current_postPostion.setText(currentNode.getAddress());
                }

                baseViewHolder.textView_user_home_track_item_current_postTime.setText(DateTimeUtil.getMinuteOnlyString(currentNode.getDate() * 1000L));
                baseViewHolder.textView_user_home_track_item_postMonth.setText(DateTimeUtil.getMonthOnly(currentNode.getDate() * 1000L) + "月");
                baseViewHolder.textView_user_home_track_item_postDay.setText(DateTimeUtil.getDayOfMonthOnly(currentNode.getDate() * 1000L) + "日");
                // Image-text holders get the node content plus a photo grid, and any other track
                // holder is treated as a PlainTextTrackViewHolder.
                if (holder instanceof ImageTextTrackViewHolder) {
                    ImageTextTrackViewHolder imageTextTrackViewHolder = (ImageTextTrackViewHolder) holder;
                    imageTextTrackViewHolder.textView_user_home_track_item_imageTextContent.setText(currentNode.getContent());

                    if (!Util.isNullOrEmpty(currentNode.getPhoto_list())) {
                        // A new HomeTrackPhotosAdapter is built on each bind from the node's photo
                        // list; a null or empty list sets no adapter on this bind.
                        HomeTrackPhotosAdapter adapter = new HomeTrackPhotosAdapter(context, currentNode.getPhoto_list(), currentTravel);
                        imageTextTrackViewHolder.gridView__user_home_track_item_photos.setAdapter(adapter);
                    }
                } else {
                    PlainTextTrackViewHolder plainTextTrackViewHolder = (PlainTextTrackViewHolder) holder;
                    plainTextTrackViewHolder.textView_user_home_track_item_txtContent.setText(currentNode.getContent());
                }
            }
        }
    }
    /**
     * Requests the face bitmap through Volley, sized by the ImageView's current width and height.
     * A null view or an empty path returns without making a request, and the listener applies only
     * non-null bitmaps.
     */
    private void loadUserFaceAsync(final ImageView imageView, final String photoFacePath) {
        if (imageView == null || Util.isNullOrEmpty(photoFacePath)) {
            return;
        }
        ImageRequest request = new ImageRequest(photoFacePath,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (bitmap != null && imageView != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                },
                imageView.getWidth(),
                imageView.getHeight(), ImageView.ScaleType.FIT_XY,
                Bitmap.Config.ARGB_8888, null);
        VolleyManager.getInstance(context).executeRequest(request);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder = null;
        switch (position) {
            case 0:
                holder = new HeaderViewHolder(headerView);
                break;
            case 1:
            case 2:
                final View travelCardView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.travel_card, parent, false);
                holder = new TravelCardViewHolder(travelCardView);
                break;
            default:
                holder = null;
                break;
        }

        return holder;
    }

    /**
     * Appends a page of travels and notifies only the new range. With 4 existing travels and 3 new
     * ones, items are inserted at adapter positions 5 to 7, because position 0 is the header. A
     * null list is ignored.
     */
    public void addTrackItems(ArrayList<TravelList.Travel> travels) {
        if (travels != null) {
            int oldSize = allTravels.size();
            allTravels.addAll(travels);
            notifyItemRangeInserted(oldSize + 1, travels.size());
        }
    }

    /**
     * Returns the live backing list, so changes made through it reach the adapter without any
     * notify call.
     */
    public ArrayList<TravelList.Travel> getTravels() {
        return allTravels;
    }

    /**
     * Handles clicks on a track item; position is the allTravels index captured at bind time.
     */
    class ViewClickListener implements View.OnClickListener {
        private int position;

        public ViewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linearLayout_user_home_track_item_root:
                case R.id.relativeLayout_user_home_track_item_operation:
                    // Both the item root and the operation area open the travel's detail screen by
                    // its id.
                    TravelDetailActivity.start(context, allTravels.get(position).getId(), 1);
                    break;
                case R.id.checkbox_user_home_track_item_praise:
                    if (view instanceof CheckBox) {
                        final TravelList.Travel currentTravel = allTravels.get(position);
                        final CheckBox checkBoxPraise = (CheckBox) view;
                        // The travel's current has_praised flag chooses between unpraise and
                        // praise. The flag and the count change only after the service reports
                        // success, so a failed call leaves both as they were.
                        if (currentTravel.isHas_praised()) {
                            SocialService.unPraise(context, currentTravel.getId(), new SocialService.OnUnPraiseTravelResultListener() {
                                @Override
                                public void onResult(boolean successful) {
                                    if (successful) {
                                        currentTravel.setHas_praised(false);
                                        currentTravel.setPraise_number(currentTravel.getPraise_number() - 1);
                                        // Removing the only praise brings the count to 0, and the
                                        // label then falls back to the word for like (赞) instead
                                        // of " 0".
                                        if (currentTravel.getPraise_number() <= 0) {
                                            checkBoxPraise.setText(" 赞");
                                        } else {
                                            checkBoxPraise.setText(" " + currentTravel.getPraise_number());
                                        }
                                    }
                                }
                            });
                        } else {
                            SocialService.praiseTo(context, currentTravel.getId(), new SocialService.OnPraiseTravelResultListener() {
                                @Override
                                public void onResult(boolean successful) {
                                    if (successful) {
                                        currentTravel.setHas_praised(true);
                                        currentTravel.setPraise_number(currentTravel.getPraise_number() + 1);
                                        checkBoxPraise.setText(" " + currentTravel.getPraise_number());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case R.id.textView_user_home_track_item_share:
                    // Any exception from the share helper is caught and dropped, so a share that
                    // throws has no visible effect.
                    try {
                        SdkShareHelper.newInstance().share(context, allTravels.get(position).getShare());
                    } catch (Exception ex) {
                    }
                    break;
            }

        }
    }

    /**
     * Drives the edit/delete popup for one travel. It holds the travel object rather than an
     * index, so a later deletion still finds the travel after the list has shifted.
     */
    class OperationImageClickListener implements View.OnClickListener {
        private TravelList.Travel travel;

        public OperationImageClickListener(TravelList.Travel travel) {
            this.travel = travel;
        }

        @Override
        public void onClick(View v) {
            TravelNoteEditHelper.newInstance().showEditPopupForResult(context, new TravelNoteEditHelper.OnShouldDo() {
                @Override
                public void delete() {
                    if (travel != null) {
                        // UserHomeFragment.TAG is passed to the service along with the travel id.
                        SocialService.deleteTravelNote(context, travel.getId(), UserHomeFragment.TAG, new SocialService.OnDeleteTravelNoteResultListener() {
                            @Override
                            public void onResult(boolean successful) {
                                if (!successful) {
                                    ToastUtil.showShortToast(context, "删除失败，请重试");
                                } else {
                                    // The index is looked up again when the result arrives,
                                    // because appends or other deletions may have moved the
                                    // travel; list index 2 maps to adapter position 3. If the
                                    // travel is no longer in the list, nothing is removed, but the
                                    // event is still posted.
                                    int index = allTravels.indexOf(travel);
                                    if (index >= 0) {
                                        allTravels.remove(travel);
                                        notifyItemRemoved(index + 1);
                                    }
                                    // Subscribers on the default EventBus are told that a travel
                                    // was deleted.
                                    EventBus.getDefault().post(GlobalManager.WhatHappened.travelNodeDeleted);
                                }
                            }
                        });
                    }
                }

                @Override
                public void edit() {
                    // A travel with a positive end time is refused with a toast saying it is
                    // finished and can no longer be edited. An open travel goes to
                    // TravelNoteActivity's post screen.
                    if (travel.getEnd_time() > 0) {
                        ToastUtil.showShortToast(context, "当前游记已完结，不能编辑了~");
                    } else {
                        TravelNoteActivity.startPostTravelActivity(context, travel);
                    }
                }
            });
        }
    }

    /**
     * Wraps the caller-supplied header view and binds no fields.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds the text-only content view to the shared track fields.
     */
    public class PlainTextTrackViewHolder extends TrackBaseViewHolder {
        public TextView textView_user_home_track_item_txtContent;

        public PlainTextTrackViewHolder(View itemView) {
            super(itemView);
            textView_user_home_track_item_txtContent = (TextView) itemView.findViewById(R.id.textView_user_home_track_item_txtContent);
        }
    }

    /**
     * Adds the photo grid and its caption text to the shared track fields.
     */
    public class ImageTextTrackViewHolder extends TrackBaseViewHolder {
        public NoneScrollableGridView gridView__user_home_track_item_photos;
        public TextView textView_user_home_track_item_imageTextContent;

        public ImageTextTrackViewHolder(View itemView) {
            super(itemView);
            gridView__user_home_track_item_photos = (NoneScrollableGridView) itemView.findViewById(R.id.gridView__user_home_track_item_photos);
            textView_user_home_track_item_imageTextContent = (TextView) itemView.findViewById(R.id.textView_user_home_track_item_imageTextContent);
        }
    }

    /**
     * Looks up every shared track-item view once per holder. findViewById returns null for an id
     * missing from the inflated layout, which leaves that field null.
     */
    public class TrackBaseViewHolder extends RecyclerView.ViewHolder {
        public View linearLayout_user_home_track_item_root;

        public ImageView imageView_user_home_track_item_userFace;
        public TextView textView_user_home_track_item_userName;
        public TextView textView_user_home_track_item_postTime;
        public TextView textView_user_home_track_item_postContent;
        public TextView textView_user_home_track_item_startPosition;
        public TextView textView_user_home_track_item_startTime;
        public TextView textView_user_home_track_item_current_postPostion;
        public TextView textView_user_home_track_item_current_postTime;

        public TextView textView_user_home_track_item_postMonth;
        public TextView textView_user_home_track_item_postDay;

        public FrameLayout frameLayout_user_home_track_item_operation;
        public CheckBox checkbox_user_home_track_item_praise;
        public TextView textView_user_home_track_item_comment;
        public TextView textView_user_home_track_item_share;
        public RelativeLayout relativeLayout_user_home_track_item_operation;
        public LinearLayout linearLayout__user_home_track_item_position;

        public TrackBaseViewHolder(View itemView) {
            super(itemView);
            linearLayout_user_home_track_item_root = itemView.findViewById(R.id.linearLayout_user_home_track_item_root);

            imageView_user_home_track_item_userFace = (ImageView) itemView.findViewById(R.id.imageView_user_home_track_item_userFace);
            textView_user_home_track_item_userName = (TextView) itemView.findViewById(R.id.textView_user_home_track_item_userName);
            textView_user_home_track_item_postTime = (TextView) itemView.findViewById(R.id.textView_user_home_track_item_postTime);
            textView_user_home_track_item_postContent = (TextView) itemView.findViewById(R.id.textView_user_home_track_item_postContent);
            textView_user_home_track_item_startPosition = (TextView) itemView.findViewById(R.id.textView_user_home_track_item_startPosition);
            textView_user_home_track_item_startTime = (TextView) itemView.findViewById(R.id.textView_user_home_track_item_startTime);
            textView_user_home_track_item_current_postPostion = (TextView) itemView.findViewById(R.id.textView_user_home_track_item_current_postPostion);
            textView_user_home_track_item_current_postTime = (TextView) itemView.findViewById(R.id.textView_user_home_track_item_current_postTime);
            textView_user_home_track_item_postMonth = (TextView) itemView.findViewById(R.id.textView_user_home_track_item_postMonth);
            textView_user_home_track_item_postDay = (TextView) itemView.findViewById(R.id.textView_user_home_track_item_postDay);
            frameLayout_user_home_track_item_operation = (FrameLayout) itemView.findViewById(R.id.frameLayout_user_home_track_item_operation);
            checkbox_user_home_track_item_praise = (CheckBox) itemView.findViewById(R.id.checkbox_user_home_track_item_praise);
            textView_user_home_track_item_comment = (TextView) itemView.findViewById(R.id.textView_user_home_track_item_comment);
            textView_user_home_track_item_share = (TextView) itemView.findViewById(R.id.textView_user_home_track_item_share);
            relativeLayout_user_home_track_item_operation = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_user_home_track_item_operation);
            linearLayout__user_home_track_item_position = (LinearLayout) itemView.findViewById(R.id.linearLayout__user_home_track_item_position);
        }
    }
}
