/*
 * Lists cities from a database cursor under one-letter headings taken from each city's pinyin. The
 * section adapter base class asks for a section value per cursor row and creates and binds section
 * and item holders. Each override here casts its arguments and passes them to a typed protected
 * hook: getSectionName, new/bindSectionView and new/bindItemView. Subclasses can change the
 * grouping or row text by overriding those hooks without touching the untyped overrides.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.entities.db.ChinaCity;

public class ChinaCityCursorListAdapter extends com.twotoasters.sectioncursoradapter.adapter.SectionCursorAdapter {

    public ChinaCityCursorListAdapter(Context context, Cursor cursor, int flags, int sectionLayout, int itemLayout) {
        super(context, cursor, flags, sectionLayout, itemLayout);
    }

    @Override
    protected com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder createSectionViewHolder(View view, Object section) {
        // The cast to String holds because getSectionFromCursor only returns getSectionName's
        // String.
        return newSectionViewHolder(view, (String) section);
    }

    @Override
    protected void bindSectionViewHolder(int section, com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder holder, ViewGroup parent, Object sectionName) {
        bindSectionView(section, (SectionViewHolder) holder, parent, (String) sectionName);
    }

    @Override
    protected void bindItemViewHolder(com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder holder, Cursor cursor, ViewGroup parent) {
        bindItemView((ItemViewHolder) holder, cursor, parent);
    }

    @Override
    protected com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder createItemViewHolder(Cursor cursor, View view) {
        return newItemViewHolder(cursor, view);
    }

    @Override
    protected Object getSectionFromCursor(Cursor cursor) throws IllegalStateException {
        return getSectionName(cursor);
    }

    protected String getSectionName(Cursor cursor) throws IllegalStateException {
        // Builds a ChinaCity from the row the cursor is on now. The cursor must already be
        // positioned on a valid row.
        ChinaCity firstCity = new ChinaCity().objectFromCursor(cursor);
        // Takes the first pinyin character and uppercases it, so "shanghai" gives "S". An empty
        // pinyin throws StringIndexOutOfBoundsException, and a null one throws
        // NullPointerException.
        return String.valueOf(firstCity.getPinyin().charAt(0)).toUpperCase();
    }

    protected SectionViewHolder newSectionViewHolder(View view, String sectionName) {
        return new SectionViewHolder(view);
    }

    protected void bindSectionView(int section, SectionViewHolder holder, ViewGroup parent, String sectionName) {
        // The heading shows the section name as given, such as "B".
        holder.textView.setText(sectionName);
    }

    static public class SectionViewHolder extends com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder {
        @Bind(R.id.text1)
        TextView textView;

        public SectionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    protected ItemViewHolder newItemViewHolder(Cursor cursor, View view) {
        return new ItemViewHolder(view);
    }

    protected void bindItemView(ItemViewHolder holder, Cursor cursor, ViewGroup parent) {
        // Reads the city from the cursor row the base class has positioned for this item.
        ChinaCity chinacity = new ChinaCity().objectFromCursor(cursor);
        String cityName = chinacity.getName();
        holder.textView.setText(cityName);
    }

    static public class ItemViewHolder extends com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder {
        @Bind(R.id.text1)
        TextView textView;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        return super.swapCursor(newCursor);
    }
}
