/*
 * Adapts a flat list of BrandWrap entries for a pinned-section list with a section index. Entries
 * of type 1 are pinned section headers, and entries of type 0 are brand rows with a logo loaded by
 * Picasso. The constructor copies the headers into the sections array once, and the SectionIndexer
 * methods map between list positions and those headers by reading the positions stored on each
 * BrandWrap.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telmenex.customwidget.listview.PinnedSectionListView;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.BrandWrap;
import com.telmenex.vehicletypechoosermodule.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VehicleBrandAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
    private Context context;
    private ArrayList<BrandWrap> brands;
    private BrandWrap[] sections;

    /**
     * Sections are taken from the list as it is now; entries added to brands later do not change
     * the index.
     */
    public VehicleBrandAdapter(Context context, ArrayList<BrandWrap> brands) {
        this.context = context;
        this.brands = brands;
        ArrayList<BrandWrap> sectionList = new ArrayList<>();
        for (BrandWrap brandWrap : brands) {
            if (brandWrap.getType() == 1) {
                sectionList.add(brandWrap);
            }
        }
        sections = new BrandWrap[sectionList.size()];
        sectionList.toArray(sections);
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
     * Two view types, so getType on every BrandWrap must return 0 or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A type other than 0 or 1 matches neither case and returns convertView unchanged, which
        // may be null.
        switch (getItemViewType(position)) {
            case 0:
                ItemViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.vehicletypechoosermodule_brand_item_item, parent, false);
                    holder = new ItemViewHolder();
                    holder.nivIcon = (ImageView) convertView.findViewById(R.id.vehicletypechoosermodule_brand_item_item_niv_icon);
                    holder.tvName = (TextView) convertView.findViewById(R.id.vehicletypechoosermodule_brand_item_item_tv_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }
                Brand brand = getItem(position).getBrand();
                holder.tvName.setText(brand.getName());
                // A missing path is replaced on the Brand object itself, so Picasso always gets a
                // non-empty string and shows the placeholder while loading.
                if (brand.getImagepath() == null || brand.getImagepath().isEmpty()) {
                    brand.setImagepath("http:");
                }
                // Motor brands get the motor placeholder and all others get the car placeholder.
                int avator_default = R.drawable.ic_vehicle_holder_car;
                if (brand.is_motor())
                    avator_default = R.drawable.ic_vehicle_holder_motor;
                Picasso.with(context)
                        .load(brand.getImagepath())
                        .placeholder(avator_default)
                        .into(holder.nivIcon);
                break;
            case 1:
                SectionViewHolder sectionViewHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.vehicletypechoosermodule_brand_item_section, parent, false);
                    sectionViewHolder = new SectionViewHolder();
                    sectionViewHolder.tvName = (TextView) convertView.findViewById(R.id.vehicletypechoosermodule_brand_item_section_tv_name);
                    convertView.setTag(sectionViewHolder);
                } else {
                    sectionViewHolder = (SectionViewHolder) convertView.getTag();
                }
                BrandWrap brandWrap = getItem(position);
                sectionViewHolder.tvName.setText(brandWrap.getSectionName());
                break;
        }
        return convertView;
    }

    @Override
    public String[] getSections() {
        String[] strings = new String[sections.length];
        for (int i = 0; i < sections.length; i++) {
            strings[i] = sections[i].getSectionName();
        }
        return strings;
    }

    /**
     * Indexes past the end are clamped to the last section; for example, with 5 sections, index 7
     * returns the list position of section 4.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        int index = sectionIndex;
        if (sectionIndex >= sections.length) {
            index = sections.length - 1;
        }
        return sections[index].getListPosition();
    }

    /**
     * Positions past the end are clamped to the last entry, whose stored section position is
     * returned.
     */
    @Override
    public int getSectionForPosition(int position) {
        int index = position;
        if (position >= getCount()) {
            index = getCount() - 1;
        }
        return getItem(index).getSectionPosition();
    }

    private class ItemViewHolder {
        private ImageView nivIcon;
        private TextView tvName;
    }

    private class SectionViewHolder {
        private TextView tvName;
    }
}
