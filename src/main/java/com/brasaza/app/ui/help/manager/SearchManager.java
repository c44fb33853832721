/*
 * Static wrappers over a FinalDb database named use_help_search that holds SearchBean rows. add
 * stamps the current time before saving. getAllData reads every row ordered by that time and hands
 * the list to the listener straight away on the calling thread.
 */
package com.brasaza.app.ui.help.manager;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.brasaza.app.ui.help.bean.SearchBean;

import net.tsz.afinal.FinalDb;

import java.util.List;

/**
 * 帮助搜索记录: the help-search history, kept on the device, oldest first.
 */
public class SearchManager {

    private static final String DB_NAME = "use_help_search";

    private static FinalDb getDB(Context context) {
        return FinalDb.create(context, DB_NAME);
    }

    public static void add(Context context, SearchBean searchBean) {
        searchBean.setTime(System.currentTimeMillis());
        getDB(context).save(searchBean);
    }

    public static void delete(Context context, SearchBean searchBean) {
        getDB(context).delete(searchBean);
    }

    public static void deleteAll(Context context) {
        getDB(context).deleteAll(SearchBean.class);
    }

    public static void getAllData(Context context, OnRequestCompletedListener<List<SearchBean>> onRequestCompleted) {
        List<SearchBean> list = getDB(context).findAllByWhere(SearchBean.class, null, "time");
        // The result is delivered synchronously, and the second argument is always null here.
        onRequestCompleted.onCompleted(list, null);
    }
}
