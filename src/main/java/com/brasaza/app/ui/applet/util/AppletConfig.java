/*
 * Builds the applet lists shown on the applet screens and maps applet IDs to icon resources. Every
 * list builder walks the static APPLET_INFO table in its declared order and keeps the rows its
 * condition or switch selects. Each kept row is wrapped in a new Applet with status normal, so
 * list order follows the table, not the order of the case labels. The shop applet (ID 1) is also
 * gated on account and vehicle state read from the App instance. Icons live in ICON_ARRAY, which
 * the static initializer fills once and findIconIdRes reads.
 */
package com.brasaza.app.ui.applet.util;

import android.content.Context;
import android.util.SparseIntArray;

import com.telmenex.constant.Util;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.applet.model.Applet;
import com.brasaza.app.ui.applet.model.AppletStatus;
import com.brasaza.app.util.AccountUtil;

import java.util.Iterator;
import java.util.LinkedList;

public class AppletConfig {
    private static final String TAG = "AppletConfig";

    /**
     * IDs are sparse, not contiguous, and serve as keys for ICON_ARRAY, the APPLET_INFO rows and
     * the navigation switch, so changing a value moves its icon, row and screen target together.
     */
    public static final int APPLET_ID_BREAK_RULE = 0;//违章查询
    public static final int APPLET_ID_MY_4S = 1;//我的4s店
    public static final int APPLET_ID_DRIVING = 3;//代驾
    public static final int APPLET_ID_LUCKY_MILEAGE = 19;//幸运里程
    public static final int APPLET_ID_AROUND = 13;//周边服务
    public static final int APPLET_ID_HELP = 18;//帮助中心
    public static final int APPLET_ID_VEHICLE_EVALUATION = 20;//车辆估值
    public static final int APPLET_ID_CAR_WASH = 21;//无忧洗车
    public static final int APPLET_ID_CAR_DATE = 22;//行车数据
    public static final int APPLET_ID_CAR_OIL = 23;//折扣加油
    public static final int APPLET_ID_CAR_TOURISM = 24;//自驾游

    public static final int APPLET_ID_PENDING = 17;//车辆代审
    public static final int APPLET_ID_NAVIGATION = 8;//轨迹查询
    public static final int APPLET_ID_WIFI = 11;//wifi
    public static final int APPLET_ID_VEHICLE_SHARE = 15;//车辆共享
    public static final int APPLET_ID_ALARM = 6;//车辆提醒
    public static final int APPLET_ID_GROUP_SERVICE = 16;//组队开车
    public static final int APPLET_ID_WX = 7;//微信推送
    public static final int APPLET_ID_ONLINE_RESERVATION = 2;//车辆共享
    public static final int APPLET_ID_SCENE_NOTICE = 14;//家人提醒（场景时刻)
    public static final int APPLET_ID_WASH_CAR = 4;//洗车
    public static final int APPLET_ID_SECURITY_LOCK = 5;//安全锁
    public static final int APPLET_ID_CAR_NAVIGATION = 9;//寻车导航
    public static final int APPLET_ID_ELE_DOG = 10;//电子狗
    public static final int APPLET_ID_LINE_NAVIGATION = 12;//轨迹导航

    /**
     * Maps applet ID to a mipmap or drawable resource ID. It must stay declared above the static
     * block that fills it, because static initializers run in textual order and the block would
     * otherwise append to null.
     */
    private static final SparseIntArray ICON_ARRAY = new SparseIntArray();

    /**
     * 显示所有应用列表
     */
    public static final int APPLET_ID_ALL = 999;

    /**
     * Returns every table row except WiFi. The shop row is included only when the account user and
     * vehicle pass the isNull checks and the vehicle's shop ID is non-zero. When that gate fails,
     * 19 of the 20 table rows come back. A new list and new Applet objects are built on every
     * call.
     */
    public static LinkedList<Applet> getAllApplet(Context context) {
        App app = (App) context.getApplicationContext();

        LinkedList<Applet> mPositionList = new LinkedList<>();
        // ID 1 passes only through the user, vehicle and shop group; every other ID passes through
        // the second clause, and WiFi (11) is then rejected by the final test.
        for (AppletInfo info : APPLET_INFO) {
            // 4S店仅在车辆绑定了门店时显示, WiFi始终不显示
            if (((!Util.INSTANCE.isNull(app.getAccountUser()) && !Util.INSTANCE.isNull(app.getVehicle()) && app.getVehicle().getVehicle_shop_id() != 0)
                    || APPLET_ID_MY_4S != info.id)
                    && APPLET_ID_WIFI != info.id) {
                Applet applet = new Applet();
                applet.setId(info.id);
                applet.setAppletName(info.name);
                applet.setBelong(info.belong);
                applet.setAppletStatus(AppletStatus.normal);
                mPositionList.add(applet);
            }
        }
        return mPositionList;
    }

