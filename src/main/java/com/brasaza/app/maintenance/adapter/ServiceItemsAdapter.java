/*
 * Lists service projects with a checkbox each and keeps its own list of selected projects, matched
 * by project id. In mode 0, checking or unchecking a row adds or removes its project and then
 * notifies an optional listener. In any other mode the checkbox is hidden and only names are
 * shown. The host reads the result through getSelectedItems.
 */
package com.brasaza.app.maintenance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telmenex.customwidget.checkbox.ClickableCheckboxInListItem;
import com.brasaza.app.R;
import com.brasaza.app.maintenance.model.Project;

import java.util.ArrayList;

public class ServiceItemsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Project> allServiceItems;
    /**
     * Owned copy of the selection; it starts from the caller's list, so toggling here does not
     * change that list.
     */
    private ArrayList<Project> allSelectedServiceItems;
    private OnServiceSelectChanegedListenser onServiceSelectChanegedListenser;
    /**
     * Any value other than 0 shows the list read-only.
     */
    private int showMode;

    public interface OnServiceSelectChanegedListenser{
        public void changed();
    }

    class ViewHolder{
        public CheckBox checkbox_service_item_is_select;
        public TextView textview_service_item_name;
    }

    public ServiceItemsAdapter(Context context, ArrayList<Project> allServiceItems, ArrayList<Project> allSelectedServiceItems, int showMode, OnServiceSelectChanegedListenser onServiceSelectChanegedListenser){
        this.context = context;
        this.allServiceItems = allServiceItems;
        // Copying into a new list means a null starting selection gives an empty list instead of a
        // failure later.
        this.allSelectedServiceItems = new ArrayList<>();
        if(allSelectedServiceItems != null) {
            this.allSelectedServiceItems.addAll(allSelectedServiceItems);
        }
        this.showMode = showMode;
        this.onServiceSelectChanegedListenser = onServiceSelectChanegedListenser;
    }

    @Override
    public int getCount() {
        // A null item list yields an empty view rather than an error.
        return allServiceItems == null ? 0 : allServiceItems.size();
    }

    @Override
    public Project getItem(int position) {
        return allServiceItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Project currentServiceItem = getItem(position);

        // Each call inflates a fresh row and ignores convertView, so no checkbox state or listener
        // can carry over from another position.
        View itemView = LayoutInflater.from(context).inflate(R.layout.maintenance_fragment_service_item,parent, false);
        final TextView textview_service_item_name = (TextView) itemView.findViewById(R.id.textview_service_item_name);
        final ClickableCheckboxInListItem checkbox_service_item_is_select = (ClickableCheckboxInListItem) itemView.findViewById(R.id.checkbox_service_item_is_select);
        // The checkbox carries its project so the change listener can read it from the view it
        // receives.
        checkbox_service_item_is_select.setTag(currentServiceItem);
        textview_service_item_name.setText(currentServiceItem.getName());

        // mode 0: items can be selected
        if(showMode == 0){
            checkbox_service_item_is_select.setIsChecked(isServiceItemShouldSelected(currentServiceItem));
            checkbox_service_item_is_select.setOnCheckedChangeListener(new ClickableCheckboxInListItem.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View buttonView, boolean isChecked) {
                    Project project = (Project) buttonView.getTag();
                    // Checking adds the project only if its id is not already selected; unchecking
                    // removes the first entry with that id.
                    if (isChecked) {
                        addToSelectedItems(project);
                    } else {
                        removeFromSlectedItems(project);
                    }
                    if(onServiceSelectChanegedListenser != null){
                        onServiceSelectChanegedListenser.changed();
                    }
                }
            });

            // A tap anywhere on the row flips the same checkbox, so row taps and checkbox taps
            // share one path.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkbox_service_item_is_select.setIsChecked(!checkbox_service_item_is_select.isChecked());
                }
            });
        }else {
            checkbox_service_item_is_select.setVisibility(View.GONE);
        }



        return itemView;
    }

    /**
     * Returns the internal list itself, so the caller sees later toggles, and any change the
     * caller makes alters this adapter's selection.
     */
    public ArrayList<Project> getSelectedItems(){
        return allSelectedServiceItems;
    }

    /**
     * Linear scan by id, so a different Project object with the same id counts as selected; with
     * selected ids 3 and 7, a project with id 7 returns true.
     */
    private boolean isServiceItemShouldSelected(Project project){
        if(project == null || allSelectedServiceItems == null){
            return false;
        }else {
            for (int i = 0; i < allSelectedServiceItems.size(); i++){
                if (project.getId() == allSelectedServiceItems.get(i).getId()){
                    return true;
                }
            }
            return false;
        }

    }
    /**
     * Stops after the first match; with selected ids 3, 7 and 7, removing 7 leaves 3 and 7.
     */
    private void removeFromSlectedItems(Project project){
        if(project == null || allSelectedServiceItems == null){
            return;
        }else {
            for (int i = 0; i < allSelectedServiceItems.size(); i++){
                if (project.getId() == allSelectedServiceItems.get(i).getId()){
                    allSelectedServiceItems.remove(i);
                    return;
                }
            }
            return;
        }
    }

    private void addToSelectedItems(Project project){
        // Ids that are already selected are skipped, so adding through this path never creates
        // duplicates.
        if (project == null || allSelectedServiceItems == null || isServiceItemShouldSelected(project)){
            return;
        }else {
            allSelectedServiceItems.add(project);
        }
    }
}
