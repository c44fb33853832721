/*
 * Lists contact phone numbers for account sharing and appends one extra row for adding a number.
 * Rows below list.size() use NormalViewHolder, which shows the phone and reports delete taps. The
 * row at list.size() uses AddViewHolder, which holds an input field, an add control and a contact
 * control, all forwarded to the Callback the owner supplies. The text being typed is kept in the
 * adapter field phoneEditing rather than in the view, so it survives the add row being recycled
 * and rebound, and the owner can read or clear it.
 */
package com.brasaza.app.ui.vehicleShare.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ListAdapter;
import com.brasaza.app.ui.vehicleShare.model.ContactPerson;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ShareAccountAdapter extends ListAdapter<ShareAccountAdapter.ViewHolder, ContactPerson> {

    private static final String TAG = AddViewHolder.class.getSimpleName();
    private final Activity activity;
    private final Callback callback;
    /**
     * View type reported for the trailing add row; onCreateViewHolder checks it to choose the
     * layout.
     */
    public static final int TYPE_ADD = 233;

    /**
     * Shared by the adapter and the add row's watcher: onTextChanged writes each change here, and
     * bind copies it back into the field.
     */
    private String phoneEditing;

    public ShareAccountAdapter(Context context, RecyclerView recyclerView, Activity activity, Callback callback) {
        super(context, recyclerView);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position list.size() is the row just past the last contact, so it is position 3 when
        // three contacts are listed.
        if (position == list.size()) {
            return TYPE_ADD;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_ADD) {
            return new NormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_account, parent, false));
        } else {
            return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_account_add, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // List rows go through the base binding. The add row is bound here with null because it
        // shows no contact, and then it gets the click and long-click listeners directly.
        if (position < list.size()) {
            super.onBindViewHolder(holder, position);
        } else {

            holder.bind(null);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition is read at click time, so the reported position
                        // follows any later inserts or removals.
                        itemClickListener.onItemClick(holder.getAdapterPosition(), holder);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long click counts as handled only when a listener exists and returns true.
                    return itemLongClickListener != null && itemLongClickListener.onItemLongClick(holder.getAdapterPosition(), holder);
                }
            });

        }
    }

    public abstract class ViewHolder extends ListAdapter<ViewHolder, ContactPerson>.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    public class NormalViewHolder extends ViewHolder {

        private final TextView phoneTv;
        private final View deleteRl;
        private final ImageView deleteImg;

        public NormalViewHolder(View itemView) {
            super(itemView);

            phoneTv = (TextView) itemView.findViewById(R.id.tv_phone);
            deleteRl = itemView.findViewById(R.id.rl_delete);
            deleteImg = (ImageView) itemView.findViewById(R.id.img_delete);
            // throttleFirst passes the first tap and drops further taps for one second, so a
            // double tap cannot request two deletes.
            RxView
                    .clicks(deleteRl)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            //共享账户-删除
                            AnalyzeApi.INSTANCE.analyze("carshare", "myshare-delete", true);
                            // The position is taken at tap time and passed along with the holder,
                            // so the owner can find which contact to remove.
                            callback.onDeleteClick(getAdapterPosition(), NormalViewHolder.this);
                        }
                    });
        }

        @Override
        public void bind(Object o) {
            super.bind(o);
            // The cast expects a ContactPerson. Only list rows reach this bind; the add row binds
            // null through its own class.
            ContactPerson contactPerson = (ContactPerson) o;
            phoneTv.setText(contactPerson.getPhone());
        }

    }

    public class AddViewHolder extends ViewHolder {

        private final View addRl;
        private final TextView phoneEt;
        private final View contactRl;
        private final TextWatcher phoneWatcher;

        public AddViewHolder(View itemView) {
            super(itemView);

            addRl = itemView.findViewById(R.id.rl_add);
            phoneEt = (TextView) itemView.findViewById(R.id.et_phone);
            contactRl = itemView.findViewById(R.id.rl_contact);
            // The add control and the keyboard's editor action both lead to tryToAddPhone. merge
            // joins them after the editor events are mapped to a null Void so both streams share a
            // type, and the one-second throttle applies to the combined stream.
            Observable
                    .merge(
                            RxView.clicks(addRl),
                            RxTextView.editorActionEvents(phoneEt).filter(new Func1<TextViewEditorActionEvent, Boolean>() {
                                @Override
                                public Boolean call(TextViewEditorActionEvent textViewEditorActionEvent) {
                                    int actionId = textViewEditorActionEvent.actionId();
                                    Log.d(TAG, "onEditorAction actionId:" + actionId);
                                    // Every editor action passes, whatever its action id; the id
                                    // is only logged.
                                    return true;
                                }
                            }).map(new Func1<TextViewEditorActionEvent, Void>() {
                                @Override
                                public Void call(TextViewEditorActionEvent textViewEditorActionEvent) {
                                    return null;
                                }
                            })
                    )
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            //共享账户-添加button
                            AnalyzeApi.INSTANCE.analyze("carshare", "myshare-add", true);
                            tryToAddPhone();
                        }
                    });
            RxView
                    .clicks(contactRl)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            callback.onContactClick();
                        }
                    });
            // Each text change is copied into the adapter's phoneEditing, which outlives this
            // holder.
            phoneWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    phoneEditing = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            };
            phoneEt.addTextChangedListener(phoneWatcher);
        }

        private void tryToAddPhone() {

            // The field stays disabled until the owner calls back, so the number cannot be edited
            // while it is being added.
            phoneEt
                    .setEnabled(false);
            callback
                    .onAddPhone(phoneEt.getText().toString(), new Callback.OnAddPhoneCallback() {
                                @Override
                                public void onAddSuccess() {
                                    onAsyncOver();
                                    // Clearing the text also runs the watcher, which resets
                                    // phoneEditing to an empty string.
                                    phoneEt.setText("");
                                }

                                @Override
                                public void onAddFail() {
                                    onAsyncOver();
                                }

                                // Shared by both outcomes: it hides the soft keyboard, removes
                                // focus from the field and re-enables it.
                                private void onAsyncOver() {
                                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams
                                            .SOFT_INPUT_STATE_ALWAYS_HIDDEN
                                    );
                                    phoneEt.clearFocus();
                                    phoneEt.setEnabled(true);
                                }
                            }
                    );
        }

        @Override
        public void bind(Object o) {
            super.bind(o);
            setPhoneTextWithoutWatcher();
        }

        /**
         * 当RecyclerView item view被复用的时候
         * 可能是在滚动的时候
         * 需要先屏蔽TextWatcher的回调
         * 重置电话号码
         * 然后恢复
         */
        private void setPhoneTextWithoutWatcher() {
            // The watcher is removed first so that restoring the saved text does not go back
            // through onTextChanged. It is added again afterwards to keep tracking typing.
            phoneEt.removeTextChangedListener(phoneWatcher);
            phoneEt.setText(phoneEditing);
            phoneEt.addTextChangedListener(phoneWatcher);
        }

    }

    public interface Callback
    {
        void onAddPhone(String phone, OnAddPhoneCallback onAddPhoneCallback);

        void onContactClick();

        void onDeleteClick(int index, NormalViewHolder normalViewHolder);

        interface OnAddPhoneCallback
        {
            void onAddSuccess();

            void onAddFail();
        }
    }

    public String getPhoneEditing() {
        return phoneEditing;
    }

    /**
     * The last row is the add row, so rebinding it runs setPhoneTextWithoutWatcher and empties the
     * field.
     */
    public void clearPhoneEditing() {
        phoneEditing = "";
        notifyItemChanged(getItemCount() - 1);
    }

}
