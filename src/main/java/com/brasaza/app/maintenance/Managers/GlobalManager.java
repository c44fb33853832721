/*
 * Keeps the app's current user, order, store, chosen package and chosen promotion in public static
 * fields, so any class can read or replace this shared selection state directly without passing
 * objects between screens.
 */
package com.brasaza.app.maintenance.Managers;

import com.telmenex.loginservice.User;
import com.brasaza.app.maintenance.model.Order;
import com.brasaza.app.maintenance.model.Package;
import com.brasaza.app.maintenance.model.Promotion;
import com.brasaza.app.maintenance.model.Store;

public class GlobalManager {

    /**
     * Shared like the fields below, but left out of the text built by toStrings.
     */
    public static User user;

    // 当前的套餐与预约信息
    public static Order order;

    // 当前的门店
    public static Store store;

    // 当前选择的套餐
    public static Package currentPackage;

    // 当前选择的促销
    public static Promotion currentPromotion;

    /**
     * Joins the four selection fields by string concatenation, so an unset field appears as the
     * text null.
     */
    public static String toStrings(){
        return
                "GlobalManager{" +
                        "order=" + order +
                        ", store=" + store +
                        ", currentPackage=" + currentPackage +
                        ", currentPromotion=" + currentPromotion
                        ;
    }

}
