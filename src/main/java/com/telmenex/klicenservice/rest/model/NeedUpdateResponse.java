/*
 * Holds one boolean, need_update, which is false until it is set.
 */
package com.telmenex.klicenservice.rest.model;

public class NeedUpdateResponse {

    private boolean need_update;

    public boolean isNeed_update() {
        return need_update;
    }

    public void setNeed_update(boolean need_update) {
        this.need_update = need_update;
    }
}
