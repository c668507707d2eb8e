/*
 * Pages the rows of a database cursor into a RecyclerView with one optional header and a single
 * load-more footer. The content count is capped at page * pageSize, so each load-more raises page
 * and shows up to pageSize more cursor rows. A DataSetObserver on the current cursor refreshes the
 * list when the data changes and turns off loading more once the visible count is not a whole
 * number of pages. swapCursor moves that observer between cursors, and subclasses draw each row
 * through bindItem.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norriro.saas.R;
import com.norriro.saas.ui.SheetAction;
import com.norriro.saas.ui.widget.loadmore.LMFooterView;
import com.norriro.saas.ui.widget.loadmore.LMRecyclerView;
import com.norriro.saas.ui.widget.loadmore.LoadMoreInterface;

public abstract class HeaderCursorAdapter extends SectionedRecyclerAdapter implements
        LMRecyclerView.LoadMoreAdapter, LoadMoreInterface {
    /**
     * page starts at 1, so the first pageSize rows are shown before any load-more.
     */
    public int page = 1;
    public int pageSize = 50;
    public int startIndex = 0;
    protected Context context;
    private Cursor cursor;
    private boolean cursorValid;
    private int idColumnIndex;
    private DataSetObserver observer;
    private CustomListHeader headerCallback;
    private LMFooterView footerView;
    private boolean hasMoreItems = true;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore = false;

    private SheetAction pageRequestListener;


    public HeaderCursorAdapter(Context context, Cursor cursor, CustomListHeader headerCallback) {
        super();
        this.context = context;
        this.cursor = cursor;
        this.headerCallback = headerCallback;
        this.cursorValid = cursor != null;
        // getColumnIndex gives -1 when the cursor has no "_id" column, unlike swapCursor, which
        // throws in that case.
        this.idColumnIndex = this.cursorValid ? this.cursor.getColumnIndex("_id") : -1;
        this.observer = new CursorChangeObserver();
        if(this.cursor != null) {
            this.cursor.registerDataSetObserver(this.observer);
        }

    }

    @Override
    public long getItemId(int position) {
        // Returns the "_id" value of the cursor row at this position, or 0 when there is no valid
        // cursor or the move fails.
        return cursorValid && cursor != null && cursor.moveToPosition(position) ? cursor.getLong(idColumnIndex) : 0;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // The argument is ignored: stable ids are always switched on, backed by the cursor's "_id"
        // column.
        super.setHasStableIds(true);
    }

    /**
     * Returns the previous cursor without closing it, so closing it is the caller's job; passing
     * the same cursor again does nothing and returns null.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor = null;
        if(newCursor != cursor) {
            oldCursor = cursor;
            if(oldCursor != null && observer != null) {
                oldCursor.unregisterDataSetObserver(observer);
            }
            cursor = newCursor;
            if(cursor != null) {
                if(observer != null) {
                    cursor.registerDataSetObserver(observer);
                }
                // Throws IllegalArgumentException if the new cursor lacks an "_id" column, after
                // the observer has already been moved to it.
                idColumnIndex = newCursor.getColumnIndexOrThrow("_id");
                cursorValid = true;
                notifyDataSetChanged();
            } else {
                idColumnIndex = -1;
                cursorValid = false;
                notifyDataSetChanged();
            }
        }

        return oldCursor;
    }

    @Override
    public int getHeaderCount() {
        return headerCallback != null ? 1 : 0;
    }


    @Override
    public int getFooterCount() {
        // The footer row always exists; whether it shows loading is up to the footer view.
        return 1;
    }

    @Override
    public int getContentCount() {
        int contentCount = 0;
        if(cursorValid && cursor != null) {
            // Shows the smaller of page * pageSize and the cursor size; e.g. with 120 rows and
            // pageSize 50, page 2 shows 100 and page 3 shows 120.
            contentCount = (page * pageSize > cursor.getCount()) ? cursor.getCount() : page * pageSize;
        }
        return contentCount;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerViewType) {
        return headerCallback != null ? headerCallback.onCreateHeaderViewHolder(parent, headerViewType) : null;
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int footerViewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_footer, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {
        if(headerCallback != null) {
            headerCallback.onBindHeaderViewHolder(headerViewHolder, position);
        }
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {
        FooterViewHolder footerVh = (FooterViewHolder)footerViewHolder;
        // Binding keeps a reference to the footer view and makes this adapter its load-more
        // callback, which leads to onLoadMore.
        footerView = footerVh.footerView;
        footerVh.footerView.setLoadMoreInterface(this);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
        // position is already relative to the content section, because SectionedRecyclerAdapter
        // subtracts the header count.
        if(!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if(!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindItem(contentViewHolder, cursor, position);
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, Cursor cursor, int cursorPosition);


    /**
     * Switches all three load-more flags off without resetting page.
     */
    public void resetLoadMore() {
        hasMoreItems = false;
        loadMoreEnabled = false;
        loadingMore = false;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasMore() {
        return hasMoreItems;
    }

    @Override
    public boolean isShowFooterView() {
        return loadingMore;
    }

    @Override
    public boolean isLoading() {
        return loadMoreEnabled;
    }

    @Override
    public void triggerLoadMore() {
        // Raising page widens getContentCount by one page; the request listener runs before the
        // list is refreshed.
        this.page++;
        if (pageRequestListener != null) {
            pageRequestListener.run();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        triggerLoadMore();
    }

    private class CursorChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            cursorValid = true;
            // A count that is not a multiple of pageSize means the cursor ran out in this page,
            // e.g. 120 rows at page 3 gives 120 % 50 = 20, so loading more stops; an empty count
            // gives 0 and leaves it on.
            if(getContentCount() % pageSize != 0) {
                //last partial data or null
                hasMoreItems = false;
                loadMoreEnabled = false;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            // Marks the cursor invalid first, so getContentCount returns 0 and binding content is
            // refused until the data changes again.
            cursorValid = false;
            if(getContentCount() % pageSize != 0) {
                //last partial data or null
                hasMoreItems = false;
                loadMoreEnabled = false;
            }
            notifyDataSetChanged();
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LMFooterView footerView;
        public FooterViewHolder(View view) {
            super(view);
            footerView = (LMFooterView) view.findViewById(R.id.load_more_button);
        }
    }

    /**
     * callback for create and binding header view
     */
    public interface CustomListHeader {
        RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerViewType);

        void onBindHeaderViewHolder(RecyclerView.ViewHolder headerViewHolder, int position);
    }
}
