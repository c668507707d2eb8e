package com.norriro.saas.ui.fragment;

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
import android.widget.AdapterView;

import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.PostListEntity;
import com.norriro.saas.entities.db.Post;
import com.norriro.saas.ui.adapter.LoadMoreListAdapter;
import com.norriro.saas.ui.adapter.PostIndexListAdapter;
import com.norriro.saas.ui.adapter.PostListAdapter;
import com.norriro.saas.ui.widget.loadmore.LMListView;
import com.norriro.saas.ui.widget.loadmore.LoadDataCallback;
import com.norriro.saas.ui.widget.loadmore.LoadMoreRequester;
import com.norriro.saas.ui.widget.loadmore.Pagination;
import com.norriro.saas.x5.X5WebActivity;

import java.util.ArrayList;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Searches the official-account posts that PostFragment lists: extra_id is the app, channel or
 * user the posts belong to and extra_type the matching post type (1 app-wide, 2 channel, 3 user);
 * extra_search_type picks the row layout in the same way. The keyword is typed in the toolbar and
 * results page like the post list; a tap opens the post in the web view.
 */
public class SearchPostFragment extends BasicFragment implements LoadMoreRequester {

    private LMListView<Post> listView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Bar under the list shown while the rows are in multi-select mode.
     */
    private View bottomView;

    private String extraId;
    private int extraType = 1;
    private int searchType = 1;
    private String keyword;
    private LoadMoreListAdapter<Post> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            extraId = args.getString("extra_id");
            extraType = args.getInt("extra_type", 1);
            searchType = args.getInt("extra_search_type", extraType);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        listView = (LMListView<Post>) view.findViewById(R.id.fragment_listview);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        bottomView = view.findViewById(R.id.rl_resume);
        bottomView.setVisibility(View.GONE);
        view.findViewById(R.id.empty_tips).setVisibility(View.GONE);
        view.findViewById(R.id.image_resume).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        getBasicActivity().setTitle(getString(R.string.tv_post));
        if (searchType == 1) {
            adapter = new PostIndexListAdapter(this);
        } else {
            adapter = new PostListAdapter(this, searchType == 2 ? 2 : 3);
        }
        listView.setAdapter(adapter);
        listView.setRequester(this);
        listView.setPtrFrame(mPtrFrame);
        listView.setRequestStateInterface(this);
        setEmptyImageTitle(R.mipmap.bg_article, getString(R.string.post_no_data));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Post post = (Post) parent.getItemAtPosition(position);
                if (post != null) {
                    openPost(post);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        // The search field opens expanded so the keyword can be typed at once.
        menuItem.expandActionView();
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        styleSearchView(searchView, R.string.menu_search_cn);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                search(query);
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
                // Collapsing the search field leaves the screen.
                getBasicActivity().finish();
                return false;
            }
        });
    }

    private void search(String query) {
        keyword = query == null ? null : query.trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        adapter.clearItems();
        adapter.resetPage();
        adapter.notifyDataSetChanged();
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    @Override
    public void request(int page, int limit, long timestamp, String last, final LoadDataCallback callback) {
        if (TextUtils.isEmpty(keyword)) {
            // Nothing is searched before a keyword is given: an empty first page.
            Pagination pagination = new Pagination();
            pagination.page = page;
            pagination.limit = limit;
            callback.onLoadSuccess(new ArrayList<Post>(), pagination);
            return;
        }
        ApiClient.getInstance().searchPost(extraId, extraType, keyword, page, limit, new rx.Subscriber<PostListEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                callback.onLoadFailed(e.getMessage());
            }

            @Override
            public void onNext(PostListEntity entity) {
                if (entity != null && entity.code == 1 && entity.result != null) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    callback.onLoadSuccess(Post.arrayPostFromData(gson.toJson(entity.result.data)),
                            entity.result.pagination);
                } else {
                    callback.onLoadFailed(entity != null ? entity.message : null);
                }
            }
        });
    }

    private void openPost(Post post) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_title", post.title);
        bundle.putString("bundle_params_string_key_user_id", post.userId);
        bundle.putString("bundle_params_string_key_user_name", post.userName);
        bundle.putString("bundle_params_string_key_user_avater", post.userAvatar);
        bundle.putString("bundle_params_string_key_cover", post.cover);
        bundle.putString("bundle_params_string_key_description", post.abstractX);
        bundle.putString("bundle_params_string_key_link_address", post.publickLink);
        bundle.putInt("bundle_params_string_key_liketype", post.isVote);
        Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows or hides the bar under the list that goes with multi-select mode.
     */
    public void setBottomViewVisible(boolean visible) {
        bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
