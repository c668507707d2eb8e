/*
 * Holds a ListView's rows as a list that grows page by page, and keeps the paging state (page
 * index, page size, last marker, timestamp) that callers read back through the
 * LMListAdapterInterface getters to ask for the next page. addData stores each response's
 * pagination and then either replaces the list for a first page or appends only the items not
 * already present. Subclasses supply createView and bindView; getView creates a row only when no
 * recycled view is offered and binds on every call.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import com.norriro.saas.ui.widget.loadmore.LMListAdapterInterface;
import com.norriro.saas.ui.widget.loadmore.Pagination;

abstract public class LoadMoreListAdapter<T> extends BaseAdapter implements ListAdapter, LMListAdapterInterface<T> {
	protected List<T> items = new ArrayList<T>();
	protected int pageIndex = 0;
	protected int pageSize = 20;
    protected String last;
    protected long timestamp = System.currentTimeMillis();
    /**
     * Starts true and turns false once a page arrives shorter than the page size.
     */
    private boolean hasMore = true;

	protected Context context = null;
	
	public LoadMoreListAdapter(Context context) {
		this.context = context;
	}
	
	public void setPageSize(int limitPerPage) {
		pageSize = limitPerPage;
	}
	
	public void resetPage() {
		pageIndex = 0;
	}

	public void setItems(ArrayList<T> newItems) {
		if (newItems != null) {
            // The list is copied, so changes the caller later makes to newItems don't reach the
            // adapter.
            ArrayList<T> copy = (ArrayList<T>)newItems.clone();
			items.clear();
			items.addAll(copy);
			notifyDataSetChanged();
		}
	}
	
	public void addUniqueItems(ArrayList<T> newItems) {
		if (newItems != null) {
            ArrayList<T> copy = (ArrayList<T>)newItems.clone();
            // Matching uses equals, and remove drops one match per existing item; if newItems
            // holds an already-listed item twice, one copy is still added.
            for (T item : items) {
                if (copy.contains(item)) {
                    copy.remove(item);
                }
            }
			items.addAll(copy);
			notifyDataSetChanged();
		}
	}
	
	public List<T> getItems() {
		return items;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public Context getContext() {
		return this.context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		// An out-of-range position gives null instead of throwing.
		return (position >= 0 && position < getCount()) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(this.context, position, parent);
		}
		bindView(convertView, this.context, position);
		
		return convertView;
	}

	abstract protected View createView(Context context, int position, ViewGroup parent);

	abstract protected void bindView(View convertView, Context context, int position);	

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public void addData(ArrayList<T> datas, Pagination pagination) {
        this.pageIndex = pagination.page;
        this.pageSize = pagination.limit;
        this.last = pagination.last;
        this.timestamp = pagination.timestamp;
        // pageSize has just been set from pagination.limit: with limit 20, a page of 20 items
        // leaves hasMore true, a page of 13 sets it false, and null data sets it false.
        this.hasMore = (datas != null && datas.size() == pageSize);
        if (datas != null) {
            // Page 1 with no last marker, or page -1 with no lastPrev, starts the list over; any
            // other page is merged in. Null data leaves the list untouched, though the pagination
            // fields above are still updated.
            if ((pagination.page == 1 && pagination.last == null) || (pagination.page == -1 && pagination.lastPrev == null)) {
                setItems(datas);
            } else {
                addUniqueItems(datas);
            }
        }
	}

	@Override
	public int getPage() {
		// Gives the next page to fetch: 1 before any data, and 2 after addData stores page 1.
		return this.pageIndex+1;
	}

    @Override
    public int getLimit() {
        return pageSize;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getLast() {
        return last;
    }

	@Override
	public boolean hasMore() {
		return hasMore;
	}
	
	/**
	 * Only the rows are cleared; the page index, last marker, timestamp and hasMore keep their
	 * values.
	 */
	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

}
