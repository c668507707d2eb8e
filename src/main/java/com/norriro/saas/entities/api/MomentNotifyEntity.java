/*
 * Paged response: result holds a list of MomentNotify records and a Pagination object from the
 * load-more widget package; either stays null if its key is missing.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.MomentNotify;
import com.norriro.saas.ui.widget.loadmore.Pagination;

import java.util.List;

public class MomentNotifyEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    /**
     * Declared as a non-static inner class, unlike the static result types in the other moment
     * entities.
     */
    public class ResultEntity {
        @SerializedName("data")
        public List<MomentNotify> data;
        @SerializedName("pagination")
        public Pagination pagination;
    }

}
