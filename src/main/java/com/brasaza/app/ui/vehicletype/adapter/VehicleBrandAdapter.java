/*
 * Feeds a pinned-section, section-indexed list of brands from a flat list of BrandWrap entries,
 * where type 0 is a brand row and type 1 a section header. The constructor copies the header
 * entries, in list order, into the sections array. getSections, getPositionForSection and
 * getSectionForPosition all read that array. getView picks the row layout from getItemViewType,
 * which is the entry's own type, and reuses convertView through one holder class per layout. Brand
 * rows load the brand image with Picasso over a placeholder chosen by brand.is_motor().
 */
package com.brasaza.app.ui.vehicletype.adapter;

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
import com.brasaza.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VehicleBrandAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
    private Context context;
    private ArrayList<BrandWrap> brands;
    /**
     * Header entries only, in the order they appear in brands; index i is section i.
     */
    private BrandWrap[] sections;

    public VehicleBrandAdapter(Context context, ArrayList<BrandWrap> brands) {
        this.context = context;
        this.brands = brands;
        ArrayList<BrandWrap> temp = new ArrayList<>();
        for (BrandWrap brandWrap : brands) {
            // type 1 marks a section header
            if (brandWrap.getType() == 1) {
                temp.add(brandWrap);
            }
        }
        sections = new BrandWrap[temp.size()];
        temp.toArray(sections);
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

    @Override
    public int getViewTypeCount() {
        // Android requires each view type to be below this count, so every entry's getType must be
        // 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                ItemViewHolder itemViewHolder;
                // A recycled convertView comes from the same view type, so its tag holds the
                // matching holder class.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.vehicletypechoosermodule_brand_item_item, parent, false);
                    itemViewHolder = new ItemViewHolder();
                    itemViewHolder.nivIcon = (ImageView) convertView.findViewById(R.id.vehicletypechoosermodule_brand_item_item_niv_icon);
                    itemViewHolder.tvName = (TextView) convertView.findViewById(R.id.vehicletypechoosermodule_brand_item_item_tv_name);
                    convertView.setTag(itemViewHolder);
                } else {
                    itemViewHolder = (ItemViewHolder) convertView.getTag();
                }
                Brand brand = getItem(position).getBrand();
                itemViewHolder.tvName.setText(brand.getName());
                // A null or empty path is replaced on the model itself with a non-empty string,
                // because Picasso's load rejects an empty path; the placeholder stays when that
                // load fails.
                if (brand.getImagepath() == null || brand.getImagepath().isEmpty()) {
                    brand.setImagepath("http:");
                }
                int placeholder = brand.is_motor() ? R.drawable.ic_vehicle_holder_motor : R.drawable.ic_vehicle_holder_car;
                Picasso.with(context).load(brand.getImagepath()).placeholder(placeholder).into(itemViewHolder.nivIcon);
                break;
            case 1:
                SectionViewHolder sectionViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.vehicletypechoosermodule_brand_item_section, parent, false);
                    sectionViewHolder = new SectionViewHolder();
                    sectionViewHolder.tvName = (TextView) convertView.findViewById(R.id.vehicletypechoosermodule_brand_item_section_tv_name);
                    convertView.setTag(sectionViewHolder);
                } else {
                    sectionViewHolder = (SectionViewHolder) convertView.getTag();
                }
                // Header rows show only the wrapper's section name.
                BrandWrap sectionItem = getItem(position);
                sectionViewHolder.tvName.setText(sectionItem.getSectionName());
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        return position == 1 ? true : false;
    }

    @Override
    public String[] getSections() {
        // Returns the header names in section order, e.g. headers A, B, C give ["A", "B", "C"].
        String[] sectionsStr = new String[sections.length];
        for (int i = 0; i < sections.length; i++) {
            sectionsStr[i] = sections[i].getSectionName();
        }
        return sectionsStr;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // An index past the end is clamped to the last section, e.g. with 5 sections, index 7
        // reads section 4 and returns that header's list position.
        if (sectionIndex >= sections.length) {
            sectionIndex = sections.length - 1;
        }
        return sections[sectionIndex].getListPosition();
    }

    @Override
    public int getSectionForPosition(int position) {
        // A position past the end is clamped to the last entry, e.g. with 40 entries, position 45
        // reads entry 39 and returns its stored section position.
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
}
