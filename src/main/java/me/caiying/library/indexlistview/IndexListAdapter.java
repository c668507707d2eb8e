package me.caiying.library.indexlistview;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.twotoasters.sectioncursoradapter.adapter.SectionCursorAdapter;

/**
 * Adapter for an IndexListView: a section cursor adapter whose sections feed the index bar.
 */
public abstract class IndexListAdapter<T, S extends IndexListAdapter.ViewHolder, H extends IndexListAdapter.ViewHolder>
        extends SectionCursorAdapter<T, S, H> {

    public IndexListAdapter(Context context, Cursor cursor, int flags, int sectionLayoutResId, int itemLayoutResId) {
        super(context, cursor, flags, sectionLayoutResId, itemLayoutResId);
    }

    public static class ViewHolder extends com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
