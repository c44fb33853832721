/*
 * Connects fifteen views of a fragment's layout to the fragment's single click handler and later
 * detaches them. bind looks up each view by its resource id from the source, stores it on an
 * InnerUnbinder, and gives it a debouncing listener that passes the clicked view to
 * target.onClick, so the fragment tells the views apart by their ids. The returned unbinder keeps
 * the view references and the target. Its unbind clears every listener once and then refuses a
 * second call.
 */
package com.brasaza.app.ui.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

/**
 * Binds DataFragment or any subclass of it. The views are kept on the unbinder rather than on the
 * target, because only click handling is wired here.
 */
public class DataFragment$$ViewBinder<T extends DataFragment> implements ViewBinder<T> {
    /**
     * Expects the hierarchy in source to contain all fifteen ids. findRequiredView fails at the
     * first missing one, and the quoted "method 'onClick'" text names what needed the view in that
     * error. Views found before such a failure keep the listeners already attached to them.
     */
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // Created first so that each view found below can be recorded on it for the later unbind.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        unbinder.dataContentCircleMedalFirst = finder.findRequiredView(source, R.id.data_content_circle_medal_first, "method 'onClick'");
        ((View) unbinder.dataContentCircleMedalFirst).setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener ignores further clicks until a re-enable step it posts to
            // the view has run, so a fast double tap reaches onClick only once.
            @Override public void doClick(View view) {
                // target is final so the anonymous listener can capture it, which means each
                // listener keeps the fragment reachable until unbind clears it.
                target.onClick(view);
            }
        });
        unbinder.dataContentLlMedalSecond = finder.findRequiredView(source, R.id.data_content_ll_medal_second, "method 'onClick'");
        ((View) unbinder.dataContentLlMedalSecond).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.dataContentLlMedalThird = finder.findRequiredView(source, R.id.data_content_ll_medal_third, "method 'onClick'");
        ((View) unbinder.dataContentLlMedalThird).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.dataContentMedalTvMore = finder.findRequiredView(source, R.id.data_content_medal_tv_more, "method 'onClick'");
        ((View) unbinder.dataContentMedalTvMore).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.dataContentTvDate = finder.findRequiredView(source, R.id.data_content_tv_date, "method 'onClick'");
        ((View) unbinder.dataContentTvDate).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.dataContentRlMedal = finder.findRequiredView(source, R.id.data_content_rl_medal, "method 'onClick'");
        ((View) unbinder.dataContentRlMedal).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.dataContentLlMedal = finder.findRequiredView(source, R.id.data_content_ll_medal, "method 'onClick'");
        ((View) unbinder.dataContentLlMedal).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.dataContentTvGoNext = finder.findRequiredView(source, R.id.data_content_tv_go_next, "method 'onClick'");
        ((View) unbinder.dataContentTvGoNext).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.llDataContentImgCancel = finder.findRequiredView(source, R.id.ll_data_content_img_cancel, "method 'onClick'");
        ((View) unbinder.llDataContentImgCancel).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.dataContentTvTurnTimes = finder.findRequiredView(source, R.id.data_content_tv_turn_times, "method 'onClick'");
        ((View) unbinder.dataContentTvTurnTimes).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.dataContentTvMaxSpeedTimes = finder.findRequiredView(source, R.id.data_content_tv_max_speed_times, "method 'onClick'");
        ((View) unbinder.dataContentTvMaxSpeedTimes).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.dataContentTvDecri = finder.findRequiredView(source, R.id.data_content_tv_decri, "method 'onClick'");
        ((View) unbinder.dataContentTvDecri).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.dataContentTvMedalFirst = finder.findRequiredView(source, R.id.data_content_tv_medal_first, "method 'onClick'");
        ((View) unbinder.dataContentTvMedalFirst).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.dataContentTvMedalSecond = finder.findRequiredView(source, R.id.data_content_tv_medal_second, "method 'onClick'");
        ((View) unbinder.dataContentTvMedalSecond).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        unbinder.dataContentTvMedalThird = finder.findRequiredView(source, R.id.data_content_tv_medal_third, "method 'onClick'");
        ((View) unbinder.dataContentTvMedalThird).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Callers must keep this object and call unbind when the views go away, because the
        // listeners attached above reference the target.
        return unbinder;
    }

    /**
     * Protected so that a subclass binder can return its own InnerUnbinder subclass with extra
     * cleanup.
     */
    protected InnerUnbinder<T> createUnbinder(T fragment) {
        return new InnerUnbinder<T>(fragment);
    }

    /**
     * Holds the bound views. Its target field also records whether the bindings are still active
     * or have been cleared.
     */
    protected static class InnerUnbinder<T extends DataFragment> implements Unbinder {
        private T target;

        /**
         * Each of the fifteen fields below matches one id looked up in bind, and bind assigns it
         * before attaching that view's listener.
         */
        View dataContentCircleMedalFirst;

        View dataContentLlMedalSecond;

        View dataContentLlMedalThird;

        View dataContentMedalTvMore;

        View dataContentTvDate;

        View dataContentRlMedal;

        View dataContentLlMedal;

        View dataContentTvGoNext;

        View llDataContentImgCancel;

        View dataContentTvTurnTimes;

        View dataContentTvMaxSpeedTimes;

        View dataContentTvDecri;

        View dataContentTvMedalFirst;

        View dataContentTvMedalSecond;

        View dataContentTvMedalThird;
        protected InnerUnbinder(T fragment) {
            this.target = fragment;

        }

        /**
         * Final so that the double-call check and the clearing of target always surround whatever
         * unbind(T) does.
         */
        @Override
        public final void unbind() {
            // A second call throws here instead of touching the views again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // Cleared only after the listeners are removed, so if unbind(T) throws, target stays
            // set and a later call can try again.
            target = null;
        }

        /**
         * Subclasses can override this and call super to remove their own extra bindings. The
         * target parameter is not needed for the work done here.
         */
        protected void unbind(T target) {
            // Setting null replaces each listener, which drops its captured reference to the
            // fragment.
            dataContentCircleMedalFirst.setOnClickListener(null);

            dataContentLlMedalSecond.setOnClickListener(null);

            dataContentLlMedalThird.setOnClickListener(null);

            dataContentMedalTvMore.setOnClickListener(null);

            dataContentTvDate.setOnClickListener(null);

            dataContentRlMedal.setOnClickListener(null);

            dataContentLlMedal.setOnClickListener(null);

            dataContentTvGoNext.setOnClickListener(null);

            llDataContentImgCancel.setOnClickListener(null);

            dataContentTvTurnTimes.setOnClickListener(null);

            dataContentTvMaxSpeedTimes.setOnClickListener(null);

            dataContentTvDecri.setOnClickListener(null);

            dataContentTvMedalFirst.setOnClickListener(null);

            dataContentTvMedalSecond.setOnClickListener(null);

            dataContentTvMedalThird.setOnClickListener(null);

        }
    }
}
