package com.brasaza.app.social.models;

import com.telmenex.base.http.models.PageLink;

import java.util.ArrayList;

/** A page of a user's travel photos as the social back end sends it, with the link to the next page. */
public class PhotoList {
    private PageLink links;
    private ArrayList<Photo> results;

    public PageLink getLinks() {
        return links;
    }

    public ArrayList<Photo> getResults() {
        return results;
    }

    public static class Photo {
        private String photo;
        private String thumb_photo;

        public String getPhoto() {
            return photo;
        }

        public String getThumb_photo() {
            return thumb_photo;
        }
    }
}
