/*
 * Pages through vehicles shared with the user, with one ReceivedVehicleFragment per
 * SharingResponse. replaceItems replaces the list only when its contents changed. It then tries to
 * keep the same record on screen by matching the id of the old current item in the new list.
 * Fragment callbacks reach the owner's Callback only from the page that is currently shown.
 */
package com.brasaza.app.ui.vehicleShare.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.telmenex.constant.Util;
import com.telmenex.klicenservice.rest.model.SharingResponse;
import com.brasaza.app.ui.vehicleShare.fragment.ReceivedVehicleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 被共享车辆列表View pager适配器
 */
public class UserShareAdapter extends FragmentStatePagerAdapter {

    private final ViewPager viewPager;
    private final Callback callback;
    private List<SharingResponse> list;

    public UserShareAdapter(FragmentManager fm, ViewPager viewPager, @NonNull Callback callback) {
        super(fm);

        this.viewPager = viewPager;
        this.callback = callback;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(final int position) {
        // A position past the end of the list gets an empty SharingResponse instead of an
        // exception.
        SharingResponse sharingResponse = position < list.size() ? list.get(position) : new SharingResponse();
        return
                ReceivedVehicleFragment
                        .newInstance(
                                sharingResponse,
                                position,
                                new ReceivedVehicleFragment.Callback()
                                {
                                    @Override
                                    public void setSharingData(SharingResponse sharingResponse) {
                                        // position is fixed when the fragment is created. The
                                        // check stops pages that are created but not shown from
                                        // pushing their data to the owner.
                                        if (viewPager.getCurrentItem() == position) {
                                            callback.setSharingData(sharingResponse, position);
                                        }
                                    }

                                    @Override
                                    public void gotoVehicleNotice() {
                                        if (viewPager.getCurrentItem() == position) {
                                            callback.gotoVehicleNotice();
                                        }
                                    }
                                }
                        );
    }

    public void replaceItems(List<SharingResponse> list) {
        // An unchanged list returns early, so no fragments are recreated and the pager stays on
        // the same page.
        if (!isDiff(this.list, list)) {
            return;
        }

        int currentItem = viewPager.getCurrentItem();
        // This must run before this.list is cleared, because it looks up the current record in the
        // old list.
        int newItem = getNewCurrentItem(this.list, list, currentItem);

        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();

        /**
         * 绑定数据后重新寻找当前item
         * 由于list可以删除数据也可以添加数据
         * 重新寻找的目的是为了找回原来的位置
         * 1.确保跳转位置正确
         * 2.确保用户体验不好中断
         */
        if (newItem != currentItem) {
            viewPager.setCurrentItem(newItem);
        }

    }

    /**
     * 通过旧的数据源寻找指定的item pos
     * 最终寻找到新的数据源的索引
     */
    private int getNewCurrentItem(List<SharingResponse> oldList, List<SharingResponse> newList, int startPosition) {

        if (oldList == null || newList == null) {
            return 0;
        }

        if (startPosition >= oldList.size()) {
            return 0;
        }

        SharingResponse startSharingResponse = oldList.get(startPosition);
        for (int i = 0; i < newList.size(); i++) {
            SharingResponse sharingResponse = newList.get(i);
            // Records are matched by getId. For example, old ids [1, 2, 3] with page 1 (id 2)
            // shown and new ids [5, 2] give 1. An id missing from the new list gives 0.
            if (startSharingResponse.getId() == sharingResponse.getId()) {
                return i;
            }
        }

        return 0;
    }

    /**
     * 新旧list数据是否有不同
     */
    private boolean isDiff(List<SharingResponse> oldList, List<SharingResponse> newList) {
        if (oldList.size() != newList.size()) {
            return true;
        }

        for (int i = 0; i < oldList.size(); i++) {
            SharingResponse oldSp = oldList.get(i);
            SharingResponse newSp = newList.get(i);
            // Entries are compared position by position using their toString text, so the same
            // records in a different order count as a change.
            if (!Util.INSTANCE.isEqualString(oldSp.toString(), newSp.toString())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // each fragment gets its record and position from the new list.
        return POSITION_NONE;
    }

    public interface Callback {
        void setSharingData(SharingResponse sharingResponse, int position);

        void gotoVehicleNotice();
    }

}
