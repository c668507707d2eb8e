/*
 * A ListView that loads pages of items on demand and shows the paging state in a footer. Once
 * setAdapter gets an adapter implementing LMListAdapterInterface, scrolling near the end calls
 * checkAndLoadMore, then loadMore and requestData. requestData asks the LoadMoreRequester for a
 * page and passes this view as the callback; onLoadSuccess or onLoadFailed then call
 * finishLoading. The loading flag is shared by these steps and stops overlapping requests. A
 * compatible adapter must be set before any request, or requestData throws.
 */
package com.norriro.saas.ui.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.ui.ListItemListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class LMBaseListView<T> extends ListView implements AbsListView.OnScrollListener, LoadMoreInterface,LoadDataCallback<T>{
    /**
     * Holds the caller's listener. The view registers itself as the real scroll listener, so
     * events reach the caller only through this field.
     */
    private OnScrollListener scrollListener;
    protected LMFooterView footerView;
    private boolean showFooterView = true;
    /**
     * True from the start of a request until finishLoading. It blocks repeat scroll-triggered
     * loads, and the footer reads it through isLoading.
     */
    protected boolean loading = false;
    private boolean autoLoad = true;
    /**
     * Latest state from onScrollStateChanged. It limits automatic loads to active scrolling, not
     * to layout passes while idle.
     */
    protected int scrollState;
    LoadMoreRequester requester = null;
    protected LMListAdapterInterface<T> adapterInterface;
    private PtrClassicFrameLayout ptrFrame;
    ListItemListener requestStateInterface;
    private boolean autoShowEmptyView = true;
    /**
     * When true, requests still go to the requester even if MyApplication reports no network.
     */
    private boolean loadLocal = false;
    
    public LMBaseListView(Context context){
        super(context);
        init(context);
    }
    
    public LMBaseListView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public LMBaseListView(Context context, AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
        init(context);
    }
    
    private void init(Context context){
        // Inflating with this as parent but not attaching lets layout params resolve; the view is
        // added later as a footer. The layout's root must be an LMFooterView, or the cast fails.
        footerView = (LMFooterView) LayoutInflater.from(context).inflate(R.layout.load_more_footer, this,false);
        // super is needed because the overridden setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LMListAdapterInterface){
            adapterInterface = (LMListAdapterInterface<T>) adapter;
            // setLoadMoreInterface runs updateState, which may show the footer, so the footer is
            // hidden again just after being added.
            footerView.setLoadMoreInterface(this);
            addFooter();
            footerView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }
    
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        if (null != scrollListener) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if(autoLoad && null != requester) {
            checkAndLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
    
    public void setAutoShowEmptyView(boolean isAutoShowEmptyView){
        this.autoShowEmptyView = isAutoShowEmptyView;
    }
    
    protected void addFooter(){
        addFooterView(footerView, null, false);
    }
    
    /**
     * totalItemCount includes the footer, so 1 means only the footer exists. Example: 20 items
     * plus footer gives 21; first 15 with 6 visible reaches 21, so a load starts. No load starts
     * when every row fits on screen.
     */
    protected void checkAndLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount){
        if(totalItemCount == 1){
            footerView.setVisibility(GONE);
        }else if (visibleItemCount != totalItemCount && !loading && firstVisibleItem + visibleItemCount >= totalItemCount && scrollState !=  SCROLL_STATE_IDLE){
            //check and load more.
            footerView.setVisibility(VISIBLE);
            // Set before loadMore so later onScroll calls in the same fling don't start a second
            // request.
            loading = true;
            loadMore();
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState=scrollState;
        if (null != scrollListener) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
    
    public void setRequestStateInterface(ListItemListener fragmentRequestStateInterface){
        requestStateInterface = fragmentRequestStateInterface;
    }

    public void setRequester(LoadMoreRequester requestListener){
        requester = requestListener;
    }
    
    public void setPtrFrame(PtrClassicFrameLayout ptrFrame){
        this.ptrFrame = ptrFrame;
        this.ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(requester!=null){
                    requestData(true);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes this list as the content, so the pull is allowed only when this list is
                // scrolled to its top.
                return super.checkCanDoRefresh(frame, LMBaseListView.this, header);
            }
        });
    }
    
    public void loadMore(){
        if(requester!=null) {
            requestData(false);
        }
    }
    
    private void requestData(boolean refresh){
        // The full-screen loading state shows only when the list has nothing to display yet.
        if(requestStateInterface!=null && getAdapter().isEmpty()){
            requestStateInterface.showLoading();
        }
        // Scroll-triggered loads already set loading before calling here; it is set again so
        // manual loads are covered too.
        loading = true;
        
         if (adapterInterface == null) {
             throw new IllegalStateException("list adapter must implement LMListAdapterInterface.");
         }
        // With loading now true, the footer switches to its loading child if the footer is
        // enabled.
        footerView.refresh();
        if (!MyApplication.hasNetwork()&&!loadLocal) {
            finishLoading();
        } else {
            // A refresh restarts at page 1 with the current time and no last marker. Otherwise the
            // adapter supplies the next page, timestamp and marker.
            requester.request(refresh ? 1 : adapterInterface.getPage(),
                    adapterInterface.getLimit(),
                    refresh ? System.currentTimeMillis() : adapterInterface
                            .getTimestamp(),
                    refresh ? null : adapterInterface.getLast(), this);
        }
    }
    
    /**
     * Ends every request, whether it succeeded, failed or was skipped for lack of network. It
     * stops the pull-to-refresh spinner and clears loading. Then it shows the empty state when
     * empty views are enabled and there are no items; otherwise it shows the content.
     */
    private void finishLoading(){
        footerView.setVisibility(VISIBLE);
        if(ptrFrame!=null){
            ptrFrame.refreshComplete();
        }
        loading = false;
        if(requestStateInterface!=null){
            if(autoShowEmptyView && getAdapter().isEmpty()){
                requestStateInterface.showEmpty();
            }else{
                requestStateInterface.showContent();
            }
        }
    }
    
    @Override
    public void onLoadFailed(String errMsg) {
        finishLoading();
        // Runs after finishLoading so the retry child stays on screen.
        footerView.showRetry();
    }
    
    @Override
    public void onLoadSuccess(List<T> datas, Pagination pagination) {
        // The requester must deliver an ArrayList, or this cast throws ClassCastException.
        adapterInterface.addData((ArrayList<T>) datas,pagination);
        finishLoading();
        // Runs after loading is cleared and data added, so the footer shows load-more or no-more
        // from the adapter's updated hasMore.
        footerView.refresh();
    }
    
    public void setShowFooterView(boolean showFooterView){
        this.showFooterView = showFooterView;
    }

    @Override
    public boolean hasMore() {
        return adapterInterface.hasMore();
    }

    @Override
    public boolean isShowFooterView() {
        return showFooterView;
    }
    
    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void triggerLoadMore() {
        loadMore();
    }
    
    public void setLoadLocal(boolean isLoadLocal){
        this.loadLocal = isLoadLocal;
    }

}
