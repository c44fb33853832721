/*
 * Shows Topic items in a RecyclerView through the shared ListAdapter base. Each row inflates
 * item_topic, and its holder fills in a cover image loaded by Picasso and the topic's comment
 * count. bind receives an untyped object from the base and casts it to Topic.
 */
package com.brasaza.app.ui.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.klicenservice.model.Topic;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ListAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class TopicAdapter extends ListAdapter<TopicAdapter.ViewHolder, Topic> {
    public static final String TAG = "TopicAdapter";

    public TopicAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_topic, viewGroup, false));
    }

    public class ViewHolder extends ListAdapter.ViewHolder {

        private final ImageView coverImg;
        private final TextView commentNumberTv;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImg = (ImageView) itemView.findViewById(R.id.coverImg);
            commentNumberTv = (TextView) itemView.findViewById(R.id.commentNumberTv);
            // Hides the view with this fixed resource id when the inflated row contains one; rows
            // without it are left unchanged.
            View hiddenView = itemView.findViewById(2131823453);
            if (hiddenView != null) {
                hiddenView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(Object needBindObj) {
            super.bind(needBindObj);
            final Topic data = (Topic) needBindObj;
            // On a null item it returns after the base bind has run, so the cover and count from
            // any earlier binding stay in place.
            if (data == null) {
                return;
            }
            Picasso.with(coverImg.getContext()).load(data.getPhoto())
                    .placeholder(R.mipmap.img_topic_cover_loading_holder)
                    .noFade().into(coverImg, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "onSuccess " );
                        }

                        @Override
                        public void onError() {
                            Log.d(TAG, "onError " );
                            // A failed load swaps the loading placeholder for a separate fallback
                            // cover image.
                            coverImg.setImageResource(R.mipmap.img_topic_cover_palce_holder);
                        }
                    });
            commentNumberTv.setText(String.valueOf((data.getComment_number())));
        }
    }
}
