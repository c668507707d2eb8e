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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.UserSearchEntity;
import com.norriro.saas.ui.adapter.SearchMemberListAdapter;

import java.util.ArrayList;

/**
 * Finds a member by user name (toolbar search, on submit) to pick as recommender; the chosen
 * member's id and full name go back to the caller as the result.
 */
public class SearchMemberFragment extends BasicFragment {

    private ListView listView;
    private TextView emptyView;
    private SearchMemberListAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = (TextView) view.findViewById(R.id.empty_content);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView.setVisibility(View.GONE);
        emptyView.setText(R.string.no_member);
        adapter = new SearchMemberListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserSearchEntity.ResultEntity member = adapter.getItem(position);
                if (member == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("request_result_string_key_id", member.id);
                intent.putExtra("request_result_string_key_fullname", member.fullname);
                getBasicActivity().setResult(Activity.RESULT_OK, intent);
                getBasicActivity().finish();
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
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        styleSearchView(searchView, R.string.menu_search_cn);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        showLoading();
        ApiClient.getInstance().searchUser(keyword.trim(), new rx.Subscriber<UserSearchEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onNext(UserSearchEntity entity) {
                hideLoading();
                ArrayList<UserSearchEntity.ResultEntity> found = new ArrayList<>();
                if (entity != null && entity.code == 1 && entity.result != null) {
                    found.add(entity.result);
                }
                adapter.setItems(found);
                emptyView.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
