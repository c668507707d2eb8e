/*
 * Shows the locally stored contacts in an indexed list, loading them from an ORMLite database
 * through a CursorLoader whose cursor is swapped into ContactListAdapter. onResume and each change
 * to visible post a delayed message, and the handler restarts the loader when it arrives. Becoming
 * visible also starts an attention sync and makes a title bar tap scroll the list to the top. The
 * first list row opens the group screen and the other rows open a user detail screen, while the
 * toolbar offers search and an overflow popup with QR scanning and a help page.
 */
package com.norriro.saas.ui.fragment.contact;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.ContactApi;
import com.norriro.saas.entities.db.Contact;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.activities.QRCodeScanActivity;
import com.norriro.saas.ui.adapter.ContactListAdapter;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.GroupFragment;
import android.support.v7.widget.PopupMenu;
import me.caiying.library.indexlistview.IndexListHelper;
import me.caiying.library.indexlistview.IndexListView;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.x5.X5WebActivity;

import java.sql.SQLException;
import java.util.ArrayList;

public class ContactsFragment extends BasicFragment implements LoaderManager.LoaderCallbacks, PopupMenu.OnMenuItemClickListener {

    /**
     * Request code used when opening GroupFragment from the first row; onActivityResult only
     * delegates to the base class.
     */
    public final int requestCodeGroup = 2001;

    //contacts list
    @Bind(R.id.listview)
    IndexListView mListView;
    @Bind(R.id.empty_content)
    TextView emptyContent;

    private ContactListAdapter adapter;
    private Dao<Contact, String> contactDao;

    /**
     * initLoader and restartLoader use the same id, so a restart replaces the existing load.
     */
    private final int loaderId = 1;

    public final int sectionMode = 1;
    public final int displayMode = 1;

    /**
     * Delay before a posted refresh runs; the attention sync uses the same delay.
     */
    private final int refreshDelayMs = 200;

    /**
     * Message 1 restarts the contacts loader. Removing the other queued 1 messages first collapses
     * bursts: if onResume and setUserVisibleHint both post within the delay, the loader restarts
     * once instead of twice. The isAdded check skips the restart once the fragment is detached,
     * and any exception from the loader manager is printed rather than thrown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    removeMessages(1);
                    if(isAdded()){
                        try {
                            getLoaderManager().restartLoader(loaderId, null, ContactsFragment.this);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // Loader results arrive untyped, so the object is cast to a Cursor before being passed on.
        onCursorLoaded(loader, (Cursor) o);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created with the view so that onCursorLoaded has an adapter to swap
        // cursors into.
        adapter = new ContactListAdapter(getContext(), sectionMode, displayMode);
        mListView.setAdapter(adapter);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setIndexHelper(new IndexListHelper(getBasicActivity()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getString(R.string.text_bbs_main_title));

        CommonUtils.trackScreenView(getResString(R.string.sensors_data_track_event_23));

        // The DAO must be fetched before initLoader because loadInBackground queries through it.
        // If fetching fails, contactDao stays null and the loader takes its fallback path.
        try {
            contactDao = MyApplication.getDataBaseHelper().getContactDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        getLoaderManager().initLoader(loaderId, null, this);
        setHasOptionsMenu(true);

        // Row 0 is the group entry; every other row goes through openContactDetail.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        NavigationHelper.startFragmentForResult(ContactsFragment.this, new GroupFragment(), null, requestCodeGroup);
                        break;
                    default:
                        openContactDetail(position);
                        break;
                }
            }
        });

    }

    /**
     * The last row is ignored and row 0 is the group entry, so the position is shifted down by
     * one, mapped by the adapter to an index in its contacts list, then bounds-checked. Example:
     * tapping row 3 gives 2, which getContactPosition turns into a list index; a negative or
     * out-of-range result opens nothing.
     */
    private void openContactDetail(int position){
        if (position != mListView.getAdapter().getCount() - 1) {
            ArrayList<Contact> contactsWithStar = adapter.contacts;
            position -= 1;
            position = adapter.getContactPosition(position);
            if (position >= 0 && contactsWithStar.size() > position) {
                Contact contact = contactsWithStar.get(position);
                Bundle bundle = new Bundle();
                // Only the contact's userId is passed to UserDetailFragment.
                bundle.putString("user_id", contact.userId);
                NavigationHelper.startArbitrary(getBasicActivity(), new UserDetailFragment(), bundle);
            }
        }
    }

