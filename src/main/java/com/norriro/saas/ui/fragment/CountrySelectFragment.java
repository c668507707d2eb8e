/*
 * Lists countries from the local database in an index list, sorted ascending by the py column, and
 * returns the one the user taps to the hosting activity. A cursor loader with id 1 runs the query
 * off the main thread, and each cursor it delivers is swapped into the adapter. The search action
 * view passes typed text to performSearch. performSearch stores keyword, sets searchPending and
 * restarts the loader, and onCreateLoader reads those fields when it builds the next loader.
 * Collapsing the search restarts the loader with no search pending, which lists every country
 * again.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.Country;
import com.norriro.saas.ui.adapter.CountryIndexAdapter;
import com.norriro.saas.utils.CommonUtils;

import java.sql.SQLException;

import me.caiying.library.indexlistview.IndexListView;
import me.caiying.library.indexlistview.IndexListHelper;

public class CountrySelectFragment extends BasicFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Cursor-backed. Each cursor it is given stays open until it is swapped out and closed in
     * swapAdapterCursor or onLoaderReset.
     */
    CountryIndexAdapter adapter;

    @Bind(R.id.listview)
    IndexListView mListView;

    Dao<Country, String> countryDao;


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        swapAdapterCursor(loader, (Cursor) data);
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_index_listview, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);//显示菜单
        getBasicActivity().setTitle(getResString(R.string.text_191));
        try {
            countryDao = MyApplication.getDataBaseHelper().getCountryDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        adapter = new CountryIndexAdapter(getBasicActivity());
        mListView.setAdapter(adapter);
        mListView.setIndexHelper(new IndexListHelper(getBasicActivity()));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the item is a Cursor, it is read at its current row to build the Country. A
                // null item or any other item type does nothing.
                Object object = parent.getItemAtPosition(position);
                if (object != null) {
                    if (object instanceof Cursor) {
                        Cursor cursor = (Cursor) object;
                        Country country = new Country().objectFromCursor(cursor);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The caller reads the chosen country under this key. The result is set
                        // before finish so that it reaches that caller.
                        bundle.putParcelable("request_result_string_key_country", country);
                        intent.putExtras(bundle);

                        getBasicActivity().setResult(Activity.RESULT_OK, intent);
                        getBasicActivity().finish();
                    }
                }
            }
        });
        // Id 1 is the same id the search paths pass to restartLoader. initLoader reuses a loader
        // already registered under that id instead of creating a new one.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // These are copied into finals because loadInBackground runs later on a worker thread, so
        // a later search can change the fields without affecting this loader.
        final boolean search = searchPending;
        final String searchKeyword = keyword;
        // The flag is cleared once a search loader is created, so a later restart without a
        // new search lists every country again.
        searchPending = false;
        return new CursorLoader(getBasicActivity()) {
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                try {
                    if (!search) {
                        CloseableIterator<Country> iterator = countryDao.iterator(countryDao.queryBuilder()
                                .orderBy("py", true)
                                .prepare());
                        AndroidDatabaseResults results = (AndroidDatabaseResults) iterator.getRawResults();
                        // The Android cursor behind the ORMLite iterator is returned as is. It
                        // stays open for the adapter and is closed when the adapter swaps it out.
                        cursor = results.getRawCursor();
                    } else {
                        String keyword = searchKeyword;
                        // Single quotes are dropped before matching, so a query of d'I searches
                        // for dI.
                        if (keyword.contains("\'")) {
                            keyword = keyword.replace("\'", "");
                        }
                        QueryBuilder<Country, String> queryBuilder = countryDao.queryBuilder();
                        Where<Country, String> where = queryBuilder.where();
                        where.or(where.like("py", "%" + keyword + "%")
                                , where.like("cn", "%" + keyword + "%")
                                , where.like("en", "%" + keyword + "%"));

                        CloseableIterator<Country> iterator = countryDao.iterator(queryBuilder
                                .orderBy("py", true)
                                .prepare());
                        AndroidDatabaseResults results = (AndroidDatabaseResults) iterator.getRawResults();
                        cursor = results.getRawCursor();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // If the query threw, an empty cursor is returned instead of null.
                if (cursor == null) {
                    cursor = new MatrixCursor(new String[]{"_id"});
                }
                return cursor;
            }
        };
    }

    /**
     * True only while the search action view is expanded. The query listeners ignore text at any
     * other time.
     */
    private boolean searchExpanded;
    /**
     * Holds the last non-empty query from performSearch. onCreateLoader reads it only while
     * searchPending is set.
     */
    private String keyword;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.menu_channel_user_list, menu);
            MenuItem addItem = menu.findItem(R.id.action_add);
            addItem.setVisible(false);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            styleSearchView(searchView, R.string.menu_search_cn);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (searchExpanded) {
                        performSearch(query);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every change while expanded restarts the loader, so the results follow
                    // typing. Clearing the text does not reset the list, because performSearch
                    // skips empty queries.
                    if (searchExpanded) {
                        performSearch(newText);
                    }
                    return false;
                }
            });
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    searchExpanded = true;
                    updateNavigationIcon(true);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Once searchExpanded is false, text changes reported while collapsing are
                    // ignored. With no search pending, the restart that follows lists every
                    // country.
                    searchExpanded = false;
                    getLoaderManager().restartLoader(1, null, CountrySelectFragment.this);
                    updateNavigationIcon(false);
                    return true;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private boolean searchPending = false;

    private void performSearch(String query) {
        if (!TextUtils.isEmpty(query)) {
            this.keyword = query;
            this.searchPending = true;
            // restartLoader drops the current loader and calls onCreateLoader again, which picks
            // up the keyword and searchPending values set just above.
            getLoaderManager().restartLoader(1, null, CountrySelectFragment.this);
        }
    }

    public void swapAdapterCursor(Loader<Cursor> loader, Cursor data) {
        // swapCursor hands back the previous cursor, which is closed here. The new cursor stays
        // open while it is shown.
        CommonUtils.closeCursor(adapter.swapCursor(data));
    }


    @Override
    public void onLoaderReset(Loader loader) {
        // On reset the adapter drops its cursor and the old one is closed, so nothing keeps using
        // a cursor the loader is releasing.
        CommonUtils.closeCursor(adapter.swapCursor(null));
    }

}
