/*
 * Binds a list of Violation records to rows showing time, points, address, description and
 * punishment, reusing row views through a holder kept in each view's tag. The points line is built
 * as a spannable, so only the number in it is colored.
 */
package com.brasaza.app.informationnotice.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.model.Violation;

import java.util.ArrayList;

/**
 * 违章查询
 * 
 */
public class ViolationQueryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Violation> violations;

	public ViolationQueryAdapter(Context context,
			ArrayList<Violation> violations) {
		super();
		this.context = context;
		this.violations = violations;
	}

	@Override
	public int getCount() {
		return violations.size();
	}

	@Override
	public Violation getItem(int position) {
		return violations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_violation_violationquery_item, parent,
					false);

			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.fragment_violation_violationquery_item_tv_time);
			holder.tvPoints = (TextView) convertView
					.findViewById(R.id.fragment_violation_violationquery_item_tv_points);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.fragment_violation_violationquery_item_tv_address);
			holder.tvDescription = (TextView) convertView
					.findViewById(R.id.fragment_violation_violationquery_item_tv_description);
			holder.tvPunishment = (TextView) convertView
					.findViewById(R.id.fragment_violation_violationquery_item_tv_punishment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Violation violation = getItem(position);
		// The span bounds below rely on this exact shape: a space before the number and 分 as the
		// last character.
		String points = "扣分 " + violation.getPoints() + "分";
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(points);
		// For 3 points the text is 扣分 3分: the space is at index 2 and the last 分 at index 4, so
		// the span covers indexes 2 to 3, the space and the digit, leaving the trailing 分
		// uncolored.
		ssb.setSpan(new ForegroundColorSpan(0xffe56148),
				points.indexOf(" ") /* 起始位置 */,
				points.lastIndexOf("分") /* 结束位置 */,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		holder.tvPoints.setText(ssb);
		holder.tvTime.setText(violation.getTime());
		holder.tvAddress.setText(violation.getAddress());
		holder.tvDescription.setText(violation.getDescription());
		holder.tvPunishment.setText(violation.getPunishment());
		return convertView;
	}

	private class ViewHolder {
		TextView tvTime;
		TextView tvPoints;
		TextView tvAddress;
		TextView tvDescription;
		TextView tvPunishment;
	}
}
