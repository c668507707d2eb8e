/*
 * Lists channels whose search column matches text typed into a toolbar SearchView, and opens the
 * chosen one in MessageActivity. Each text change stores the text in searchText, sets queryActive
 * and restarts loader 1. onCreateLoader's CursorLoader reads those fields on a background thread,
 * builds an ORMLite query and returns its raw cursor. onLoadFinished passes that cursor to
 * showResults, which swaps it into ChannelCursorAdapter and toggles the list and empty views.
 * Collapsing the search item or losing search focus finishes the host activity, and so does
 * tapping a result after MessageActivity is started.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;

import java.sql.SQLException;

public class GroupSearchFragment extends BasicFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Holds the last name sent to MessageActivity and keeps it across clicks, so a channel with
     * neither a channel name nor a user full name reuses the earlier value, or null before any
     * click.
     */
    private String channelName;
    private ChannelCursorAdapter listAdapter;
    private Dao<Channel, String> channelDao;
    private String searchText;
    /**
     * Gates startSearch in the query listener; it is set true on expand and false on collapse, so
     * text changes that arrive after collapsing start no query.
     */
    public boolean searchEnabled = true;
    /**
     * Stays false until the first startSearch; while false the loader uses the channel_type -1
     * filter and showResults never reveals the empty-text view.
     */
    private boolean queryActive = false;
    /**
     * Overwritten by bindView for every row it binds.
     */
    private Channel currentChannel;

    @Bind(R.id.list_view)
    ListView mListView;

    @Bind(R.id.empty_content)
    TextView emptyView;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw Object is cast because the callbacks are declared without a type parameter;
        // onCreateLoader only produces Cursor loaders.
        showResults(loader, (Cursor) data);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with no cursor, and rows appear only once the first load delivers one
        // to showResults.
        listAdapter = new ChannelCursorAdapter(getContext(), null);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For a CursorAdapter the item is the adapter's cursor moved to this row, so
                // objectFromCursor reads that row's columns.
                Object object = parent.getItemAtPosition(position);
                if (object == null || !(object instanceof Cursor)) {
                    return;
                }
                Channel channel = new Channel().objectFromCursor((Cursor) object);
                Intent intent = new Intent(getContext(), MessageActivity.class);
                intent.putExtra("intent_params_key_channel_id", channel.getChannelId());
                // Prefers the channel name and falls back to the user's full name.
                if (!TextUtils.isEmpty(channel.getChannelName())) {
                    channelName = channel.getChannelName();
                } else {
                    if (!TextUtils.isEmpty(channel.getUserFullname())) {
                        channelName = channel.getUserFullname();
                    }
                }
                intent.putExtra("intent_params_key_channel_name", channelName);
                // SINGLE_TOP reuses a MessageActivity that is already at the top of the task
                // instead of stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // RESULT_OK is set before finishing, so the activity that launched the search
                // receives a successful result.
                getBasicActivity().setResult(Activity.RESULT_OK);
                getBasicActivity().finish();

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, which is where the search item is added.
        setHasOptionsMenu(true);
        getBasicActivity().getToolBar().setNavigationIcon(null);
        try {
            // channelDao has to be set before initLoader below, because loadInBackground reads it.
            channelDao = MyApplication.getDataBaseHelper().getChannelDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Loader id 1 is shared with both restartLoader calls; a different id there would start a
        // second loader instead of replacing this one.
        getLoaderManager().initLoader(1, null, this);
    }

    /**
     * 请求加载群组列表
     */

    @Override
    public Loader<Cursor> onCreateLoader(int id, final Bundle bundle) {
        return new CursorLoader(getBasicActivity()) {
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                try {
                    QueryBuilder<Channel, String> builder = channelDao.queryBuilder();
                    // A real search runs only after startSearch has set queryActive and the text
                    // is non-empty; otherwise the channel_type -1 filter is used in place of a
                    // search.
                    if (!TextUtils.isEmpty(searchText) && queryActive) {
                        // Apostrophes are removed and written back into searchText, so typing
                        // O'Neil builds the pattern %ONeil%.
                        if (searchText.contains("'")) {
                            searchText = searchText.replace("'", "");
                        }
                        // Matches only rows with channel_type 0 whose search column contains the
                        // text at any position.
                        builder.where().eq("channel_type", 0).and().like("search", "%" + searchText + "%");
                    } else {
                        builder.where().eq("channel_type", -1);
                    }
                    CloseableIterator<Channel> closeableIterator = channelDao.iterator(builder.prepare());
                    // The cast relies on ORMLite's Android backend; the underlying Android cursor
                    // is returned so the CursorAdapter can read it directly.
                    AndroidDatabaseResults results = (AndroidDatabaseResults) closeableIterator.getRawResults();
                    cursor = results.getRawCursor();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // If the query failed, this falls back to an empty cursor.
                if (cursor == null) {
                    cursor = new MatrixCursor(new String[]{"_id"});
                }
                return cursor;
            }
        };
    }

    public void showResults(Loader<Cursor> loader, Cursor data) {
        // With zero rows the list is hidden, and the empty-text view is shown only once a search
        // has run, so the initial load shows neither view.
        if (data.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            if (queryActive) {
                emptyView.setVisibility(View.VISIBLE);
            }
            mListView.setVisibility(View.GONE);
        }
        // swapCursor returns the previous cursor, which is passed to CommonUtils.closeCursor; the
        // new cursor stays in the adapter until the next swap or reset.
        CommonUtils.closeCursor(listAdapter.swapCursor(data));
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Detaches the cursor when the loader is reset, so the list stops reading from it.
        CommonUtils.closeCursor(listAdapter.swapCursor(null));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            inflater.inflate(R.menu.menu_search, menu);
            final MenuItem menuItem = menu.findItem(R.id.action_search);
            // Expanded at once so the search field is already open when the screen appears.
            menuItem.expandActionView();
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
            styleSearchView(searchView, R.string.menu_search_cn);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (searchEnabled) {
                        startSearch(query);
                    }
                    // Returning false lets SearchView carry out its own default handling after the
                    // search has started.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (searchEnabled) {
                        startSearch(newText);
                    }
                    return false;
                }
            });

            MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    searchEnabled = true;
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    searchEnabled = false;
                    // searchText is cleared so any later load falls back to the channel_type -1
                    // filter, and then the activity finishes, so collapsing the search closes the
                    // screen.
                    searchText = null;
                    searchView.clearFocus();
                    getBasicActivity().finish();
                    // Returning false tells the menu item not to collapse its action view.
                    return false;
                }
            });

            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // Losing focus collapses the item, which runs the collapse listener and
                        // finishes the activity; the restarted load then runs with searchText
                        // already null.
                        menuItem.collapseActionView();
                        getLoaderManager().restartLoader(1, null, GroupSearchFragment.this);
                    }
                }
            });
        } catch (Exception e) {
            // If building the menu throws, the error is printed and the screen runs without a
            // search field.
            e.printStackTrace();
        }
    }

    private void startSearch(String query) {
        searchText = query;
        queryActive = true;
        // Each call replaces the load for id 1, so results for earlier text are superseded by
        // those for the latest text.
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mListView and emptyView after the view is gone.
        ButterKnife.unbind(this);
    }

    private class ChannelCursorAdapter extends CursorAdapter {

        public ChannelCursorAdapter(Context context, Cursor c) {
            // autoRequery is false, so the adapter never requeries on its own, and new data
            // arrives only through swapCursor.
            this(context, c, false);
        }

        public ChannelCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            // The holder is kept in the tag so that bindView, which depends on this tag being set,
            // can reach the row's views without looking them up again.
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            currentChannel = new Channel().objectFromCursor(cursor);
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            // The avatar URI is built by ImageUriUtils.getUserAvatarUri, and the row text shows
            // the channel name only, with no full-name fallback.
            holder.headView.setImageURI(ImageUriUtils.getUserAvatarUri(currentChannel.avatar));
            holder.tvDesc.setText(currentChannel.channelName);
        }
    }

    public class ItemViewHolder {
        @Bind(R.id.thumb)
        SimpleDraweeView headView;
        @Bind(R.id.text1)
        TextView tvDesc;

        public ItemViewHolder(View view) {
            // Fills headView and tvDesc from this row through ItemViewHolder's view binder.
            ButterKnife.bind(this, view);
        }
    }
}
