package com.norriro.saas.ui.fragment.contact;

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
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ContactApi;
import com.norriro.saas.entities.api.contact.SearchUserEntity;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.ui.adapter.SearchUserListAdapter;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Searches users by name or account name from the contacts screen's search action. The query is
 * sent when submitted in the toolbar search view; a tap on a result opens that user's profile.
 */
public class ContactsListFragment extends BasicFragment {

    @Bind(R.id.list_view)
    ListView mListView;

    @Bind(R.id.empty_content)
    TextView emptyView;

    private SearchUserListAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SearchUserListAdapter(getContext());
        mListView.setAdapter(adapter);
        // Nothing is shown until the first search has been answered.
        emptyView.setVisibility(View.GONE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchUserEntity.ResultEntity user = adapter.getItem(position);
                if (user != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", user.userId);
                    NavigationHelper.startArbitrary(getBasicActivity(), new UserDetailFragment(), bundle);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.expandActionView();
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        styleSearchView(searchView, R.string.menu_search_cn);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                searchView.clearFocus();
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
                // Collapsing the search view ends the screen.
                getBasicActivity().finish();
                return false;
            }
        });
    }

    private void search(final String query) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            MyApplication.st(getResString(R.string.toast_search_key_empty));
            return;
        }
        ContactApi.getInstance().searchUser(query.trim(), new Subscriber<SearchUserEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(SearchUserEntity entity) {
                if (isAdded() && entity != null && entity.code == 1) {
                    showResults(query.trim(), entity.result);
                }
            }
        });
    }

    private void showResults(String query, List<SearchUserEntity.ResultEntity> users) {
        ArrayList<SearchUserEntity.ResultEntity> list = new ArrayList<>();
        if (users != null) {
            list.addAll(users);
        }
        adapter.setSearchText(query);
        adapter.setItems(list);
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        mListView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
