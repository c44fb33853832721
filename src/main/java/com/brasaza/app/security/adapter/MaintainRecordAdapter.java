/*
 * Binds a list of MaintainRecord objects to fragment_security_maintainrecord_item rows, reusing
 * recycled rows through a ViewHolder kept in the view's tag. Each row shows a type label and the
 * reservation time. The finish block, with the last-change time and a status label, shows only for
 * FINISHED or INVALID statuses and is hidden for any other. The list is held by reference, so the
 * caller's later changes to it are what getCount and getItem read.
 */
package com.brasaza.app.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.model.MaintainRecord;

import java.util.ArrayList;

public class MaintainRecordAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Read directly by getCount and getItem; a null list would throw on the first count.
	 */
	private ArrayList<MaintainRecord> list;

	public MaintainRecordAdapter(Context context, ArrayList<MaintainRecord> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MaintainRecord getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a record when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the list view attaches the returned row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_security_maintainrecord_item, parent, false);
			holder = new ViewHolder();
			holder.llFinishInfo = (LinearLayout) convertView.findViewById(R.id.fragment_security_maintainrecord_item_ll_finishinfo);
			holder.tvMaintainTime = (TextView) convertView.findViewById(R.id.fragment_security_maintainrecord_item_tv_maintaintime);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.fragment_security_maintainrecord_item_tv_status);
			holder.tvReservationTime = (TextView) convertView.findViewById(R.id.fragment_security_maintainrecord_item_tv_reservationtime);
			holder.tvType = (TextView) convertView.findViewById(R.id.fragment_security_maintainrecord_item_tv_type);
			convertView.setTag(holder);
		} else {
			// A recycled row already has its holder, so no view lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		final MaintainRecord mr = getItem(position);
		// recycled rows may have the finish info hidden from an earlier record
		holder.llFinishInfo.setVisibility(View.VISIBLE);
		// Type matches either the name, in any case, or the code "0"; e.g. "maintain" and "0" both
		// take this branch. getType must be non-null.
		if (mr.getType().equalsIgnoreCase("MAINTAIN") || mr.getType().equals("0")) {
			holder.tvReservationTime.setText(mr.getReservationTime());
			holder.tvType.setText(R.string.security_reservation_maintenance);
			// FINISHED and INVALID both show the last-change time; only the status label differs.
			if (mr.getStatus().equalsIgnoreCase("FINISHED")) {
				holder.tvMaintainTime.setText(mr.getMaintainTime());
				holder.tvStatus.setText(R.string.security_maintain_complete);
			} else if (mr.getStatus().equalsIgnoreCase("INVALID")) {
				holder.tvMaintainTime.setText(mr.getMaintainTime());
				holder.tvStatus.setText(R.string.security_reservation_maintenance_invalid);
			} else {
				holder.llFinishInfo.setVisibility(View.GONE);
			}
		} else if (mr.getType().equalsIgnoreCase("REPAIR") || mr.getType().equals("1")) {
			holder.tvReservationTime.setText(mr.getReservationTime());
			holder.tvType.setText(R.string.security_reservation_repair);
			if (mr.getStatus().equalsIgnoreCase("FINISHED")) {
				holder.tvMaintainTime.setText(mr.getMaintainTime());
				holder.tvStatus.setText(R.string.security_repair_complete);
			} else if (mr.getStatus().equalsIgnoreCase("INVALID")) {
				holder.tvMaintainTime.setText(mr.getMaintainTime());
				holder.tvStatus.setText(R.string.security_reservation_maintenance_invalid);
			} else {
				holder.llFinishInfo.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the five child views so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		TextView tvReservationTime;
		TextView tvType;
		TextView tvMaintainTime;
		TextView tvStatus;
		LinearLayout llFinishInfo;
	}

}
