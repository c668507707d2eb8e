/*
 * Abstract base for a fragment that shows a channel's members in a paging load-more list.
 * setArguments takes the channel id and an intent-tag flag from the bundle. onActivityCreated
 * registers this fragment with the list as requester and item listener, and sets a page limit of
 * 70. For each page the list calls request, which by mode fetches a network page, runs a keyword
 * search, or hands off to loadLocalPage. Network and search results reach the subclass through
 * onDataLoaded.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.api.U10002Entity;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.loadmore.LMListView;
import com.norriro.saas.ui.widget.loadmore.LoadDataCallback;
import com.norriro.saas.ui.widget.loadmore.LoadMoreRequester;
import com.norriro.saas.ui.widget.loadmore.Pagination;

import rx.Subscriber;

/**
 * 频道用户列表 fragment 基类
 */
public abstract class ChannelBasicUserlistFragment extends BasicFragment
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LoadMoreRequester {

    /******************Fragment 方法****************/

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (null != bundle) {
            // channelId changes only when the key is present; without it a new instance keeps
            // null, and that null is what the network and search calls then receive.
            if (bundle.containsKey("bundle_params_key_string_channel_id")) {
                this.channelId = bundle.getString("bundle_params_key_string_channel_id");
            }

            if (bundle.containsKey("bundle_params_key_string_intent_tag")) {
                // Only the key's presence counts, not its value. The field is static, so once set
                // it stays true for every instance of this class and its subclasses, and this file
                // never sets it back to false.
                ChannelBasicUserlistFragment.hasIntentTag = true;
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_lmlistview, container, false);
        // Fills mLMListView through the generated binder; onActivityCreated relies on it already
        // being set.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLMListView.setRequester(this);
        mLMListView.setRequestStateInterface(this);
        mLMListView.setOnItemClickListener(this);
        mLMListView.setOnItemLongClickListener(this);
        mLMListView.setLoadLocal(true);
        setHasOptionsMenu(false);
        // The pagination object is created here, so loadMoreConfig stays null until
        // onActivityCreated has run.
        loadMoreConfig = new Pagination();
        loadMoreConfig.limit = 70;
        if (getBasicActivity() != null) {
            getBasicActivity().setOnTitleBarClickListener(new BasicActivity.OnTitleBarClickListener() {
                @Override
                public void onTitleBarClick2() {
                    // 列表置顶
                    if (mLMListView != null) {
                        // Tapping the title bar jumps the list back to its first row.
                        mLMListView.setSelection(0);
                    }
                }
            });
        }
    }
    /******************Fragment 方法****************/

    /**
     * item的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // DO NOTHING
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed; subclasses override this to act on it.
        return false;
    }

    @Override
    public void request(final int skip, final int size, final long byTime, final String emptyMessage, final LoadDataCallback listReqResult) {
        // mode picks the data source for every page: NETWORK and SEARCH call the chat API, and
        // anything else, LOCAL included, goes to loadLocalPage.
        if (this.mode == ListMode.NETWORK) {
            ChatApiClient.getInstance().fetchUserPage(channelId, skip, size, byTime, new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // 加载失败
                    listReqResult.onLoadFailed(e.getMessage());
                }

                @Override
                public void onNext(Object o) {
                    // The raw Subscriber receives Object, so this cast expects fetchUserPage to
                    // emit a U10002Entity.
                    onNetworkResult((U10002Entity) o);
                }

                public void onNetworkResult(U10002Entity entity) {
                    // Only a response with code 1 is passed on; other codes and errors tell the
                    // list that the page failed.
                    if (entity.code == 1) {
                        onDataLoaded(listReqResult, entity, skip, size);
                    } else {
                        listReqResult.onLoadFailed(entity.message);
                    }
                }
            });

        } else if (this.mode == ListMode.SEARCH) {
            // The search call takes the keyword but no byTime, so paging here rests on skip and
            // size alone.
            ChatApiClient.getInstance().searchUsers(searchKeyword, channelId, skip, size, new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    listReqResult.onLoadFailed(e.getMessage());
                }

                @Override
                public void onNext(Object o) {
                    onSearchResult((U10002Entity) o);
                }

                public void onSearchResult(U10002Entity entity) {

                    // Unlike the network path, entity.code is not checked here. The page is passed
                    // on whenever searchKeyword is still non-empty when the response arrives;
                    // otherwise the callback is not called at all.
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        onDataLoaded(listReqResult, entity, skip, size);
                    }
                }
            });

        } else {
            loadLocalPage(emptyMessage, skip, size, listReqResult);
        }
    }

    /**
     * Used in LOCAL mode, and in any mode other than NETWORK and SEARCH. The subclass loads up to
     * size rows starting at skip and reports the outcome to listReqResult.
     */
    public abstract void loadLocalPage(String emptyMessage, int skip, int size, LoadDataCallback listReqResult);

    /**
     * Receives either a network page whose code was 1 or any search page, together with the skip
     * and size that were requested.
     */
    public abstract void onDataLoaded(LoadDataCallback result, U10002Entity entity, int skip, int size);

    /** 数据加载模式 */
    public static enum ListMode {NETWORK, SEARCH, LOCAL}

    protected boolean loading = false;

    /** 加载数据模式 */
    protected ListMode mode = ListMode.NETWORK;

    /** 群 id */
    protected String channelId;

    /** 是否有 tag */
    public static boolean  hasIntentTag = false;

    protected Pagination loadMoreConfig;

    /**
     * Read both when a SEARCH request is sent and again when its response arrives.
     */
    protected String searchKeyword;

    @Bind(R.id.fragment_listview)
    protected LMListView mLMListView;

}
