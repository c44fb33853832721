/*
 * Backs a brand list in which brand rows and section header rows are mixed, all held as BrandWrap
 * entries in one caller-supplied list. The constructor picks out the header entries once, in list
 * order, and each header's index in that array is the section number used by the SectionIndexer
 * methods. Those methods only read the listPosition and sectionPosition already stored on each
 * entry, so whoever builds the list must fill them in consistently. Header rows are reported as
 * the pinned view type, and BrandWrap is Parcelable so a built list can travel through a Parcel.
 */
package com.brasaza.app.ui.evaluation.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telmenex.customwidget.listview.PinnedSectionListView;
import com.telmenex.klicenservice.model.EvaluationBrand;
import com.brasaza.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EvaluationBrandAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {

    private Context context;
    /**
     * Held by reference, not copied; sections is derived from it only in the constructor, so
     * headers added to or removed from this list later are not reflected in the section index.
     */
    private ArrayList<BrandWrap> brands;

    /**
     * Header entries in list order; sections[i] is section i for getSections and
     * getPositionForSection.
     */
    private BrandWrap[] sections;

    public EvaluationBrandAdapter(Context context, ArrayList<BrandWrap> brands) {
        this.context = context;
        this.brands = brands;

        ArrayList<BrandWrap> brandWrap = new ArrayList<>();
        for (BrandWrap brand : brands) {
            if (brand.getType() == BrandWrap.TYPE_SECTION) {
                brandWrap.add(brand);
            }
        }

        sections = new BrandWrap[brandWrap.size()];
        brandWrap.toArray(sections);
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public BrandWrap getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must cover every value getItemViewType can return, which is TYPE_ITEM (0) or TYPE_SECTION
     * (1); ListView needs view types inside 0..count-1 to recycle rows.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        BrandWrap brandWrap = getItem(position);
        return brandWrap.getType();
    }

    /**
     * Only header rows are treated as pinnable by the pinned-section list view.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == BrandWrap.TYPE_SECTION;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = convertView;
        final int viewType = getItemViewType(position);
        // ListView only hands back a convertView that was created for the same view type, so each
        // branch can cast the tag to its own holder class.
        switch (viewType) {
            case BrandWrap.TYPE_ITEM: {
                final ItemViewHolder holder;
                // New rows are inflated and their child views looked up once; recycled rows reuse
                // the holder stored in the tag.
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    v = inflater.inflate(R.layout.item_evaluation_brand, parent, false);

                    holder = new ItemViewHolder();
                    holder.nivIcon = (ImageView) v.findViewById(R.id.vehicletypechoosermodule_brand_item_item_niv_icon);
                    holder.tvName = (TextView) v.findViewById(R.id.vehicletypechoosermodule_brand_item_item_tv_name);

                    v.setTag(holder);
                } else {
                    holder = (ItemViewHolder) v.getTag();
                }

                BrandWrap brandWrap = getItem(position);
                EvaluationBrand brand = brandWrap.getBrand();
                holder.tvName.setText(brand.getBrandName());
                if (brand.getIcon() == null || brand.getIcon().isEmpty()) {
                    brand.setIcon(" ");
                }
                // Picasso loads the image path asynchronously into the recycled ImageView and
                // shows the car placeholder until then; a new request on the same ImageView
                // cancels the earlier one, so a reused row does not end up with another row's
                // image.
                Picasso.with(context).load(brand.getImagePath()).placeholder(R.drawable.ic_vehicle_holder_car).into(holder.nivIcon);

                break;
            }
            case BrandWrap.TYPE_SECTION: {
                SectionViewHolder holder;
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    v = inflater.inflate(R.layout.vehicletypechoosermodule_brand_item_section, parent, false);

                    holder = new SectionViewHolder();
                    holder.tvName = (TextView) v.findViewById(R.id.vehicletypechoosermodule_brand_item_section_tv_name);
                    v.setTag(holder);
                } else {
                    holder = (SectionViewHolder) v.getTag();
                }

                BrandWrap brandWrap = getItem(position);
                holder.tvName.setText(brandWrap.getSectionName());
                break;
            }
        }

        return v;
    }

    @Override
    public String[] getSections() {
        // Built on every call from the header entries' names, in section order.
        String[] sectionNames = new String[sections.length];
        for (int i = 0; i < sections.length; i++) {
            sectionNames[i] = sections[i].getSectionName();
        }
        return sectionNames;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps a too-large section index to the last one: with three headers, section 5 becomes
        // section 2 and that header's stored listPosition is returned.
        if (section >= sections.length) {
            section = sections.length - 1;
        }
        return sections[section].getListPosition();
    }

    @Override
    public int getSectionForPosition(int position) {
        // Same clamp on the row side: with 40 rows, position 45 is read as row 39, and the answer
        // is the sectionPosition that entry carries.
        if (position >= getCount()) {
            position = getCount() - 1;
        }
        return getItem(position).getSectionPosition();
    }

    private class ItemViewHolder {
        private ImageView nivIcon;
        private TextView tvName;
    }

    private class SectionViewHolder {
        private TextView tvName;
    }

    /**
     * Holds either a brand (TYPE_ITEM, the default) or a header name (TYPE_SECTION); listPosition
     * is the row returned for a section by getPositionForSection and sectionPosition the section
     * returned for a row by getSectionForPosition.
     */
    public static class BrandWrap implements Parcelable {
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_SECTION = 1;

        private EvaluationBrand brand;
        private String sectionName;
        private int type = TYPE_ITEM;
        private int listPosition;
        private int sectionPosition;

        public BrandWrap() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them (brand, section name, type,
         * section position, list position); changing one side without the other would mix up the
         * values.
         */
        protected BrandWrap(Parcel in) {
            brand = in.readParcelable(EvaluationBrand.class.getClassLoader());
            sectionName = in.readString();
            type = in.readInt();
            sectionPosition = in.readInt();
            listPosition = in.readInt();
        }

        public static final Creator<BrandWrap> CREATOR = new Creator<BrandWrap>() {
            @Override
            public BrandWrap createFromParcel(Parcel in) {
                return new BrandWrap(in);
            }

            @Override
            public BrandWrap[] newArray(int size) {
                return new BrandWrap[size];
            }
        };

        public EvaluationBrand getBrand() {
            return brand;
        }

        public void setBrand(EvaluationBrand brand) {
            this.brand = brand;
        }

        public String getSectionName() {
            return sectionName;
        }

        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSectionPosition() {
            return sectionPosition;
        }

        public void setSectionPosition(int sectionPosition) {
            this.sectionPosition = sectionPosition;
        }

        public int getListPosition() {
            return listPosition;
        }

        public void setListPosition(int listPosition) {
            this.listPosition = listPosition;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(brand, flags);
            dest.writeString(sectionName);
            dest.writeInt(type);
            dest.writeInt(sectionPosition);
            dest.writeInt(listPosition);
        }
    }
}
