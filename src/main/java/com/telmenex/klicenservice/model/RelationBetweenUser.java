/*
 * Plain holder for the relation figures between two users: a mutual flag, two counts, a
 * has_focused flag and a relation id. It is not Parcelable, so it has no Parcel read or write
 * order to keep.
 */
package com.telmenex.klicenservice.model;

public class RelationBetweenUser {
    private boolean is_mutual;//true,
    private int fans_number;//0,
    private int focus_number;//0,
    private boolean has_focused;//false,
    private int relation_id;//0

    /**
     * The getter keeps the field's own name rather than a get or is prefix, so callers call
     * is_mutual() directly.
     */
    public boolean is_mutual() {
        return is_mutual;
    }

    public void setIs_mutual(boolean is_mutual) {
        this.is_mutual = is_mutual;
    }

    public void setFans_number(int fans_number) {
        this.fans_number = fans_number;
    }

    public int getFans_number() {
        return fans_number;
    }

    public void setFocus_number(int focus_number) {
        this.focus_number = focus_number;
    }

    public int getFocus_number() {
        return focus_number;
    }

    public void setHas_focused(boolean has_focused) {
        this.has_focused = has_focused;
    }

    public boolean getHas_focused() {
        return has_focused;
    }

    public void setRelation_id(int relation_id) {
        this.relation_id = relation_id;
    }

    public int getRelation_id() {
        return relation_id;
    }
}
