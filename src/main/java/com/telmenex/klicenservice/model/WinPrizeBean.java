/*
 * Holds a list of prize entries, where each entry is a plain mutable record of a channel, title,
 * growth value, name and number, filled and read through getters and setters.
 */
package com.telmenex.klicenservice.model;

import java.util.List;

public class WinPrizeBean {

    /**
     * title : 供电券1元
     * growth_value : 1
     * name : disits
     * number : 1
     */
    private List<PrizeBean> prizes;


    /**
     * Returns the list that setPrize stored, not a copy, so changes made through it show up in
     * this bean; it is null until set.
     */
    public List<PrizeBean> getPrize() {
        return prizes;
    }

    public void setPrize(List<PrizeBean> prizes) {
        this.prizes = prizes;
    }

    public static class PrizeBean {
        private String accept_channel;
        private String title;
        /**
         * The only numeric field; it stays 0 when never set.
         */
        private int growth_value;
        private String name;
        /**
         * Kept as a String, unlike growth_value.
         */
        private String number;

        public String getAccept_channel() {
            return accept_channel;
        }

        public void setAccept_channel(String accept_channel) {
            this.accept_channel = accept_channel;
        }


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getGrowth_value() {
            return growth_value;
        }

        public void setGrowth_value(int growth_value) {
            this.growth_value = growth_value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

    }
}
