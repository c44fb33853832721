/*
 * Binds the privacy-settings activity's views for ButterKnife and wires its click handlers. bind
 * looks up each view by id in source, casts it to the target field's type and stores it in that
 * field. For the seven clickable views it also records the view in an InnerUnbinder and attaches a
 * debouncing listener that forwards to the activity's single onClick method. The returned unbinder
 * must be called once to detach those listeners and null every bound field.
 */
package com.brasaza.app.setting;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

/**
 * The type parameter lets the same binder fill the fields of ConcealSettingActivity or any
 * subclass of it.
 */
public class ConcealSettingActivity$$ViewBinder<T extends ConcealSettingActivity> implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, final T target, Object source) {
		// The unbinder is created before any lookup so each clickable view can be recorded on it
		// as soon as its listener is attached.
		InnerUnbinder unbinder = createUnbinder(target);
		View view;
		// findRequiredView fails with the quoted description if the id is absent from source;
		// castView then checks the view against the field's declared type, so a layout change of
		// view class breaks here rather than later.
		target.concealSettingTvOcus = finder.castView((View) finder.findRequiredView(source, R.id.conceal_setting_tv_ocus, "field 'concealSettingTvOcus'"), R.id.conceal_setting_tv_ocus, "field 'concealSettingTvOcus'");
		target.concealSettingTvOcusTips = finder.castView((View) finder.findRequiredView(source, R.id.conceal_setting_tv_ocus_tips, "field 'concealSettingTvOcusTips'"), R.id.conceal_setting_tv_ocus_tips, "field 'concealSettingTvOcusTips'");
		// The description names both the field and 'onClick' because this view is also a click
		// source, and the text appears in the failure message.
		view = (View) finder.findRequiredView(source, R.id.conceal_setting_switch_ocus, "field 'concealSettingSwitchOcus' and method 'onClick'");
		target.concealSettingSwitchOcus = finder.castView(view, R.id.conceal_setting_switch_ocus, "field 'concealSettingSwitchOcus'");
		// Keeping the view on the unbinder lets unbind clear its listener even after the target's
		// own field has been set to null.
		unbinder.viewSwitchOcus = view;
		// DebouncingOnClickListener drops a click that arrives while a previous one is still being
		// handled; every clickable view forwards to the same target.onClick, which dispatches on
		// the view id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});

