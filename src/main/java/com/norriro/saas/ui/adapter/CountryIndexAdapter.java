/*
 * Binds a cursor of country rows to an indexed list. Rows are grouped under single-letter section
 * headers, and each row shows the country's name and code. The subclass of IndexListAdapter
 * supplies the section key for each cursor row and builds the section and item holders from the
 * two layouts passed to the constructor.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.Country;
import com.norriro.saas.ui.adapter.viewholder.CountryItemViewHolder;
import com.norriro.saas.ui.adapter.viewholder.SectionViewHolder;

import me.caiying.library.indexlistview.IndexListAdapter;

public class CountryIndexAdapter extends IndexListAdapter<String, SectionViewHolder, CountryItemViewHolder> {

    public CountryIndexAdapter(Context context) {
        super(context, null, 0, R.layout.list_section, R.layout.row_country_select);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        return super.swapCursor(newCursor);
    }

    // Section title: upper-cased first letter of the country's pinyin
    @Override
    protected String getSectionFromCursor(Cursor cursor) throws IllegalStateException {
        // Builds a Country from the current cursor row. An empty pinyin string throws from
        // charAt(0). Example: py "riben" gives section "R".
        return String.valueOf(new Country().objectFromCursor(cursor).py.charAt(0)).toUpperCase();
    }

    @Override
    protected SectionViewHolder createSectionViewHolder(View sectionView, String section) {
        return new SectionViewHolder(sectionView);
    }

    @Override
    protected void bindSectionViewHolder(int position, SectionViewHolder sectionViewHolder, ViewGroup parent, String section) {
        sectionViewHolder.textView.setText(section);
    }

    @Override
    protected CountryItemViewHolder createItemViewHolder(Cursor cursor, View itemView) {
        return new CountryItemViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(CountryItemViewHolder itemViewHolder, Cursor cursor, ViewGroup parent) {
        Country item = new Country().objectFromCursor(cursor);
        itemViewHolder.text.setText(item.cn);
        // The second line is a fixed string resource followed by the country's code.
        itemViewHolder.text1.setText(MyApplication.getInstance().getString(R.string.text_446) + item.code);
    }
}
