package com.norriro.saas.ui.widget.indexlistview;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

import me.caiying.library.indexlistview.IndexListAdapter;

/**
 * The same idea as IndexListAdapter, plus fixed header rows before the list and footer rows after
 * it: the items are read from the cursor by loadContacts (in the order it returns them) and grouped
 * by getSectionName, with a section row before each run of items of the same section. It is a
 * SectionIndexer over those sections for the index bar of an IndexListView. Each row's view holder
 * is kept in its view's tag.
 */
public abstract class SectionedCursorAdapter<T, S, SH, IH, FH, HH extends SectionedCursorAdapter.BaseViewHolder>
        extends BaseAdapter implements SectionIndexer {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    public static class BaseViewHolder extends IndexListAdapter.ViewHolder {
        public BaseViewHolder(View rootView) {
            super(rootView);
        }
    }

    private final LayoutInflater inflater;
    private final int sectionLayoutResId;
    private final int itemLayoutResId;
    private final int footerLayoutResId;
    private final int footerCount;
    private final int headerLayoutResId;
    private final int headerCount;

    private Cursor cursor;
    private List<T> items = new ArrayList<>();
    /** The rows between headers and footers: a section (S) or the index of an item (Integer). */
    private final List<Object> rows = new ArrayList<>();
    private final List<S> sections = new ArrayList<>();
    /** Row of each section, in the order of sections. */
    private final List<Integer> sectionRows = new ArrayList<>();

    public SectionedCursorAdapter(Context context, Cursor cursor, int flags, int sectionLayoutResId, int itemLayoutResId,
                                  int footerLayoutResId, int footerCount, int headerLayoutResId, int headerCount) {
        this.inflater = LayoutInflater.from(context);
        this.sectionLayoutResId = sectionLayoutResId;
        this.itemLayoutResId = itemLayoutResId;
        this.footerLayoutResId = footerLayoutResId;
        this.footerCount = footerCount;
        this.headerLayoutResId = headerLayoutResId;
        this.headerCount = headerCount;
        if (cursor != null) {
            swapCursor(cursor);
        }
    }

    /** Reads the items of the cursor, in display order. */
    public abstract ArrayList<T> loadContacts(Cursor cursor);

    protected abstract S getSectionName(T item) throws IllegalStateException;

    protected abstract SH createSectionHolder(View sectionView, S section);

    protected abstract void bindSectionView(int position, SH sectionViewHolder, ViewGroup parent, S section);

    protected abstract IH createItemHolder(Cursor cursor, View itemView);

    protected abstract void bindItemView(IH itemViewHolder, T item, ViewGroup parent, boolean showDivide);

    protected abstract FH createFooterHolder(View itemView);

    protected abstract void bindFooterView(FH footerViewHolder);

    protected abstract HH createHeaderHolder(View itemView);

    protected abstract void bindHeaderView(HH headerViewHolder, int position);

    /**
     * Takes the new cursor, reads its items and returns the old cursor (not closed), or null when
     * the cursor is the same.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        cursor = newCursor;
        List<T> loaded = null;
        if (isCursorValid()) {
            cursor.moveToPosition(-1);
            loaded = loadContacts(cursor);
        }
        items = loaded != null ? loaded : new ArrayList<T>();
        buildRows();
        notifyDataSetChanged();
        return oldCursor;
    }

    protected boolean isCursorValid() {
        return cursor != null && !cursor.isClosed();
    }

    private void buildRows() {
        rows.clear();
        sections.clear();
        sectionRows.clear();
        S lastSection = null;
        for (int i = 0; i < items.size(); i++) {
            S section = getSectionName(items.get(i));
            if (i == 0 || (section == null ? lastSection != null : !section.equals(lastSection))) {
                sections.add(section);
                sectionRows.add(rows.size());
                rows.add(new SectionRow(section));
                lastSection = section;
            }
            rows.add(i);
        }
    }

    /** A section row, so a section can never be taken for an item index. */
    private static final class SectionRow {
        final Object section;

        SectionRow(Object section) {
            this.section = section;
        }
    }

    /**
     * The item index of a row counted from the first row after the headers, or -1 for a section
     * row or a row outside the items.
     */
    public int getContactPosition(int position) {
        if (position < 0 || position >= rows.size()) {
            return -1;
        }
        Object row = rows.get(position);
        return row instanceof Integer ? (Integer) row : -1;
    }

    @Override
    public int getCount() {
        return headerCount + rows.size() + footerCount;
    }

    @Override
    public Object getItem(int position) {
        int row = position - headerCount;
        if (row < 0 || row >= rows.size()) {
            return null;
        }
        Object value = rows.get(row);
        return value instanceof SectionRow ? ((SectionRow) value).section : items.get((Integer) value);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        int row = position - headerCount;
        if (row < 0) {
            return TYPE_HEADER;
        }
        if (row >= rows.size()) {
            return TYPE_FOOTER;
        }
        return rows.get(row) instanceof SectionRow ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getItemViewType(position)) {
            case TYPE_HEADER: {
                HH holder;
                if (view == null) {
                    view = inflater.inflate(headerLayoutResId, parent, false);
                    holder = createHeaderHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (HH) view.getTag();
                }
                bindHeaderView(holder, position);
                break;
            }
            case TYPE_FOOTER: {
                FH holder;
                if (view == null) {
                    view = inflater.inflate(footerLayoutResId, parent, false);
                    holder = createFooterHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (FH) view.getTag();
                }
                bindFooterView(holder);
                break;
            }
            case TYPE_SECTION: {
                S section = (S) ((SectionRow) rows.get(position - headerCount)).section;
                SH holder;
                if (view == null) {
                    view = inflater.inflate(sectionLayoutResId, parent, false);
                    holder = createSectionHolder(view, section);
                    view.setTag(holder);
                } else {
                    holder = (SH) view.getTag();
                }
                bindSectionView(position, holder, parent, section);
                break;
            }
            default: {
                int row = position - headerCount;
                T item = items.get((Integer) rows.get(row));
                IH holder;
                if (view == null) {
                    view = inflater.inflate(itemLayoutResId, parent, false);
                    holder = createItemHolder(cursor, view);
                    view.setTag(holder);
                } else {
                    holder = (IH) view.getTag();
                }
                // The divider is left out under the last item of a section.
                boolean showDivide = row + 1 < rows.size() && rows.get(row + 1) instanceof Integer;
                bindItemView(holder, item, parent, showDivide);
                break;
            }
        }
        return view;
    }

    // SectionIndexer

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionRows.isEmpty()) {
            return headerCount;
        }
        return headerCount + sectionRows.get(Math.max(0, Math.min(sectionIndex, sectionRows.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        int row = position - headerCount;
        int section = 0;
        for (int i = 0; i < sectionRows.size() && sectionRows.get(i) <= row; i++) {
            section = i;
        }
        return section;
    }
}