		target.concealSettingTvNotes = finder.castView((View) finder.findRequiredView(source, R.id.conceal_setting_tv_notes, "field 'concealSettingTvNotes'"), R.id.conceal_setting_tv_notes, "field 'concealSettingTvNotes'");
		view = (View) finder.findRequiredView(source, R.id.conceal_setting_switch_notes, "field 'concealSettingSwitchNotes' and method 'onClick'");
		target.concealSettingSwitchNotes = finder.castView(view, R.id.conceal_setting_switch_notes, "field 'concealSettingSwitchNotes'");
		unbinder.viewSwitchNotes = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});

		target.concealSettingTvStartTime = finder.castView((View) finder.findRequiredView(source, R.id.conceal_setting_tv_start_time, "field 'concealSettingTvStartTime'"), R.id.conceal_setting_tv_start_time, "field 'concealSettingTvStartTime'");
		target.concealSettingTvEndTime = finder.castView((View) finder.findRequiredView(source, R.id.conceal_setting_tv_end_time, "field 'concealSettingTvEndTime'"), R.id.conceal_setting_tv_end_time, "field 'concealSettingTvEndTime'");
		view = (View) finder.findRequiredView(source, R.id.conceal_setting_linearlayout_delete, "field 'concealSettingLinearlayoutDelete' and method 'onClick'");
		target.concealSettingLinearlayoutDelete = finder.castView(view, R.id.conceal_setting_linearlayout_delete, "field 'concealSettingLinearlayoutDelete'");
		unbinder.viewLinearlayoutDelete = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});

		view = (View) finder.findRequiredView(source, R.id.conceal_setting_rl_delete, "field 'concealSettingRlDelete' and method 'onClick'");
		target.concealSettingRlDelete = finder.castView(view, R.id.conceal_setting_rl_delete, "field 'concealSettingRlDelete'");
		unbinder.viewRlDelete = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});

		view = (View) finder.findRequiredView(source, R.id.conceal_setting_rl_start_time, "field 'concealSettingRlStartTime' and method 'onClick'");
		target.concealSettingRlStartTime = finder.castView(view, R.id.conceal_setting_rl_start_time, "field 'concealSettingRlStartTime'");
		unbinder.viewRlStartTime = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});

		view = (View) finder.findRequiredView(source, R.id.conceal_setting_rl_end_time, "field 'concealSettingRlEndTime' and method 'onClick'");
		target.concealSettingRlEndTime = finder.castView(view, R.id.conceal_setting_rl_end_time, "field 'concealSettingRlEndTime'");
		unbinder.viewRlEndTime = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});

		view = (View) finder.findRequiredView(source, R.id.conceal_setting_tv_delete_notes, "field 'concealSettingTvDeleteNotes' and method 'onClick'");
		target.concealSettingTvDeleteNotes = finder.castView(view, R.id.conceal_setting_tv_delete_notes, "field 'concealSettingTvDeleteNotes'");
		unbinder.viewTvDeleteNotes = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});

		// The root layout and the main settings panel are bound without listeners; the activity
		// only toggles their visibility.
		target.activityConcealSetting = finder.castView((View) finder.findRequiredView(source, R.id.activity_conceal_setting, "field 'activityConcealSetting'"), R.id.activity_conceal_setting, "field 'activityConcealSetting'");
		target.viewConcealSetting = finder.castView((View) finder.findRequiredView(source, R.id.view_conceal_setting_linearlayout, "field 'viewConcealSetting'"), R.id.view_conceal_setting_linearlayout, "field 'viewConcealSetting'");
		return unbinder;
	}

	/**
	 * Subclass binders can override this factory to return their own unbinder type.
	 */
	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder(target);
	}

	/**
	 * Holds the target until unbind runs; the View fields are exactly the views that received
	 * click listeners in bind.
	 */
	protected static class InnerUnbinder<T extends ConcealSettingActivity> implements Unbinder {
		private T target;

		View viewSwitchOcus;
		View viewSwitchNotes;
		View viewLinearlayoutDelete;
		View viewRlDelete;
		View viewRlStartTime;
		View viewRlEndTime;
		View viewTvDeleteNotes;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		/**
		 * A second call finds target already null and throws, so each bind result may be unbound
		 * only once.
		 */
		@Override
		public final void unbind() {
			if (this.target == null) {
				throw new IllegalStateException("Bindings already cleared.");
			} else {
				unbind(this.target);
				this.target = null;
			}
		}

		/**
		 * Listeners are removed through the stored view references and every field set in bind is
		 * nulled, so the activity keeps no view references afterwards.
		 */
		protected void unbind(T target) {
			target.concealSettingTvOcus = null;
			target.concealSettingTvOcusTips = null;
			viewSwitchOcus.setOnClickListener(null);
			target.concealSettingSwitchOcus = null;

			target.concealSettingTvNotes = null;
			viewSwitchNotes.setOnClickListener(null);
			target.concealSettingSwitchNotes = null;

			target.concealSettingTvStartTime = null;
			target.concealSettingTvEndTime = null;
			viewLinearlayoutDelete.setOnClickListener(null);
			target.concealSettingLinearlayoutDelete = null;

			viewRlDelete.setOnClickListener(null);
			target.concealSettingRlDelete = null;

			viewRlStartTime.setOnClickListener(null);
			target.concealSettingRlStartTime = null;

			viewRlEndTime.setOnClickListener(null);
			target.concealSettingRlEndTime = null;

			viewTvDeleteNotes.setOnClickListener(null);
			target.concealSettingTvDeleteNotes = null;

			target.activityConcealSetting = null;
			target.viewConcealSetting = null;
		}
	}
}
