/*
 * RecyclerView adapter over its own private list of Place results. refresh replaces that list's
 * contents and redraws every row. onBindViewHolder fills a row's title and address and attaches a
 * click handler that posts the Place object to the default EventBus, so any subscriber for Place
 * receives the tapped result.
 */
package com.brasaza.app.map.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaza.app.R;
import com.telmenex.mapservice.Place;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The places a location search found, name over address. Tapping one posts it on the default
 * EventBus, where the picking screen takes it as its result.
 */
public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.LocationViewHolder> {

    private final Context context;
    /**
     * Owned by the adapter and never replaced. refresh copies the caller's elements into it, so
     * later changes to the caller's list do not reach the view.
     */
    private final ArrayList<Place> places = new ArrayList<Place>();

    public LocationsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null empties the list.
     */
    public void refresh(ArrayList<Place> places) {
        this.places.clear();
        if (places != null) {
            this.places.addAll(places);
        }
        // notifyDataSetChanged rebinds every row, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_get_location, parent, false));
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        final Place place = places.get(position);
        holder.textViewTitle.setText(place.getTitle());
        holder.textViewAddress.setText(place.getAddress());
        // A new listener is set on each bind, so a recycled row posts the place at its current
        // position, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(place);
            }
        });
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    /**
     * Looks the two TextViews up once per inflated row, not on every bind.
     */
    static class LocationViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewTitle;
        final TextView textViewAddress;

        LocationViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_location_title);
            textViewAddress = (TextView) itemView.findViewById(R.id.textView_location_address);
        }
    }
}