    /**
     * 获取我的小程序(默认小程序)
     */
    public static LinkedList<Applet> getMyApplets(Context context) {
        // Selects six default IDs, and the shop row additionally needs isVip, validateVehicle and
        // a non-zero shop ID, otherwise five are returned. Output follows table order: shop, break
        // rule, lucky mileage, car navigation, security lock, alarm.
        App app = (App) context.getApplicationContext();

        LinkedList<Applet> mPositionList = new LinkedList<>();
        for (AppletInfo info : APPLET_INFO) {
            if ((AccountUtil.INSTANCE.isVip(context)
                    && AccountUtil.INSTANCE.validateVehicle(context)
                    && app.getVehicle().getVehicle_shop_id() != 0)
                    || (APPLET_ID_MY_4S != info.id)) {
                Applet applet = new Applet();
                // Rows that pass the gate but have no case label here are dropped.
                switch (info.id) {
                    case APPLET_ID_SECURITY_LOCK:
                    case APPLET_ID_MY_4S:
                    case APPLET_ID_BREAK_RULE:
                    case APPLET_ID_ALARM:
                    case APPLET_ID_CAR_NAVIGATION:
                    case APPLET_ID_LUCKY_MILEAGE:
                        applet.setId(info.id);
                        applet.setAppletName(info.name);
                        applet.setAppletStatus(AppletStatus.normal);
                        applet.setBelong(info.belong);
                        mPositionList.add(applet);
                        break;
                }
            }
        }
        return mPositionList;
    }

    /**
     * Fixed four-row default with no account gating, returned in table order: lucky mileage,
     * around, car navigation, alarm.
     */
    public static LinkedList<Applet> getRecentlyUsedDefaultApplets(Context context) {
        App app = (App) context.getApplicationContext();

        LinkedList<Applet> mPositionList = new LinkedList<>();
        for (AppletInfo info : APPLET_INFO) {
            switch (info.id) {
                case APPLET_ID_ALARM:
                case APPLET_ID_CAR_NAVIGATION:
                case APPLET_ID_LUCKY_MILEAGE:
                case APPLET_ID_AROUND:
                    Applet applet = new Applet();
                    applet.setId(info.id);
                    applet.setAppletName(info.name);
                    applet.setAppletStatus(AppletStatus.normal);
                    applet.setBelong(info.belong);
                    mPositionList.add(applet);
                    break;
            }
        }
        return mPositionList;
    }


    /**
     * Returns seven service rows in table order: driving, break rule, lucky mileage, around, help,
     * vehicle evaluation and self-drive tourism.
     */
    public static LinkedList<Applet> getServiceApplets(Context context) {
        App app = (App) context.getApplicationContext();

        LinkedList<Applet> mPositionList = new LinkedList<>();
        for (AppletInfo info : APPLET_INFO) {
            if ((!Util.INSTANCE.isNull(app.getAccountUser()) && app.getAccountUser().isVip() && !Util.INSTANCE.isNull(app.getVehicle()) && app.getVehicle().getVehicle_shop_id() != 0)
                    || (APPLET_ID_MY_4S != info.id)) {
                switch (info.id) {
                    case APPLET_ID_LUCKY_MILEAGE:
                    case APPLET_ID_BREAK_RULE:
                    case APPLET_ID_DRIVING:
                    case APPLET_ID_AROUND:
                    case APPLET_ID_HELP:
                    case APPLET_ID_VEHICLE_EVALUATION:
                    case APPLET_ID_CAR_TOURISM:
                        Applet applet = new Applet();
                        applet.setId(info.id);
                        applet.setAppletName(info.name);
                        applet.setAppletStatus(AppletStatus.normal);
                        applet.setBelong(info.belong);
                        mPositionList.add(applet);
                        break;
                }
            }
        }
        return mPositionList;
    }

