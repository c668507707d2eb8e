package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.collection.CollectionDeleteEntity;
import com.norriro.saas.entities.api.collection.CollectionListEntity;
import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.ui.adapter.CollectionAdapter;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.ui.widget.loadmore.LMListView;
import com.norriro.saas.ui.widget.loadmore.LoadDataCallback;
import com.norriro.saas.ui.widget.loadmore.LoadMoreRequester;
import com.norriro.saas.utils.NavigationHelper;

import java.util.ArrayList;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * "My collection": the saved items page by page (a search in the toolbar narrows them to those
 * holding the text). A tap opens an item; its long-press menu forwards or deletes it, or starts
 * multi-select, where the bar under the list forwards or deletes the checked items.
 */
public class CollectionFragment extends BasicFragment implements LoadMoreRequester {

    private LMListView<CollectWrapper> listView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Bar under the list shown in multi-select mode (the adapter shows it).
     */
    public View mLlBottom;
    private View transmitView;
    private View deleteView;
    private CollectionAdapter adapter;
    /**
     * The search text; null lists every saved item.
     */
    private String keyword;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        listView = (LMListView<CollectWrapper>) view.findViewById(R.id.fragment_listview);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        mLlBottom = view.findViewById(R.id.ll_bottom);
        transmitView = view.findViewById(R.id.transmit);
        deleteView = view.findViewById(R.id.delete);
        transmitView.setOnClickListener(CollectionClickListener.create(this));
        deleteView.setOnClickListener(CollectionClickListener.create(this));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        getBasicActivity().setTitle(getString(R.string.menu_collection));
        adapter = new CollectionAdapter(this);
        listView.setAdapter(adapter);
        listView.setRequester(this);
        listView.setPtrFrame(mPtrFrame);
        listView.setRequestStateInterface(this);
        setEmptyImageTitle(0, getString(R.string.collection_no_data));
        refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        styleSearchView(searchView, R.string.menu_search_cn);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                keyword = TextUtils.isEmpty(query) ? null : query.trim();
                refresh();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search lists every saved item again.
                if (keyword != null) {
                    keyword = null;
                    refresh();
                }
                return true;
            }
        });
    }

    @Override
    public void request(int page, int limit, long timestamp, String last, final LoadDataCallback callback) {
        rx.Subscriber<CollectionListEntity> subscriber = new rx.Subscriber<CollectionListEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                callback.onLoadFailed(e.getMessage());
            }

            @Override
            public void onNext(CollectionListEntity entity) {
                if (entity != null && entity.code == 1 && entity.result != null && entity.result.data != null) {
                    callback.onLoadSuccess(new ArrayList<>(entity.result.data), entity.result.pagination);
                } else {
                    callback.onLoadFailed(entity != null ? entity.message : null);
                }
            }
        };
        if (keyword == null) {
            ApiClient.getInstance().getCollectionList(page, limit, subscriber);
        } else {
            ApiClient.getInstance().searchCollections(keyword, page, limit, subscriber);
        }
    }

    /**
     * The bar's buttons work only while something is checked (the row that started multi-select
     * is checked already).
     */
    public void setHasSelection(boolean hasSelection) {
        transmitView.setEnabled(hasSelection);
        deleteView.setEnabled(hasSelection);
    }

    /**
     * The bottom bar: forward the checked items into a chat, or delete them.
     */
    public void handleCollectionClick(View view) {
        final ArrayList<CollectWrapper> selected = adapter.getSelectedWrappers();
        if (selected.isEmpty()) {
            return;
        }
        if (view.getId() == R.id.transmit) {
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_params_int_key_action_type", 20);
            bundle.putParcelableArrayList("result_string_key_share_multiple", selected);
            NavigationHelper.startFragmentForResult(this, new ChannelSelectFragment(), bundle, 16);
        } else if (view.getId() == R.id.delete) {
            StringBuilder ids = new StringBuilder();
            for (CollectWrapper wrapper : selected) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(wrapper.collectionId);
            }
            ApiClient.getInstance().deleteCollections(ids.toString(), new rx.Subscriber<CollectionDeleteEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(CollectionDeleteEntity entity) {
                    if (entity != null && entity.code == 1) {
                        leaveSelection();
                        refresh();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded from the bar or from a row's menu.
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            leaveSelection();
        }
    }

    /**
     * Back leaves multi-select before it leaves the page.
     */
    @Override
    public boolean onBackPressed() {
        if (adapter != null && adapter.isShowCheckBox()) {
            leaveSelection();
            return true;
        }
        return false;
    }

    private void leaveSelection() {
        adapter.setShowCheckBox(false);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        mLlBottom.setVisibility(View.GONE);
        setHasSelection(true);
    }

    /**
     * Loads the first page again (a pull on the list does the same).
     */
    private void refresh() {
        adapter.clearItems();
        adapter.resetPage();
        listView.loadMore();
    }
}
