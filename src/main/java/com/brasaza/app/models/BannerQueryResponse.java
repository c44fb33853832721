package com.brasaza.app.models;

import java.util.ArrayList;

/**
 * The old home banners (home.BannerFragment, home.adapters.BannerAdapter): a result code (0 is success) and the
 * banners, each with its id, the page it opens and its picture.
 */
public class BannerQueryResponse {
    private int code;
    private ArrayList<BannerModel> data;

    public int getCode() {
        return code;
    }

    public ArrayList<BannerModel> getData() {
        return data;
    }

    public static class BannerModel {
        private int id;
        private String url;
        private String pic_url_2;

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getPic_url_2() {
            return pic_url_2;
        }
    }
}
