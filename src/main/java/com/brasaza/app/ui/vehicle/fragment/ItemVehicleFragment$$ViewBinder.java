/*
 * Binds and clears the four views of ItemVehicleFragment. bind looks up each view by id in the
 * source, casts it to its field type and assigns it, and ButterKnife's Finder fails with the
 * quoted field description if a view is missing or has the wrong type. The returned unbinder later
 * nulls the same four fields.
 */
package com.brasaza.app.ui.vehicle.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class ItemVehicleFragment$$ViewBinder<T extends com.brasaza.app.ui.vehicle.fragment.ItemVehicleFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before any lookup; subclasses can override createUnbinder to return their own
    // unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.itemGalleryVehicleTxtIsvip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_gallery_vehicle_txt_isvip, "field 'itemGalleryVehicleTxtIsvip'"), R.id.item_gallery_vehicle_txt_isvip, "field 'itemGalleryVehicleTxtIsvip'");
    target.itemGalleryVehicleImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.item_gallery_vehicle_img, "field 'itemGalleryVehicleImg'"), R.id.item_gallery_vehicle_img, "field 'itemGalleryVehicleImg'");
    target.itemGalleryVehicleTxtBrand = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_gallery_vehicle_txt_brand, "field 'itemGalleryVehicleTxtBrand'"), R.id.item_gallery_vehicle_txt_brand, "field 'itemGalleryVehicleTxtBrand'");
    target.itemGalleryVehicleImgVip = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.item_gallery_vehicle_img_vip, "field 'itemGalleryVehicleImgVip'"), R.id.item_gallery_vehicle_img_vip, "field 'itemGalleryVehicleImgVip'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.brasaza.app.ui.vehicle.fragment.ItemVehicleFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding works once: the target is cleared after the first call, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must null exactly the fields assigned in bind.
     */
    protected void unbind(T target) {
      target.itemGalleryVehicleTxtIsvip = null;
      target.itemGalleryVehicleImg = null;
      target.itemGalleryVehicleTxtBrand = null;
      target.itemGalleryVehicleImgVip = null;
    }
  }
}
