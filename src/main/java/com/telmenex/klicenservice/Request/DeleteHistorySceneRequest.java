/*
 * Wraps a list of integer record ids in a bean. The constructor and setter store the caller's list
 * reference and the getter returns that same reference, so changes to the list show through both
 * sides.
 */
package com.telmenex.klicenservice.Request;

import java.util.List;

public class DeleteHistorySceneRequest {

    List<Integer> scene_records_ids;

    public DeleteHistorySceneRequest(List<Integer> scene_records_ids) {
        this.scene_records_ids = scene_records_ids;
    }

    /**
     * Leaves the list null until the setter is called.
     */
    public DeleteHistorySceneRequest() {
    }

    public List<Integer> getScene_records_ids() {
        return scene_records_ids;
    }

    public void setScene_records_ids(List<Integer> scene_records_ids) {
        this.scene_records_ids = scene_records_ids;
    }
}