    /**
     * Only a change to visible does any work. It schedules a loader refresh and an attention sync
     * after the same delay, then, when an activity is attached, makes a title bar tap jump the
     * list to the top.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            handler.sendEmptyMessageDelayed(1, refreshDelayMs);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContactApi.getInstance().syncAttentions();
                }
            }, refreshDelayMs);

            if(isVisibleToUser && getBasicActivity() != null){
                getBasicActivity().setOnTitleBarClickListener(new BasicActivity.OnTitleBarClickListener() {
                    @Override
                    public void onTitleBarClick2() {
                        // The view may already be unbound when the title bar is tapped, so a null
                        // list is skipped.
                        if(mListView != null) {
                            mListView.setSelection(0);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        // Posted before super.onResume; the refresh itself runs later on the handler.
        handler.sendEmptyMessageDelayed(1, refreshDelayMs);
        super.onResume();
    }

    /**
     * Uses the shared main menu but shows only the search button and hides the action_search item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem itemSearch = menu.findItem(R.id.action_search_btn);
        itemSearch.setVisible(true);
        MenuItem itemAdd = menu.findItem(R.id.action_search);
        itemAdd.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_search_btn:
                Bundle bundle = new Bundle();
                // Opens ContactsListFragment with a fixed action type value in the bundle.
                bundle.putInt("bundle_params_key_action_type", 12314);
                NavigationHelper.startArbitrary(getBasicActivity(), new ContactsListFragment(), bundle);
                handled = true;
                break;
            case R.id.action_overflow:
                // The popup is anchored to the toolbar, with the fund-raising entry hidden, and
                // onMenuItemClick handles the chosen item. Because of the fall-through, the return
                // value comes from super.onOptionsItemSelected.
                PopupMenu popupMenuHelper = new PopupMenu(getActivity(), getBasicActivity().getToolBar());
                popupMenuHelper.getMenuInflater().inflate(R.menu.menu_popup_main, popupMenuHelper.getMenu());
                popupMenuHelper.getMenu().findItem(R.id.fund_raising_channel_create).setVisible(false);
                popupMenuHelper.setOnMenuItemClickListener(this);
                popupMenuHelper.show();
                // falls through to the default handling
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // handled stays false for any id not listed in the switch.
        boolean handled = false;
        switch (item.getItemId()){
            case R.id.fund_raising_channel_create:
                ApiClient.getInstance().createChannelPrivilege();
                // falls through to the QR code scan
            case R.id.qrcode_scan:
                // Starts a ZXing scan that uses QRCodeScanActivity as its capture screen.
                new com.google.zxing.integration.android.IntentIntegrator(getBasicActivity()).setCaptureActivity(QRCodeScanActivity.class).initiateScan();
                handled = true;
                break;
            case R.id.helper_and_feedback:
                // Opens the help page in X5WebActivity, passing the title and the address from
                // AppConfig as extras.
                Intent helper = new Intent(getBasicActivity(), X5WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_params_string_key_title", getString(R.string.helper_and_feedback));
                bundle.putString("bundle_params_string_key_link_address", AppConfig.getInstance().getHelpAddress());
                helper.putExtras(bundle);
                startActivity(helper);
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        //return CursorLoader
        return new CursorLoader(getBasicActivity()) {
            // Queries contacts whose _status is 1 or 2, excluding the signed-in user's own id,
            // sorted ascending by pinyin_account_name. It returns the raw Android cursor behind
            // the ORMLite iterator so the adapter can read rows directly. Any failure, such as a
            // null contactDao, leaves the cursor null and falls back to CursorLoader's own query;
            // if that also throws, null is returned.
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                try {
                    QueryBuilder<Contact, String> builder = contactDao.queryBuilder();

                    Where<Contact, String> orCriteria = builder.where();
                    orCriteria.or(orCriteria.eq("_status", Integer.valueOf(1)),
                            orCriteria.eq("_status", Integer.valueOf(2)));
                    // and() joins the or group with the id check, giving (status 1 or status 2)
                    // and id not equal to the user's id.
                    orCriteria.and().ne("_id", UserSession.getUser().userId);

                    builder.orderBy("pinyin_account_name", true);
                    CloseableIterator<Contact> iterator = contactDao.iterator(builder.prepare());
                    AndroidDatabaseResults results = (AndroidDatabaseResults) iterator.getRawResults();
                    cursor = results.getRawCursor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor == null) {
                    try {
                        cursor = super.loadInBackground();
                    } catch (Exception e) {
                        e.printStackTrace();
                        cursor = null;
                    }
                }
                return cursor;
            }
        };
    }

    /**
     * Closes the cursor that swapCursor returns, the one being replaced, so only the current
     * cursor stays open; if adapter is null, the result is dropped.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        if (adapter != null) {
            CommonUtils.closeCursor(adapter.swapCursor(cursor));
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // On reset, detaches the cursor from the adapter and closes the one it was holding.
        CommonUtils.closeCursor(adapter.swapCursor(null));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Drops any pending refresh so the loader is not restarted after the view is gone.
        if(handler != null){
            handler.removeMessages(1);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
