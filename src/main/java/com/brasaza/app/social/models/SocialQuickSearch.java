package com.brasaza.app.social.models;

/** One group of the search screen's hot keywords: its title and its keywords. */
public class SocialQuickSearch {
    private String title;
    private String[] keywords = new String[0];

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }
}
