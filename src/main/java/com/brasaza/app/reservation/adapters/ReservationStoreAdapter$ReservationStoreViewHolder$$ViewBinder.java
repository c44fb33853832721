/*
 * Connects the five view fields of a ReservationStoreViewHolder to their views inside the row, and
 * clears them again on unbind. bind looks up each id in the source view, casts the view to the
 * field's type and assigns it. It then returns an InnerUnbinder holding the target, and calling
 * unbind on that nulls the same five fields. The two are used in order: bind, then a single
 * unbind.
 */
package com.brasaza.app.reservation.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class ReservationStoreAdapter$ReservationStoreViewHolder$$ViewBinder<T extends ReservationStoreAdapter.ReservationStoreViewHolder>
        implements ViewBinder<T> {


    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails with the quoted field description if the layout lacks the id, and
        // castView does the same if the view has the wrong type. A mismatched layout therefore
        // fails at bind time rather than on first use.
        target.itemReservationStoreImageHeader = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.item_reservation_store_image_header, "field 'itemReservationStoreImageHeader'"), R.id.item_reservation_store_image_header, "field 'itemReservationStoreImageHeader'");

        target.itemReservationStoreTextName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_reservation_store_text_name, "field 'itemReservationStoreTextName'"), R.id.item_reservation_store_text_name, "field 'itemReservationStoreTextName'");

        target.itemReservationStoreTextAddress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_reservation_store_text_address, "field 'itemReservationStoreTextAddress'"), R.id.item_reservation_store_text_address, "field 'itemReservationStoreTextAddress'");

        target.itemReservationStoreTextLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_reservation_store_text_label, "field 'itemReservationStoreTextLabel'"), R.id.item_reservation_store_text_label, "field 'itemReservationStoreTextLabel'");

        target.itemReservationStoreTextDistance = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_reservation_store_text_distance, "field 'itemReservationStoreTextDistance'"), R.id.item_reservation_store_text_distance, "field 'itemReservationStoreTextDistance'");

        return unbinder;
    }

    /**
     * Protected, so a subclass can return an InnerUnbinder subclass that overrides unbind(T).
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends ReservationStoreAdapter.ReservationStoreViewHolder>
            implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Final, so the once-only rule holds: a second call finds target null and throws
         * IllegalStateException. Clearing target also drops the unbinder's reference to the
         * holder.
         */
        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Nulls the fields in the same order that bind set them. An override can clear more
         * fields.
         */
        protected void unbind(T target) {
            target.itemReservationStoreImageHeader = null;

            target.itemReservationStoreTextName = null;

            target.itemReservationStoreTextAddress = null;

            target.itemReservationStoreTextLabel = null;

            target.itemReservationStoreTextDistance = null;
        }
    }
}
