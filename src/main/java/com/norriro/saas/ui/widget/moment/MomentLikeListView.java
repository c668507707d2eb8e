/*
 * Shows a like list as text. setAdapter hands this view to LikeListAdapter.bindView at once. The
 * view also holds a SpanClickListener that it never calls itself and only exposes through its
 * getter.
 */
package com.norriro.saas.ui.widget.moment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norriro.saas.ui.adapter.moment.LikeListAdapter;
import com.norriro.saas.ui.links.SpanClickListener;

public class MomentLikeListView extends TextView {
    private SpanClickListener spanClickListener;

    public void setSpanClickListener(SpanClickListener spanClickListener) {
        this.spanClickListener = spanClickListener;
    }

    public SpanClickListener getSpanClickListener() {
        return spanClickListener;
    }

    public MomentLikeListView(Context context) {
        super(context);
    }

    public MomentLikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentLikeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter is not stored by this view; binding happens once, during this call. A null
     * adapter throws NullPointerException.
     */
    public void setAdapter(LikeListAdapter adapter) {
        adapter.bindView(this);
    }

}
