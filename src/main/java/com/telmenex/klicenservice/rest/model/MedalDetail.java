/*
 * Describes one medal: its title, the period in which it can be earned and the list of its ranks,
 * each with an icon and a description.
 */
package com.telmenex.klicenservice.rest.model;

import java.util.List;

/**
 * Rules of a medal: its ranks and when it can be earned
 */
public class MedalDetail {

    private String title;
    /**
     * Start and end of the earning period, kept as the text received; nothing here parses or
     * compares them.
     */
    private String valid_start;
    private String valid_end;
    /**
     * One RanksBean per rank in the order the list arrives; null when the input has no ranks.
     */
    private List<RanksBean> ranks;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValid_start() {
        return valid_start;
    }

    public void setValid_start(String valid_start) {
        this.valid_start = valid_start;
    }

    public String getValid_end() {
        return valid_end;
    }

    public void setValid_end(String valid_end) {
        this.valid_end = valid_end;
    }

    public List<RanksBean> getRanks() {
        return ranks;
    }

    public void setRanks(List<RanksBean> ranks) {
        this.ranks = ranks;
    }

    public static class RanksBean {

        private String icon;
        private String des;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }
    }
}
