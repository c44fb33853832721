/*
 * Lists service projects in a NoneScrollableListView and shows how many are selected. The full
 * list, the starting selection and the mode are set by newInstance and handed to
 * ServiceItemsAdapter, which keeps the live selection. The adapter's change callback refreshes the
 * count, and a parent reads the result through getSelectedServiceItems.
 */
package com.brasaza.app.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.maintenance.adapter.ServiceItemsAdapter;
import com.brasaza.app.maintenance.model.Project;
import com.telmenex.customwidget.listview.NoneScrollableListView;

import java.util.ArrayList;

public class ServiceItemsFragment extends Fragment {
    public static final String TAG = ServiceItemsFragment.class.getName();

    /**
     * The two modes are passed to the adapter unchanged; this class gives them no other meaning.
     */
    public static final int SHOW_MODE_SELECT = 0;
    public static final int SHOW_MODE_READONLY = 1;

    private ArrayList<Project> allServiceItems;
    private ArrayList<Project> selectedItems;
    private ServiceItemsAdapter adapter;
    private int showMode;

    private NoneScrollableListView listview_service_items;
    private TextView textview_service_item_selected_count;

    public static ServiceItemsFragment newInstance(ArrayList<Project> allServiceItems, ArrayList<Project> selectedItems, int showMode) {
        ServiceItemsFragment fragment = new ServiceItemsFragment();
        fragment.allServiceItems = allServiceItems;
        fragment.selectedItems = selectedItems;
        fragment.showMode = showMode;

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintenance_fragment_service_items, container, false);

        listview_service_items = (NoneScrollableListView) view.findViewById(R.id.listview_service_items);
        textview_service_item_selected_count =(TextView)view.findViewById(R.id.textview_service_item_selected_count);

        // A null selection leaves the count text as the layout defines it until the first change
        // callback.
        if (selectedItems != null) {
            textview_service_item_selected_count.setText("已选" + selectedItems.size() + "项");
        }

        adapter = new ServiceItemsAdapter(getActivity(), allServiceItems, selectedItems, showMode, new ServiceItemsAdapter.OnServiceSelectChanegedListenser() {
            @Override
            public void changed() {
                // The count comes from the adapter's current selection, not from the list given to
                // newInstance.
                ArrayList<Project> selectedItems = adapter.getSelectedItems();
                textview_service_item_selected_count.setText("已选" + selectedItems.size() + "项");
            }
        });

        listview_service_items.setAdapter(adapter);

        return view;
    }

    /**
     * Returns null until onCreateView has built the adapter, so callers have to accept null.
     */
    public ArrayList<Project> getSelectedServiceItems() {
        if (adapter != null) {
            return adapter.getSelectedItems();
        } else {
            return null;
        }
    }
}
