/*
 * Feeds a RecyclerView from a database Cursor: the item count comes from the cursor, and each bind
 * moves the cursor to the row's position before handing it to the subclass's bindCursor. A
 * DataSetObserver registered on the current cursor sets a validity flag and refreshes the list
 * when the cursor's data changes or is invalidated. swapCursor moves that observer from the old
 * cursor to the new one and gives the old cursor back to the caller; this class never closes it.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
	private Cursor cursor;
	/**
	 * False when there is no cursor or after onInvalidated; while false, getItemCount reports 0.
	 */
	private boolean cursorValid;
	private DataSetObserver observer;
	
	public CursorRecyclerAdapter(Context applicationContext, Cursor cursor) {
		context = applicationContext;
		this.cursor = cursor;
		cursorValid = cursor != null;
		// One observer serves every cursor this adapter holds, so swapCursor can move it from one
		// cursor to the next.
		observer = new CursorDataSetObserver();
		if (this.cursor != null) {
			this.cursor.registerDataSetObserver(observer);
		}
	}

	@Override
	public int getItemCount() {
		// With swapCursor(null) or an invalidated cursor this returns 0, so the list shows nothing
		// and onBindViewHolder is not reached.
		return (cursorValid && cursor != null) ? cursor.getCount() : 0;
	}
	
	@Override
	public long getItemId(int position) {
		// The position is the id, so a row's id shifts when rows are inserted above it.
		return position;
	}
	
	@Override
	public void setHasStableIds(boolean hasStableIds) {
		// Whatever the caller passes, stable ids are turned on.
		super.setHasStableIds(true);
	}
	
	@Override
	public void onBindViewHolder(VH holder, int position) {
		if (!cursorValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		if (cursor !=null && !cursor.isClosed()) {
			// moveToPosition returns false outside 0..count-1; for example, position 5 on a 5-row
			// cursor fails here.
			if (!cursor.moveToPosition(position)) {
				throw new IllegalStateException("couldn't move cursor to position " + position);
			}
		}
		
		// The cursor arrives positioned on the row, so bindCursor reads columns without moving it.
		bindCursor(holder, cursor);
	}
	
	public abstract void bindCursor(VH holder, Cursor cursor);
	
	public Cursor swapCursor(Cursor cursor) {
		// Passing the cursor already held changes nothing and returns null instead of that cursor,
		// so a caller that closes the returned cursor won't close the one still in use.
		if (cursor == this.cursor) {
			return null;
		}
		Cursor oldCursor = this.cursor;
		
		if (oldCursor != null && observer != null) {
			// Unregistering first keeps change events from the old cursor from refreshing this
			// adapter after the swap.
			oldCursor.unregisterDataSetObserver(observer);
		}
		
		this.cursor = cursor;
		
		if (cursor != null) {
			if (observer != null) {
				this.cursor.registerDataSetObserver(observer);
			}
			cursorValid = true;
			notifyDataSetChanged();
		} else {
			cursorValid = false;
			notifyDataSetChanged();
		}
		
		return oldCursor;
	}
	
	private class CursorDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			super.onChanged();
			cursorValid = true;
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			cursorValid = false;
			notifyDataSetChanged();
		}
		
	}

}
