/*
 * Plain bean that FinalDb maps to a table, with helpid as the primary key through @Id.
 * SearchManager saves, deletes and lists these beans, setting time on save and ordering by it.
 */
package com.brasaza.app.ui.help.bean;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * One help-search result, also stored as a search-history record (keyed by its help id; time is
 * when it was stored).
 */
public class SearchBean {

    private String content;
    @Id
    private int helpid;
    /**
     * Milliseconds since the epoch, set by SearchManager.add; the history is sorted on this value.
     */
    private long time;
    private String url;
    private String type;
    private String phone;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getHelpid() {
        return helpid;
    }

    public void setHelpid(int helpid) {
        this.helpid = helpid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
