/*
 * Backs a sectioned list with an item list, an optional single header supplied by the caller, and
 * one load-more footer. setData, reset and disableLoadMore change the items and three flags that
 * the footer reads through the load-more interface. Once bound, the footer view is given this
 * adapter, and triggerLoadMore passes its request to the listener set by the caller, doing nothing
 * while none is set.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.loadmore.LMFooterView;
import com.norriro.saas.ui.widget.loadmore.LMRecyclerView;
import com.norriro.saas.ui.widget.loadmore.LoadMoreInterface;

import java.util.ArrayList;

public abstract class AbstractListAdapter<T> extends SectionedRecyclerAdapter implements LoadMoreInterface {
  private LMFooterView footerView;
  protected Context context;
  private LMRecyclerView.OnLoadMoreListener loadMoreListener;
  private ListHeader listHeader;

  public AbstractListAdapter(Context context, ListHeader customListHeader) {
    this.context = context;
    listHeader = customListHeader;
  }

  public interface ListHeader {
    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);
    void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
  }

  protected ArrayList<T> items = new ArrayList<>();

  public void setData(ArrayList<T> paramArrayList) {
    // A null list is ignored, leaving the current items and flags as they were.
    if (paramArrayList != null) {
      // The incoming list is cloned before items is cleared, so passing the adapter's own items
      // list here keeps its contents instead of emptying them first.
      ArrayList<T> localArrayList = (ArrayList<T>)paramArrayList.clone();
      items.clear();
      items.addAll(localArrayList);
      dataLoaded = true;
      notifyDataSetChanged();
    }
  }

  /**
   * Empties the list and hides the footer again until the next data arrives.
   */
  public void reset() {
    items.clear();
    dataLoaded = false;
    notifyDataSetChanged();
  }

  @Override
  public int getHeaderCount() {
    // The header count is 1 only when a header was supplied. The footer count is always 1, so an
    // empty list still gets a footer row.
    return listHeader != null ? 1 : 0;
  }

  @Override
  public int getFooterCount() {
    return 1;
  }

  @Override
  public int getContentCount() {
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerViewType) {
    return listHeader != null ? listHeader.onCreateHeaderViewHolder(parent, headerViewType) : null;
  }

  @Override
  public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int footerViewType) {
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_footer, parent, false);
    return new FooterViewHolder(view);
  }

  @Override
  public void bindHeaderViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {
    if (listHeader != null) {
      listHeader.onBindHeaderViewHolder(headerViewHolder, position);
    }
  }

  @Override
  public void bindFooterViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {
    // Each bind replaces footerView with the newly bound footer and gives it this adapter as its
    // load-more interface.
    footerView = ((FooterViewHolder)footerViewHolder).LMFooterView;
    footerView.setLoadMoreInterface(this);
  }

  static class FooterViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.load_more_button) LMFooterView LMFooterView;

    public FooterViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
      LMFooterView.setVisibility(View.GONE);
    }
  }

  /**
   * hasMore reports loadMoreEnabled, which is public, and isLoading reports moreAvailable.
   * isShowFooterView reports dataLoaded, which setData and disableLoadMore set and reset clears.
   */
  public boolean loadMoreEnabled = true;
  private boolean moreAvailable = true;
  private boolean dataLoaded = false;

  /**
   * After this call hasMore and isLoading both return false and isShowFooterView returns true;
   * setData and reset leave the first two flags untouched, so nothing in this class turns
   * load-more back on.
   */
  public void disableLoadMore() {
    loadMoreEnabled = false;
    moreAvailable = false;
    dataLoaded = true;
    notifyDataSetChanged();
  }

  @Override
  public boolean hasMore() {
    return loadMoreEnabled;
  }

  @Override
  public boolean isShowFooterView() {
    return dataLoaded;
  }

  @Override
  public boolean isLoading() {
    return moreAvailable;
  }

  public void setOnLoadMoreListener(LMRecyclerView.OnLoadMoreListener loadMoreListener) {
    this.loadMoreListener = loadMoreListener;
  }

  @Override
  public void triggerLoadMore() {
    if (loadMoreListener != null) {
      loadMoreListener.onLoadMore();
    }
  }
}
