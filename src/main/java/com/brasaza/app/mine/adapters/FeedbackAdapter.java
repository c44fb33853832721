/*
 * Shows a feedback conversation as a RecyclerView list: replies whose type is "dev_reply" use one
 * layout, and every other reply uses a layout with the user's avatar. refresh() replaces the whole
 * list, always starting with a fixed greeting from the service side, then adds the loaded replies
 * and sorts them. insert() appends a newly typed user reply at the end. getItemViewType picks the
 * layout that onCreateViewHolder inflates, and onBindViewHolder fills it by checking the holder's
 * class.
 */
package com.brasaza.app.mine.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.squareup.picasso.Picasso;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Backs every adapter position; it is created empty in the constructor, so it is never null.
     */
    private ArrayList<Reply> replies;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private final int TYPE_DEV_REPLY = 1;
    private final int TYPE_USER_REPLY = 2;

    public FeedbackAdapter(Context context){
        this.context = context;
        this.replies = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return Util.getListSize(replies);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever refresh or insert reorders or
        // grows the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Reply reply = replies.get(position);
        // Only the exact type "dev_reply" gets the service layout; any other type, such as
        // "user_reply", falls through to the user layout.
        if(reply.type.contentEquals("dev_reply")){
            return TYPE_DEV_REPLY;
        }else {
            return TYPE_USER_REPLY;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(viewType == TYPE_DEV_REPLY){
            return new DevReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_dev_reply,viewGroup,false));
        }else {
            return new UserReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_user_reply,viewGroup,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Reply reply = replies.get(position);
        // The branch follows the holder's class, which onCreateViewHolder chose from the same view
        // type.
        if(viewHolder instanceof DevReplyViewHolder){
            ((DevReplyViewHolder)viewHolder).textViewReplyContent.setText(reply.content);
        }else {
            UserReplyViewHolder userReplyViewHolder = ((UserReplyViewHolder)viewHolder);
            userReplyViewHolder.textViewReplyContent.setText(reply.content);
            // The default avatar is used when no user is logged in or the user has no head picture
            // URL.
            if(TheApplication.user == null || Util.isNullOrEmpty(TheApplication.user.getHeadPicUrl())){
                userReplyViewHolder.imageViewUser.setImageResource(R.mipmap.icon_default_mine_user);
            }else {
                // Picasso shows the default avatar while loading and again if the download fails,
                // so a recycled row never keeps another row's image.
                Picasso.with(context).load(TheApplication.user.getHeadPicUrl()).error(R.mipmap.icon_default_mine_user).placeholder(R.mipmap.icon_default_mine_user).into(userReplyViewHolder.imageViewUser);
            }
        }
    }

    public void refresh(List<Reply> data){
        replies.clear();
        // The greeting is rebuilt on every refresh with timestamp 0, so the list is never empty
        // after a refresh.
        Reply reply = new Reply("示例出行客服为您服务~请详细描述您的意见或者所遇到的问题，在收到您的留言后，我们将尽快回复您~~",null,"dev_reply",0L);
        replies.add(reply);
        if(data != null){
            replies.addAll(data);
            // Sorting uses Reply's own compareTo and includes the greeting, so its position
            // depends on that ordering. It runs only when data is non-null.
            Collections.sort(replies, new Comparator<Reply>() {
                @Override
                public int compare(Reply lhs, Reply rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }
        notifyDataSetChanged();
    }

    public void insert(String content){
        // The new reply is stamped with the current time and appended without re-sorting.
        Reply reply = new Reply(content,null,"user_reply",System.currentTimeMillis());
        replies.add(reply);
        // Only the appended row is announced: with 3 rows, the add makes the size 4 and row 3 is
        // inserted.
        notifyItemInserted(replies.size()-1);
    }

    class UserReplyViewHolder extends RecyclerView.ViewHolder{

        public TextView textViewReplyContent;
        public ImageView imageViewUser;

        public UserReplyViewHolder(View view){
            super(view);
            textViewReplyContent = (TextView) view.findViewById(R.id.textView_reply_content);
            imageViewUser = (ImageView) view.findViewById(R.id.imageView_user);
        }

    }

    class DevReplyViewHolder extends RecyclerView.ViewHolder{

        public TextView textViewReplyContent;

        public DevReplyViewHolder(View view){
            super(view);
            textViewReplyContent = (TextView) view.findViewById(R.id.textView_reply_content);
        }

    }

}
