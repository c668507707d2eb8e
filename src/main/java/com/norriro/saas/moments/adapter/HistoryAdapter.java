/*
 * Shows the stored search history for one bbs id, ordered by the "time" field. The constructor
 * loads the list at once. An insert shows the new row, saves it, trims storage back to ten rows
 * for that bbs, and then reloads the whole list from storage, so the screen ends up matching what
 * is stored. A remove deletes the stored record first and then drops the row.
 */
package com.norriro.saas.moments.adapter;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norriro.saas.R;
import com.norriro.saas.moments.entity.SearchHistoryRecord;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<SearchHistoryRecord, BaseViewHolder> {
    /**
     * Starts as an empty list, so setNewData never gets null; a null or empty query result keeps
     * whatever list was here before.
     */
    private List<SearchHistoryRecord> records = new ArrayList<>();
    private int bbsId;

    public HistoryAdapter(int bbsId) {
        super(R.layout.row_search_history_record);
        this.bbsId = bbsId;
        loadRecords();
    }

    private void loadRecords() {
        List<SearchHistoryRecord> qrs = SearchHistoryRecord.queryByField("bbs_id", bbsId, "time", false);
        if (qrs != null && qrs.size() > 0) {
            records = qrs;
        }

        setNewData(records);
    }

    @Override
    public void addData(@IntRange int adapterIndex, @NonNull SearchHistoryRecord data) {
        insertRecord(adapterIndex, data);
    }

    public void insertRecord(@IntRange int adapterIndex, @NonNull SearchHistoryRecord data) {
        // The base class shows the row at once, but the loadRecords call at the end replaces the
        // whole list, so adapterIndex only decides where the row briefly appears.
        super.addData(adapterIndex, data);
        SearchHistoryRecord.save(data);

        // keep at most ten records per bbs
        long count = SearchHistoryRecord.countByField("bbs_id", bbsId);
        // Example: saving an eleventh record makes count 11, and one oldest row is deleted,
        // leaving ten; each insert deletes at most one row.
        if (count > 10) {
            SearchHistoryRecord.deleteOldestByField("bbs_id", bbsId);
        }

        loadRecords();
    }

    @Override
    public void remove(@IntRange int adapterIndex) {
        // The item is read before super.remove shifts positions; a null item skips the storage
        // delete but the row removal still runs.
        SearchHistoryRecord del = getItem(adapterIndex);
        if (del != null) {
            SearchHistoryRecord.delete(del);
        }

        super.remove(adapterIndex);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchHistoryRecord item) {
        bindRecordView(helper, item);
    }

    protected void bindRecordView(BaseViewHolder helper, SearchHistoryRecord item) {
        if (item != null) {

            helper.setText(R.id.text_content, item.content);

            // Makes the delete icon a child-click target, so what a tap does is decided by whoever
            // handles child clicks on this adapter.
            helper.addOnClickListener(R.id.image_delete);
        }
    }
}
