/*
 * Subclasses RecyclerView without changing its behaviour; only the two constructors taking an
 * AttributeSet exist, so it cannot be built from a Context alone.
 */
package com.norriro.saas.ui.widget.moment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MomentRecycleView extends RecyclerView {
    public MomentRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
