/*
 * A Parcelable model for growth progress: an experience total plus the current and next Level,
 * which is itself Parcelable. Parcel order is exp, next_level, current_level, and the Parcel
 * constructor must read in exactly that order. Level keeps the same pairing rule for its own exp
 * and level.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GrowthCurrent implements Parcelable {

    /**
     * Experience total kept separately from the exp held in each Level.
     */
    private int exp;
    private Level next_level;
    private Level current_level;

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public Level getNext_level() {
        return next_level;
    }

    public void setNext_level(Level next_level) {
        this.next_level = next_level;
    }

    public Level getCurrent_level() {
        return current_level;
    }

    public void setCurrent_level(Level current_level) {
        this.current_level = current_level;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.exp);
        // next_level is written before current_level, and the constructor reads them in that
        // order. Swapping one side alone would swap the two levels. A null level is written as a
        // null marker and reads back as null.
        dest.writeParcelable(this.next_level, flags);
        dest.writeParcelable(this.current_level, flags);
    }

    public GrowthCurrent() {
    }

    protected GrowthCurrent(Parcel in) {
        this.exp = in.readInt();
        // Level's class loader lets readParcelable find Level's CREATOR when the parcel is read.
        this.next_level = in.readParcelable(Level.class.getClassLoader());
        this.current_level = in.readParcelable(Level.class.getClassLoader());
    }

    /**
     * The Parcelable framework looks up this static CREATOR by name to rebuild GrowthCurrent
     * objects.
     */
    public static final Parcelable.Creator<GrowthCurrent> CREATOR = new Parcelable.Creator<GrowthCurrent>() {
        @Override
        public GrowthCurrent createFromParcel(Parcel source) {
            return new GrowthCurrent(source);
        }

        @Override
        public GrowthCurrent[] newArray(int size) {
            return new GrowthCurrent[size];
        }
    };

    /**
     * One level step holding an experience value and a level number. It writes and reads exp first
     * and level second, and the two methods must stay in step.
     */
    public static class Level implements Parcelable {

        private int exp;
        private int level;

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.exp);
            dest.writeInt(this.level);
        }

        public Level() {
        }

        protected Level(Parcel in) {
            this.exp = in.readInt();
            this.level = in.readInt();
        }

        /**
         * Used both by Parcel code directly and through readParcelable when a Level sits inside
         * GrowthCurrent.
         */
        public static final Parcelable.Creator<Level> CREATOR = new Parcelable.Creator<Level>() {
            @Override
            public Level createFromParcel(Parcel source) {
                return new Level(source);
            }

            @Override
            public Level[] newArray(int size) {
                return new Level[size];
            }
        };
    }
}
