/*
 * Holds one page of travel notes, each reduced to the share data it carries. TravelList holds the
 * list of Travel, each Travel holds one Share, and Share holds the title, content, url and image
 * url. None of the three classes is Parcelable, and every field stays null until its setter runs.
 * Callers walking results, share and its strings must therefore check each level for null.
 */
package com.telmenex.klicenservice.model;

import java.util.List;

/**
 * A page of travel notes
 */
public class TravelList {

    /**
     * getResults returns this list itself, not a copy.
     */
    private List<Travel> results;

    public List<Travel> getResults() {
        return results;
    }

    public void setResults(List<Travel> results) {
        this.results = results;
    }

    /**
     * A travel note
     */
    public static class Travel {

        private Share share;

        public Share getShare() {
            return share;
        }

        public void setShare(Share share) {
            this.share = share;
        }

        /**
         * What a shared travel note shows
         */
        public static class Share {

            private String title;
            private String content;
            private String url;
            private String img_url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }
        }
    }
}