    /**
     * Returns nine vehicle-tool rows, all with belong 2, with no account gating. Order follows the
     * table from car navigation through driving data.
     */
    public static LinkedList<Applet> getSecurityToolsApplets(Context context) {
        App app = (App) context.getApplicationContext();

        LinkedList<Applet> mPositionList = new LinkedList<>();
        for (AppletInfo info : APPLET_INFO) {
            switch (info.id) {
                case APPLET_ID_ALARM:
                case APPLET_ID_ONLINE_RESERVATION:
                case APPLET_ID_WX:
                case APPLET_ID_SCENE_NOTICE:
                case APPLET_ID_CAR_NAVIGATION:
                case APPLET_ID_CAR_DATE:
                case APPLET_ID_SECURITY_LOCK:
                case APPLET_ID_NAVIGATION:
                case APPLET_ID_GROUP_SERVICE:
                    Applet applet = new Applet();
                    applet.setId(info.id);
                    applet.setAppletName(info.name);
                    applet.setAppletStatus(AppletStatus.normal);
                    applet.setBelong(info.belong);
                    mPositionList.add(applet);
                    break;
            }
        }
        return mPositionList;
    }

    /**
     * Removes the first electronic-dog entry from the given list in place and returns that same
     * list; a null list gives null. Removal goes through the iterator, so the loop avoids
     * ConcurrentModificationException. The break stops after one match, so a second such entry
     * would stay in the list.
     */
    public static LinkedList<Applet> hideElectricDog(LinkedList<Applet> mDatas) {
        if (null == mDatas) {
            return null;
        }
        Iterator<Applet> iterator = mDatas.iterator();
        while (iterator.hasNext()) {
            Applet next = iterator.next();
            if (APPLET_ID_ELE_DOG == next.getId()) {
                iterator.remove();
                break;
            }
        }
        return mDatas;
    }

    /**
     * One row of the applet table: ID, display name and module code. The table uses 1 for its
     * first ten rows and 2 for the rest, and each list builder copies belong into the Applet it
     * creates.
     */
    public static class AppletInfo {
        public AppletInfo(int id, String name, int belong) {
            this.id = id;
            this.name = name;
            this.belong = belong;
        }

        private int id;
        private String name;
        private int belong;//属于模块（1：小程序  2；服务）

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getBelong() {
            return belong;
        }

        public void setBelong(int belong) {
            this.belong = belong;
        }

    }

    /**
     * Master table that every list builder iterates, so row order is the display order of every
     * returned list. WiFi (11), electronic dog (10), line navigation (12), wash car (4), vehicle
     * share (15) and 999 have no row here, so no builder returns them.
     */
    private static final AppletInfo APPLET_INFO[] = {
            new AppletInfo(APPLET_ID_MY_4S, "欣悦途", 1),
            new AppletInfo(APPLET_ID_DRIVING, "代驾", 1),
            new AppletInfo(APPLET_ID_BREAK_RULE, "违章查询", 1),
            new AppletInfo(APPLET_ID_LUCKY_MILEAGE, "幸运里程", 1),
            new AppletInfo(APPLET_ID_AROUND, "周边", 1),
            new AppletInfo(APPLET_ID_HELP, "帮助中心", 1),
            new AppletInfo(APPLET_ID_VEHICLE_EVALUATION, "车辆估值", 1),
            new AppletInfo(APPLET_ID_CAR_WASH, "无忧洗车", 1),
            new AppletInfo(APPLET_ID_CAR_OIL, "折扣加油", 1),
            new AppletInfo(APPLET_ID_CAR_TOURISM, "自驾游", 1),
            new AppletInfo(APPLET_ID_PENDING, "车辆代审", 2),
            new AppletInfo(APPLET_ID_CAR_NAVIGATION, "寻车导航", 2),
            new AppletInfo(APPLET_ID_SECURITY_LOCK, "安全锁", 2),
            new AppletInfo(APPLET_ID_ALARM, "车辆提醒", 2),
            new AppletInfo(APPLET_ID_ONLINE_RESERVATION, "车辆共享", 2),
            new AppletInfo(APPLET_ID_GROUP_SERVICE, "组队开车", 2),
            new AppletInfo(APPLET_ID_SCENE_NOTICE, "家人提醒", 2),
            new AppletInfo(APPLET_ID_NAVIGATION, "轨迹查询", 2),
            new AppletInfo(APPLET_ID_WX, "微信推送", 2),
            new AppletInfo(APPLET_ID_CAR_DATE, "行车数据", 2),
    };

