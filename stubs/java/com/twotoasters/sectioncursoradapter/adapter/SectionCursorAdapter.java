// Stand-in for SectionCursorAdapter 2.x (com.twotoasters.sectioncursoradapter), not served by any registry: only the members this app calls.
package com.twotoasters.sectioncursoradapter.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A CursorAdapter that puts a section row before each run of cursor rows with the same section
 * (getSectionFromCursor). Section rows use the section layout, cursor rows the item layout; each
 * row's view holder is kept in its view's tag. It is also a SectionIndexer over the sections.
 */
public abstract class SectionCursorAdapter<T, S extends ViewHolder, H extends ViewHolder> extends CursorAdapter
        implements SectionIndexer {

    protected static final int VIEW_TYPE_SECTION = 0;
    protected static final int VIEW_TYPE_ITEM = 1;

    private final LayoutInflater layoutInflater;
    private final int sectionLayoutResId;
    private final int itemLayoutResId;
    /** List position of each section row -> its section. */
    private final SortedMap<Integer, T> sectionMap = new TreeMap<>();

    public SectionCursorAdapter(Context context, Cursor cursor, int flags, int sectionLayoutResId, int itemLayoutResId) {
        super(context, cursor, flags);
        this.layoutInflater = LayoutInflater.from(context);
        this.sectionLayoutResId = sectionLayoutResId;
        this.itemLayoutResId = itemLayoutResId;
        buildSectionMap(cursor);
    }

    protected abstract T getSectionFromCursor(Cursor cursor) throws IllegalStateException;

    protected abstract S createSectionViewHolder(View sectionView, T section);

    protected abstract void bindSectionViewHolder(int position, S sectionViewHolder, ViewGroup parent, T section);

    protected abstract H createItemViewHolder(Cursor cursor, View itemView);

    protected abstract void bindItemViewHolder(H itemViewHolder, Cursor cursor, ViewGroup parent);

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        buildSectionMap(newCursor);
        return super.swapCursor(newCursor);
    }

    private void buildSectionMap(Cursor cursor) {
        sectionMap.clear();
        if (cursor == null) {
            return;
        }
        T lastSection = null;
        int row = 0;
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            T section = getSectionFromCursor(cursor);
            if (lastSection == null || !lastSection.equals(section)) {
                sectionMap.put(row + sectionMap.size(), section);
                lastSection = section;
            }
            row++;
        }
    }

    public boolean isSection(int position) {
        return sectionMap.containsKey(position);
    }

    /** The cursor row shown at a list position (not a section position). */
    public int getCursorPositionWithoutSections(int position) {
        return position - sectionMap.headMap(position + 1).size();
    }

    @Override
    public int getCount() {
        return super.getCount() + sectionMap.size();
    }

    @Override
    public Object getItem(int position) {
        if (isSection(position)) {
            return sectionMap.get(position);
        }
        return super.getItem(getCursorPositionWithoutSections(position));
    }

    @Override
    public long getItemId(int position) {
        if (isSection(position)) {
            return 0;
        }
        return super.getItemId(getCursorPositionWithoutSections(position));
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSection(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSection(position)) {
            T section = sectionMap.get(position);
            View view = convertView;
            S holder;
            if (view == null) {
                view = layoutInflater.inflate(sectionLayoutResId, parent, false);
                holder = createSectionViewHolder(view, section);
                view.setTag(holder);
            } else {
                holder = (S) view.getTag();
            }
            bindSectionViewHolder(position, holder, parent, section);
            return view;
        }
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(getCursorPositionWithoutSections(position))) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        View view = convertView != null ? convertView : newView(mContext, cursor, parent);
        bindItemViewHolder((H) view.getTag(), cursor, parent);
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = layoutInflater.inflate(itemLayoutResId, parent, false);
        view.setTag(createItemViewHolder(cursor, view));
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindView(View view, Context context, Cursor cursor) {
        bindItemViewHolder((H) view.getTag(), cursor, (ViewGroup) view.getParent());
    }

    // SectionIndexer

    @Override
    public Object[] getSections() {
        return sectionMap.values().toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        List<Integer> positions = new ArrayList<>(sectionMap.keySet());
        if (positions.isEmpty()) {
            return 0;
        }
        return positions.get(Math.max(0, Math.min(sectionIndex, positions.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        return Math.max(0, sectionMap.headMap(position + 1).size() - 1);
    }
}
