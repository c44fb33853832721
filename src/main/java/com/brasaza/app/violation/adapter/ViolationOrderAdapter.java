/*
 * Feeds a PinnedSectionListView with one flat list of violation-order wrappers, in which type 0
 * rows are orders and type 1 rows are section headers, the type reported as pinned. addItems
 * appends rows and also copies the type 1 wrappers into a separate sections list, which backs the
 * SectionIndexer methods. getView inflates or reuses a row by its type and binds it through the
 * matching holder, which stores itself as the view's tag.
 */
package com.brasaza.app.violation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telmenex.customwidget.listview.PinnedSectionListView;
import com.telmenex.klicenservice.model.ViolationOrder;
import com.telmenex.klicenservice.model.ViolationOrderWrap;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.VHBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViolationOrderAdapter extends VHBaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
    public static final String TAG = ViolationOrderAdapter.class.getSimpleName();
    private Context context;
    /**
     * Holds only the header wrappers in the order they were added; index i here is section i for
     * getSections and getPositionForSection.
     */
    private List<ViolationOrderWrap> sections;
    private List<ViolationOrderWrap> list;

    public ViolationOrderAdapter(Context context) {
        this.context = context;
        sections = new ArrayList<>();
        list = new ArrayList<>();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        if (viewType == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ViolationOrderWrap getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a different row after clear and
        // reload.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two types getItemViewType can return, 0 and 1, so the ListView recycles each
        // type separately and getView gets a convertView of the row's own type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0: {
                // item
                ItemViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_violation_order, parent, false);
                    holder = new ItemViewHolder(convertView);
                } else {
                    // The holder constructor sets itself as the tag, which is what lets a recycled
                    // view hand back its ItemViewHolder here.
                    holder = (ItemViewHolder) convertView.getTag();
                }

                holder.bind(getItem(position));
                break;
            }

            case 1: {
                // section
                SectionViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_violation_order_section, parent, false);
                    holder = new SectionViewHolder(convertView);
                } else {
                    holder = (SectionViewHolder) convertView.getTag();
                }

                holder.bind(getItem(position));
                break;
            }

            default:
                // Any other type is only logged, and convertView is returned as passed in, which
                // is null when the ListView had nothing to reuse.
                Log.e(TAG, "未能取得viewType。");
        }
        return convertView;
    }

    @Override
    public String[] getSections() {
        String[] sectionStrs = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            sectionStrs[i] = sections.get(i).getSectionName();
        }
        return sectionStrs;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Indexes past the end are clamped to the last section, e.g. with 3 sections index 5 reads
        // section 2; this needs at least one section, since with none the clamp yields -1.
        if (sectionIndex >= sections.size()) {
            sectionIndex = sections.size() - 1;
        }
        // The position is read from the wrapper, not computed here, so the wrappers given to
        // addItems must carry positions that match their place in list.
        return sections.get(sectionIndex).getListPosition();
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions at or past getCount are clamped to the last row, whose wrapper supplies the
        // section index.
        if (position >= getCount()) {
            position = getCount() - 1;
        }
        return getItem(position).getSectionPosition();
    }
    
    public class ItemViewHolder extends VHBaseAdapter.ViewHolder {
        private TextView mPay, mPlatNum, mDate, mPayType, mStatus;
        public ViolationOrderWrap data;

        private ItemViewHolder(View itemView) {
            super(itemView);
            mPay = (TextView) itemView.findViewById(R.id.pay);
            mPlatNum = (TextView) itemView.findViewById(R.id.plat_num);
            mDate = (TextView) itemView.findViewById(R.id.date);
            mPayType = (TextView) itemView.findViewById(R.id.pay_type);
            mStatus = (TextView) itemView.findViewById(R.id.status);
            itemView.setTag(this);
        }

        public void bind(ViolationOrderWrap dataWrap) {
            final ViolationOrder data = dataWrap.getData();
            mPay.setText(String.valueOf(data.getActual_amount()));
            mPlatNum.setText(data.getCarnumber());
            mDate.setText(data.getMDWOfCreateTime());
            mPayType.setText(data.getPayType());
            mStatus.setText(data.getStatusCn());
            this.data = dataWrap;
        }
    }

    private class SectionViewHolder extends VHBaseAdapter.ViewHolder {
        private TextView mSection;
        private ViolationOrderWrap data;

        private SectionViewHolder(View itemView) {
            super(itemView);
            mSection = (TextView) itemView.findViewById(R.id.section);
            itemView.setTag(this);
        }

        private void bind(ViolationOrderWrap data) {
            mSection.setText(data.getSectionName());
            this.data = data;
        }
    }

    /**
     * Headers are collected in the order they appear in each batch, so across calls section i
     * stays the i-th header in list; one notifyDataSetChanged then redraws all rows.
     */
    public void addItems(List<ViolationOrderWrap> violationOrderInfos) {
        for (ViolationOrderWrap violationOrderInfo : violationOrderInfos) {
            if (violationOrderInfo.getType() == 1) {
                sections.add(violationOrderInfo);
            }
        }
        list.addAll(violationOrderInfos);
        notifyDataSetChanged();
    }

    /**
     * Both lists are emptied together, so the section index never points at rows that are gone.
     */
    public void clear() {
        sections.clear();
        list.clear();
        notifyDataSetChanged();
    }
}