    static {
        // Runs once at class load, after APPLET_INFO is built. SparseIntArray.append falls back to
        // an ordered insert when a key is not larger than the last one, so the unsorted ID order
        // here still gives correct lookups.
        ICON_ARRAY.append(APPLET_ID_BREAK_RULE, R.mipmap.ic_applet_new_break_rule);
        ICON_ARRAY.append(APPLET_ID_MY_4S,R.mipmap.ic_applet_new_shop);
        ICON_ARRAY.append(APPLET_ID_DRIVING, R.mipmap.ic_applet_new_designated_driving);
        ICON_ARRAY.append(APPLET_ID_SECURITY_LOCK, R.mipmap.ic_applet_new_security_lock);
        ICON_ARRAY.append(APPLET_ID_ALARM, R.mipmap.ic_applet_new_alarm);
        ICON_ARRAY.append(APPLET_ID_WX, R.mipmap.ic_applet_new_wx);
        ICON_ARRAY.append(APPLET_ID_NAVIGATION, R.mipmap.ic_applet_new_map_navigation);
        ICON_ARRAY.append(APPLET_ID_CAR_NAVIGATION, R.mipmap.ic_applet_new_find_car_navigation);
        ICON_ARRAY.append(APPLET_ID_LINE_NAVIGATION, R.mipmap.ic_applet_new_line_navigation);
        ICON_ARRAY.append(APPLET_ID_AROUND, R.mipmap.ic_applet_new_around);
        ICON_ARRAY.append(APPLET_ID_SCENE_NOTICE, R.mipmap.ic_applet_new_scene);
        ICON_ARRAY.append(APPLET_ID_ONLINE_RESERVATION, R.mipmap.ic_applet_new_vehicle_share);
        ICON_ARRAY.append(APPLET_ID_GROUP_SERVICE, R.mipmap.ic_applet_new_group_service);
        ICON_ARRAY.append(APPLET_ID_PENDING, R.mipmap.ic_applet_new_pending);
        ICON_ARRAY.append(APPLET_ID_HELP, R.mipmap.ic_applet_new_help);
        ICON_ARRAY.append(APPLET_ID_LUCKY_MILEAGE, R.mipmap.ic_applet_new_lucky_milealge);
        // From here the icons come from drawable rather than mipmap; both are plain int resource
        // IDs, so lookups need not tell them apart.
        ICON_ARRAY.append(APPLET_ID_VEHICLE_EVALUATION, R.drawable.ic_applet_vehicle_evaluation);
        ICON_ARRAY.append(APPLET_ID_CAR_WASH, R.drawable.ic_applet_car_wash);
        ICON_ARRAY.append(APPLET_ID_CAR_DATE, R.drawable.ic_applet_car_date);
        ICON_ARRAY.append(APPLET_ID_CAR_OIL, R.drawable.ic_applet_car_oil);
        ICON_ARRAY.append(APPLET_ID_CAR_TOURISM, R.drawable.ic_applet_car_tourism);
        ICON_ARRAY.append(APPLET_ID_ALL, R.mipmap.ic_applet_new_all);
    }


    /**
     * Returns -1 for a null applet. For an ID with no registered icon, such as WiFi (11),
     * SparseIntArray.get returns 0, so callers see 0, not -1, for a missing icon.
     */
    public static int findIconIdRes(Applet applet){
        if(applet == null) return -1;
        return ICON_ARRAY.get(applet.getId());
    }
    /**
     * Same lookup by raw ID. Only -1 is short-circuited, so any other unknown ID yields 0.
     */
    public static int findIconIdRes(int appletID){
        if(appletID == -1) return -1;
        return ICON_ARRAY.get(appletID);
    }

}
