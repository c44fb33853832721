/*
 * Butter Knife view binder for My4SStoreDetailActivity. bind looks up each required view by id in
 * source, casts it to the field's type and assigns it to the activity's package-visible field. It
 * then returns an unbinder that later sets those same fields back to null. findRequiredView and
 * castView throw when a view is missing or has the wrong type. The quoted field name passed to
 * them is used only to describe the failing field. The unbinder works once, and a second unbind
 * call throws.
 */
package com.brasaza.app.ui.my4S;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class My4SStoreDetailActivity$$ViewBinder<T extends My4SStoreDetailActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup, but it is returned only if every lookup
        // succeeds.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // Each line does the same thing for one field: find the view, cast it, assign it. The id,
        // the cast type and the field name must match the @BindView declaration.
        target.brand = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.linear_brand, "field 'brand'"), R.id.linear_brand, "field 'brand'");
        target.recycleView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycle_view, "field 'recycleView'"), R.id.recycle_view, "field 'recycleView'");
        target.shopPhone = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.linear_shop_phone, "field 'shopPhone'"), R.id.linear_shop_phone, "field 'shopPhone'");
        target.textShopPhone = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_shop_phone, "field 'textShopPhone'"), R.id.text_shop_phone, "field 'textShopPhone'");
        target.shopFeature = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.linear_shop_feature, "field 'shopFeature'"), R.id.linear_shop_feature, "field 'shopFeature'");
        target.textShopFeature = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_shop_feature, "field 'textShopFeature'"), R.id.text_shop_feature, "field 'textShopFeature'");
        target.bookInfo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.linear_book_info, "field 'bookInfo'"), R.id.linear_book_info, "field 'bookInfo'");
        target.textBookInfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_book_info, "field 'textBookInfo'"), R.id.text_book_info, "field 'textBookInfo'");
        return unbinder;
    }

    /**
     * Protected so that a subclass binder can return its own InnerUnbinder that also clears extra
     * fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends My4SStoreDetailActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind has already run, so repeated calls fail instead of
            // silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // The target is dropped after its fields are cleared, so the unbinder no longer holds
            // the activity.
            target = null;
        }

        /**
         * This list must stay in step with the fields assigned in bind; a field left out here
         * keeps its view reference.
         */
        protected void unbind(T target) {
            target.brand = null;
            target.recycleView = null;
            target.shopPhone = null;
            target.textShopPhone = null;
            target.shopFeature = null;
            target.textShopFeature = null;
            target.bookInfo = null;
            target.textBookInfo = null;
        }
    }
}
