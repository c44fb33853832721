/*
 * Shows vouchers grouped by status: unused first, then used, then invalid, and each group keeps
 * its input order. When the input mixes statuses, a pseudo-voucher with id -1 is placed before the
 * used group and before the invalid group as a section title, but only if that group is non-empty.
 * When every voucher shares one status, no titles are added. getItemViewType returns -1 for title
 * rows and the status for the others, and getView inflates a different layout for each type.
 * Binding then fills whichever holder fields exist, so title rows get only a name.
 */
package com.brasaza.app.maintenance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.maintenance.model.Voucher;

import java.util.ArrayList;

public class VoucherListAdapter extends BaseAdapter {

	public static final String TAG = VoucherListAdapter.class.getName();

	private static final String INVALID_VOUCHER_NAME = "已失效的券";
	private static final String USED_VOUCHER_NAME = "已使用的券";
	/**
	 * Marks title rows by id and is also their view type. -1 equals
	 * AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not put title rows into its recycle
	 * pool.
	 */
	public static final int ITEM_TYPE_HEADER = -1;


	private Context context;
	private ArrayList<Voucher> allVouchers;

	public VoucherListAdapter(Context context, ArrayList<Voucher> allVouchers)
	{
		this.context = context;
		// The adapter builds its own list, so the caller's list is neither changed nor kept.
		this.allVouchers = new ArrayList<>();

		boolean isDistinct = false;
		ArrayList<Voucher> active = new ArrayList<Voucher>();
		ArrayList<Voucher> used = new ArrayList<Voucher>();
		ArrayList<Voucher> invalid = new ArrayList<Voucher>();

		// The helper returns true when all statuses are equal, so isDistinct becomes true only for
		// mixed input. For example, statuses [0,0,1] make the helper return false and isDistinct
		// true.
		isDistinct = isVoucherStateDistinct(allVouchers) ? false : true;

		// status: 0 unused, 1 used, 2 invalid
		for(Voucher voucher : allVouchers){
			// A status other than 0, 1 or 2 matches no case, and that voucher is left out of the
			// list.
			switch(voucher.getStatus())
			{
				case 0:
					active.add(voucher);
					break;
				case 2:
					invalid.add(voucher);
					break;
				case 1:
					used.add(voucher);
					break;
			}
		}
		this.allVouchers.addAll(active);
		// For statuses [1,0,2,1] the result is: the unused voucher, a "used" title, both used
		// vouchers, an "invalid" title, then the invalid voucher.
		if(isDistinct && used.size()>0)this.allVouchers.add(new Voucher().setName(USED_VOUCHER_NAME).setId(ITEM_TYPE_HEADER));
		this.allVouchers.addAll(used);
		if(isDistinct && invalid.size()>0)this.allVouchers.add(new Voucher().setName(INVALID_VOUCHER_NAME).setId(ITEM_TYPE_HEADER));
		this.allVouchers.addAll(invalid);

	}

	@Override
	public int getCount() {
		return allVouchers.size();
	}

	@Override
	public Voucher getItem(int position) {
		return allVouchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Counts the three status layouts plus the title layout.
		return 4;
	}

	@Override
	public int getItemViewType(int position)
	{
		Voucher voucher = getItem(position);
		// A real voucher's status (0 to 2) is used directly as its view type.
		return voucher.getId()==ITEM_TYPE_HEADER?voucher.getId():voucher.getStatus();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Voucher voucher = getItem(position);

		int type = getItemViewType(position);

		// Views are inflated only when convertView is null. A recycled view is assumed to carry
		// the holder for the same type, since ListView hands back views by type.
		switch(type)
		{
			case 0:
				if(convertView == null){
					convertView = LayoutInflater.from(context).inflate(R.layout.maintenance_fragment_voucher_unuse_item, parent, false);
					ViewHolder viewHolder = new ViewHolder();
					viewHolder.textview_voucher_name = (TextView) convertView.findViewById(R.id.textview_voucher_unuse_name);
					viewHolder.textview_voucher_deadline = (TextView) convertView.findViewById(R.id.textview_voucher_unuse_deadline);
					viewHolder.textview_voucher_money = (TextView) convertView.findViewById(R.id.textview_voucher_unuse_money);
					convertView.setTag(viewHolder);
				}
				break;
			case 2:
				if(convertView == null){
					convertView = LayoutInflater.from(context).inflate(R.layout.maintenance_fragment_voucher_invalid_item, parent, false);
					ViewHolder viewHolder = new ViewHolder();
					viewHolder.textview_voucher_name = (TextView) convertView.findViewById(R.id.textview_voucher_invalid_name);
					viewHolder.textview_voucher_deadline = (TextView) convertView.findViewById(R.id.textview_voucher_invalid_deadline);
					viewHolder.textview_voucher_money = (TextView) convertView.findViewById(R.id.textview_voucher_invalid_money);
					convertView.setTag(viewHolder);
				}
				break;
			case 1:
				if(convertView == null){
					convertView = LayoutInflater.from(context).inflate(R.layout.maintenance_fragment_voucher_used_item, parent, false);
					ViewHolder viewHolder = new ViewHolder();
					viewHolder.textview_voucher_name = (TextView) convertView.findViewById(R.id.textview_voucher_used_name);
					viewHolder.textview_voucher_deadline = (TextView) convertView.findViewById(R.id.textview_voucher_used_deadline);
					viewHolder.textview_voucher_money = (TextView) convertView.findViewById(R.id.textview_voucher_used_money);
					convertView.setTag(viewHolder);
				}
				break;
			case ITEM_TYPE_HEADER:
				if(convertView == null)
				{
					convertView = LayoutInflater.from(context).inflate(R.layout.maintenance_fragment_voucher_item_header, parent, false);
					ViewHolder viewHolder = new ViewHolder();
					viewHolder.textview_voucher_name = (TextView) convertView.findViewById(R.id.textViewVoucherItemHeader);
					convertView.setTag(viewHolder);
				}
				break;
		}

		// Any holder field that a layout does not have stays null and is skipped, so the title
		// layout receives only the name.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if( viewHolder != null){
			if(viewHolder.textview_voucher_name != null)
				viewHolder.textview_voucher_name.setText(voucher.getName());
			if(viewHolder.textview_voucher_money != null)
				viewHolder.textview_voucher_money.setText(voucher.getMoneyString());
			if(viewHolder.textview_voucher_deadline != null)
				viewHolder.textview_voucher_deadline.setText(voucher.getDateString());
		}
		return convertView;
	}

	// returns true when all vouchers share the same status
	private boolean isVoucherStateDistinct(ArrayList<Voucher> vouchers)
	{
		// A null list, or one with fewer than two vouchers, counts as all the same status.
		// Comparing each voucher with its neighbour is enough, because equal statuses chain.
		if(vouchers!=null){
			for(int i=1; i<vouchers.size(); i++)
				if(vouchers.get(i).getStatus() != vouchers.get(i-1).getStatus())
					return false;
		}
		return true;
	}


	/**
	 * Holds the views of one row. The title layout fills only the name field.
	 */
	class ViewHolder {

		public TextView textview_voucher_name;
		public TextView textview_voucher_deadline;
		public TextView textview_voucher_money;

	}

}
