/*
 * Runs a keyword search over posts for one bbsId, switching between a stored search-history list
 * and a paged result list. Typing updates keyword; the keyboard's search action puts the keyword
 * at the top of the history and asks the presenter for page 1, and reaching the end of the results
 * asks for the next page. The fragment is handed to the presenter as its MomentSearchView, and
 * those callbacks fill the result adapter, using the shared page counter to tell a fresh search
 * from a load-more. Tapping a result opens it as a web page or a comment list, and its collect
 * icon leads to a popup menu acting on the post's collection state.
 */
package com.norriro.saas.moments.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.otto.Subscribe;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.me.model.CollectItem;
import com.norriro.saas.moments.data.MomentSearchPresenter;
import com.norriro.saas.moments.data.SearchPresenter;
import com.norriro.saas.moments.adapter.HistoryAdapter;
import com.norriro.saas.moments.adapter.SearchPostAdapter;
import com.norriro.saas.moments.entity.SearchHistoryRecord;
import com.norriro.saas.moments.entity.SearchPage;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.utils.CollectionManager;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.x5.X5WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import retrofit2.Response;

public class MomentSearchFragment extends BasicFragment implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, MomentSearchView {
    @Bind(R.id.layout_history)
    View mHistoryLayout;
    @Bind(R.id.layout_result)
    View mResultLayout;
    @Bind(R.id.text_search)
    EditText mSearchText;
    @Bind(R.id.text_cancel)
    TextView mCancelText;
    @Bind(R.id.recycler_view_history)
    RecyclerView mHistoryRecyclerView;
    @Bind(R.id.recycler_view_result)
    RecyclerView mResultRecyclerView;
    private HistoryAdapter historyAdapter;
    private SearchPostAdapter searchPostAdapter;
    /**
     * Read from the "bbs_id" argument and left at 0 when no arguments are passed; scopes history
     * records and every search request.
     */
    private int bbsId;
    /**
     * Trimmed search text, refreshed on every edit by the text watcher and read by the search,
     * history and load-more paths.
     */
    private String keyword;
    /**
     * 1-based page of the latest request; showSearchResult reads it to choose between replacing
     * and appending results.
     */
    private int page = 1;
    private View footerView;
    /**
     * Built at field initialisation with this fragment passed as its MomentSearchView.
     */
    private SearchPresenter presenter = new MomentSearchPresenter(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            bbsId = args.getInt("bbs_id");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_moment_search, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, text of only spaces counts as empty: it brings the history
                // panel back and later fails validateKeyword.
                keyword = mSearchText.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    mResultLayout.setVisibility(View.GONE);
                    mHistoryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with a non-empty keyword starts a search; returning false
                // for anything else leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && validateKeyword()) {
                    hideKeyboard();
                    SearchHistoryRecord record = new SearchHistoryRecord(bbsId, keyword);
                    // Index 0 puts the newest keyword at the top of the history. historyAdapter is
                    // created in onActivityCreated, before the user can press search.
                    historyAdapter.insertRecord(0, record);
                    searchFromFirstPage();
                    return true;
                }
                return false;
            }
        });
        // Posted with a 200 ms delay, so the keyboard request runs after this method has returned
        // rather than during view creation.
        mSearchText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboardFor(mSearchText);
            }
        }, 200);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().getToolBar().setVisibility(View.GONE);
        // Adapters are built here, after onViewCreated, so the recycler views bound in
        // createContentView already exist.
        initAdapters();
    }

    private void initAdapters() {
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        historyAdapter = new HistoryAdapter(bbsId);
        // Inflated with the recycler as parent but not attached to it, so it takes the recycler's
        // layout params; the adapter then holds it as its footer.
        footerView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_search_history_footer,
                        mHistoryRecyclerView, false);
        footerView.findViewById(R.id.text_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the rows on screen and deletes every stored record whose bbs_id equals
                // this board's id, leaving other boards' history in place.
                historyAdapter.setNewData(null);
                SearchHistoryRecord.deleteAllByField("bbs_id", bbsId);
            }
        });
        historyAdapter.setFooterView(footerView);
        historyAdapter.setEmptyView(R.layout.view_search_history_empty,
                (ViewGroup) mHistoryRecyclerView.getParent());
        historyAdapter.setOnItemClickListener(historyItemClickListener);
        historyAdapter.setOnItemChildClickListener(historyItemChildClickListener);
        mHistoryRecyclerView.setAdapter(historyAdapter);

        mResultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; the first page arrives through showSearchResult.
        searchPostAdapter = new SearchPostAdapter(null);
        searchPostAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only the collect icon inside a row reacts, and only when the row carries a
                    // post; the presenter is asked for that post's collection state, with the icon
                    // as the anchor view.
                    case R.id.image_collect:
                        SearchPostAdapter.PostItem item = (SearchPostAdapter.PostItem) adapter
                                .getItem(position);
                        if (item != null && item.post != null) {
                            presenter.checkCollectStatus(view, item.post);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Load-more is attached to the result list only and calls onLoadMoreRequested.
        searchPostAdapter.setOnLoadMoreListener(this, mResultRecyclerView);
        searchPostAdapter.setOnItemClickListener(this);
        searchPostAdapter.setEmptyView(R.layout.view_search_result_empty,
                (ViewGroup) mResultRecyclerView.getParent());
        mResultRecyclerView.setAdapter(searchPostAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases CommentVoiceView's player each time this fragment stops.
        CommentVoiceView.releasePlayer();
    }

    private BaseQuickAdapter.OnItemClickListener historyItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Picking a history entry only fills the field and reopens the keyboard; a search
            // still needs the search action. setText also runs the text watcher, which updates
            // keyword.
            SearchHistoryRecord record = (SearchHistoryRecord) adapter.getItem(position);
            if (record != null) {
                mSearchText.setText(record.content);
                mSearchText.setSelection(mSearchText.getText().length());
                showKeyboardFor(mSearchText);
            }
        }
    };
    private BaseQuickAdapter.OnItemChildClickListener historyItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            SearchHistoryRecord record = (SearchHistoryRecord) adapter.getItem(position);
            if (record != null) {
                switch (view.getId()) {
                    // Only the delete icon acts, removing that row from the adapter's list.
                    case R.id.image_delete:
                        historyAdapter.remove(position);
                        break;
                    default: break;
                }
            }
        }
    };

    /**
     * page is incremented before the request. showError steps it back, so a failed load-more
     * followed by a retry asks for the failed page again.
     */
    @Override
    public void onLoadMoreRequested() {
        // isAdded skips a request once the fragment is detached. The page size of 10 must match
        // the size check in showSearchResult.
        if (isAdded()) {
            presenter.search(keyword, bbsId, ++page, 10);
        }
    }

    @Override
    public void showSearchResult(List<SearchPostAdapter.PostItem> posts) {
        if (isAdded()) {
            // page is 1 only after searchFromFirstPage, so a fresh search swaps the history panel
            // for results and replaces earlier results; later pages append.
            if (page == 1) {
                mResultLayout.setVisibility(View.VISIBLE);
                mHistoryLayout.setVisibility(View.GONE);
                searchPostAdapter.setNewData(posts);
            } else {
                searchPostAdapter.addData(posts);
            }
            // A short page ends paging: with 23 matches, pages 1 and 2 return 10 each and
            // loadMoreComplete allows another request, then page 3 returns 3 and loadMoreEnd stops
            // further requests. With exactly 20 matches, page 3 comes back empty and ends it.
            if (posts.size() < 10) {
                searchPostAdapter.loadMoreEnd();
            } else {
                searchPostAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void showError(String msg) {
        if (isAdded()) {
            // The guard keeps page at 1 or more; a failed first page leaves it at 1.
            if (page > 1) {
                page--;
            }
            searchPostAdapter.loadMoreFail();
        }
    }

    @Override
    public void showCollectMenu(View anchor, final boolean collectionStatus, final SearchPage.ArticleHit post) {
        // The menu is themed through a ContextThemeWrapper with PopupMenuStyle and anchored to the
        // tapped icon.
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(getContext(),
                R.style.PopupMenuStyle), anchor);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_popup_collect, popupMenu.getMenu());
        // The single collect entry gets the removal title when collectionStatus is true and the
        // add title when it is false.
        popupMenu.getMenu().findItem(R.id.collect)
                .setTitle(collectionStatus ? R.string.pop_menu_del_collection :
                        R.string.pop_menu_add_collection);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handled = true;
                switch (item.getItemId()) {
                    case R.id.collect:
                        if (post != null) {
                            // Not yet collected: upload a new collection built from the hit.
                            // Already collected: call addLike with the post id as text and type 2
                            // when source.type is 2, else 1 for every other type.
                            if (!collectionStatus) {
                                CollectionManager.uploadCollection(buildCollectEntity(post));
                            } else {
                                CollectionManager.addLike(String.valueOf(post.source.id),
                                        post.source.type == 2 ? 2 : 1);
                            }
                        }
                        break;
                    default:
                        // Any other item is reported unhandled so default menu handling applies.
                        handled = false;
                        break;
                }
                return handled;
            }
        });
        popupMenu.show();
    }

    private CollectItem buildCollectEntity(SearchPage.ArticleHit post) {
        List<CollectItem.ImageInfo> images = new ArrayList<>();
        List<CollectItem.AudioInfo> audios = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        // Splits the hit's media items by type into texts, images with their width and height, and
        // audio; items of any other type are dropped.
        for (SearchPage.MediaItem content : post.source.content) {
            // content type 1: text, 2: image, 3: voice
            switch (content.type) {
                case 1:
                    texts.add(content.content);
                    break;
                case 2:
                    images.add(new CollectItem.ImageInfo(content.content,
                                    content.width, content.height));
                    break;
                case 3:
                    audios.add(new CollectItem.AudioInfo(content.content));
                    break;
            }
        }

        // Joda's DateTime reads publishedAt in the default time zone, and the pattern gives
        // year-month-day then 24-hour time with seconds.
        String time = new DateTime(post.source.publishedAt).toString("yyyy-MM-dd HH:mm:ss");
        CollectItem temp;
        // Type 5 hits pass the title second, the first text third and 1; every other type passes
        // the first text second, null third and 2. Both use "" when the hit has no text item.
        if (post.source.type != 5) {
            temp = CollectionManager.createCollection(
                    post.source.id, texts.size() > 0 ? texts.get(0) : "",
                    null, 2, time, post.source.userId, null, images, audios);
        } else {
            temp = CollectionManager.createCollection(
                    post.source.id, post.source.title, texts.size() > 0 ?
                            texts.get(0) : "", 1, time, post.source.userId, null, images, audios);
        }
        return temp;
    }

    @Subscribe
    public void handleCollection(Response response) {
        if (response != null && response.isSuccessful()) {
            if (response.code() == 201) {
                MyApplication.st(R.string.toast_collection_add);
            }
            if (response.code() == 200) {
                MyApplication.st(R.string.toast_collection_del);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SearchPostAdapter.PostItem item = (SearchPostAdapter.PostItem) adapter.getItem(position);
        if (item != null ) {
            // Item type 1 opens the detail web page with the id as a query, so id 42 gives the
            // configured detail URL plus "?post_id=42"; other types open CommentListFragment with
            // post_id as a long and the author's user_id.
            if (item.getItemType() == 1) {
                openWebUrl(AppConfig.getInstance().getPostDetailUrl() + "?post_id="
                        + item.post.source.id);
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("post_id", item.post.source.id);
                bundle.putString("user_id", item.post.source.userId);
                NavigationHelper.startArbitrary(getBasicActivity(),
                        new CommentListFragment(), bundle);
            }
        }
    }

    private void openWebUrl(String url) {
        Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
        Bundle bundle = new Bundle();
        // Passes the link and a false hidden-share flag to X5WebActivity under these string keys.
        bundle.putString("bundle_params_string_key_link_address", url);
        bundle.putBoolean("bundle_params_string_key_hidden_share", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick({R.id.text_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                // Hides the keyboard, then finishes the whole host activity, not just this
                // fragment.
                hideKeyboard();
                getBasicActivity().finish();
                break;
            default:
                break;
        }
    }

    private void searchFromFirstPage() {
        // Resetting page makes showSearchResult replace the list and swap panels instead of
        // appending.
        page = 1;
        presenter.search(keyword, bbsId, page, 10);
    }

    private boolean validateKeyword() {
        boolean valid = false;
        // keyword is already trimmed, so blank input fails here and shows the empty-keyword toast.
        if (!TextUtils.isEmpty(keyword)) {
            valid = true;
        } else {
            MyApplication.st(R.string.toast_search_key_empty);
        }
        return valid;
    }
}
