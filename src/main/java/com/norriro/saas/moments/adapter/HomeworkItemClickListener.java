/*
 * Forwards an AdapterView item click to HomeworkListAdapter.onReplyItemClick. It puts the reply
 * detail captured at creation in front of the click arguments, so the adapter knows which reply's
 * list was tapped. Parent, view, position and id pass through unchanged.
 */
package com.norriro.saas.moments.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.norriro.saas.moments.entity.ReplyResponse;

final class HomeworkItemClickListener implements AdapterView.OnItemClickListener {
    private final HomeworkListAdapter adapter;
    private final ReplyResponse.ReplyDetail item;

    private HomeworkItemClickListener(HomeworkListAdapter adapter, ReplyResponse.ReplyDetail item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static AdapterView.OnItemClickListener create(HomeworkListAdapter adapter, ReplyResponse.ReplyDetail item) {
        return new HomeworkItemClickListener(adapter, item);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        adapter.onReplyItemClick(item, parent, view, position, id);
    }
}
