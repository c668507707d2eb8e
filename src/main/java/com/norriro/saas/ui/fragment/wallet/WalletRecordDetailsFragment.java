/*
 * Shows a paged list of wallet payment records of one type and lets the user open a record's
 * detail page or delete it. newInstance stores the type in the arguments and onCreate reads it.
 * onViewCreated builds the adapter and onActivityCreated requests page 1, so the adapter exists
 * before any result arrives. Each request goes through loadRecords, then markDateGroups, then
 * showRecords, and the page and lastGroup fields carry state from one page to the next. A long
 * press opens a menu whose delete item calls deleteRecord; a successful delete posts
 * WalletRecordsUpdateEvent, and handleWalletRecordsUpdate resets that state and reloads from page
 * 1.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.otto.Subscribe;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.wallet.DeleteRecordsEntity;
import com.norriro.saas.entities.api.wallet.PayRecordsEntity;
import com.norriro.saas.entities.event.WalletRecordsUpdateEvent;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.wallet.WalletRecordAdapter;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.utils.DateTimeUtils;
import com.norriro.saas.x5.X5WebActivity;

import java.util.Date;
import java.util.List;

import rx.Subscriber;

public class WalletRecordDetailsFragment extends BasicFragment {

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Record type sent with every request; stays 0 when the fragment was created without
     * arguments.
     */
    private int pageType;
    /**
     * Page number of the latest request, starting at 1. Load more raises it, a failed later page
     * lowers it again, and an update event sets it back to 1.
     */
    private int page = 1;
    /**
     * Date label of the last record that got a header, kept across pages; null before the first
     * record and after a reload.
     */
    private String lastGroup;
    private WalletRecordAdapter adapter;

    /**
     * Puts the type under the key extra_type_page, the same key onCreate reads it back from.
     */
    public static WalletRecordDetailsFragment newInstance(int typePage) {
        WalletRecordDetailsFragment fragment = new WalletRecordDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_type_page", typePage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With missing or empty arguments the fragment pops the back stack and pageType keeps its
        // default of 0.
        if (bundle == null || bundle.isEmpty()) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        pageType = bundle.getInt("extra_type_page");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_record_details, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Starts with no data; the first page comes from the loadRecords call in
        // onActivityCreated.
        adapter = new WalletRecordAdapter(null);
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting to the RecyclerView runs the page change and the request after the
                // current load-more callback has returned, not inside it.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                            // The page count goes up before the request; showRecords appends
                            // pages after the first.
                            page++;
                            loadRecords();
                    }
                });
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the record up through the fragment's adapter field and opens the web
                // activity with the share option hidden. The URL is the configured transaction
                // detail URL plus the record id as a query, e.g. id 42 appends ?record_id=42.
                PayRecordsEntity.ResultEntity resultEntity = WalletRecordDetailsFragment.this.adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putBoolean("bundle_params_string_key_hidden_share", true);
                bundle.putString("bundle_params_string_key_title", getString(R.string.text_wallet_transaction_detail));
                bundle.putString("bundle_params_string_key_link_address"
                        , AppConfig.getInstance().getTransactionDetailUrl() + "?record_id=" + resultEntity.recordId);
                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                PayRecordsEntity.ResultEntity resultEntity = WalletRecordDetailsFragment.this.adapter.getItem(position);
                // Returning true marks the long press as handled.
                showRecordMenu(resultEntity.recordId);
                return true;
            }
        });

        // The RecyclerView's parent is passed only for layout parameters and the view is not
        // attached here; the adapter shows it when its data is empty.
        View emptyView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_empty_record, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so the adapter that the request callbacks use is already
        // built.
        loadRecords();
    }

    private void loadRecords() {
        // Requests 20 records per page for the current page and type; on an error the list keeps
        // its old rows and a failed later page can be requested again.
        ApiClient.getInstance().getPayRecords(page, 20, pageType, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // E.g. if page 3 fails, page drops back to 2 and the next load more raises it to 3
                // again; a failed page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                adapter.loadMoreFail();
            }

            @Override
            public void onNext(Object payRecordsEntity) {
                handleRecords((PayRecordsEntity) payRecordsEntity);
            }

            public void handleRecords(PayRecordsEntity payRecordsEntity) {
                // Only code 1 changes the list; an empty first page empties it.
                if (payRecordsEntity != null && payRecordsEntity.code == 1
                        && payRecordsEntity.result != null) {
                    // markDateGroups sets the group fields on the list in place and returns that
                    // same list for showRecords.
                    showRecords(markDateGroups(payRecordsEntity.result));
                }
            }
        });
    }

    private void deleteRecord(int recordId) {
        ApiClient.getInstance().deleteRecord(recordId, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed delete is only printed; the list stays as it is.
                e.printStackTrace();
            }

            @Override
            public void onNext(Object deleteRecordsEntity) {
                handleDeleteResult((DeleteRecordsEntity) deleteRecordsEntity);
            }

            public void handleDeleteResult(DeleteRecordsEntity deleteRecordsEntity) {
                if (deleteRecordsEntity != null && deleteRecordsEntity.code == 1) {
                    if (deleteRecordsEntity.result) {
                        // A successful delete does not remove the row locally but triggers a full
                        // reload through the bus event.
                        MyApplication.bus().post(new WalletRecordsUpdateEvent());
                    } else {
                        // When the server refuses, its message is passed to MyApplication.st.
                        MyApplication.st(deleteRecordsEntity.message);
                    }
                }
            }
        });
    }

    @Subscribe
    public void handleWalletRecordsUpdate(WalletRecordsUpdateEvent event) {
        // Page 1 makes showRecords replace the list instead of appending, and a null lastGroup
        // makes the first record of the reload get a header.
        page = 1;
        lastGroup = null;
        loadRecords();
    }

    /**
     * Sets a group header on the first record of each new day; later records of the same day keep
     * a null group. lastGroup is cleared on a reload, so the first day of a refreshed list always
     * gets a header.
     */
    private List<PayRecordsEntity.ResultEntity> markDateGroups(List<PayRecordsEntity.ResultEntity> entitys) {
        for (int i = 0; i < entitys.size(); i++) {
            PayRecordsEntity.ResultEntity entity = entitys.get(i);
            // createdAt is read as milliseconds since the epoch and formatted with the pattern
            // held in text_wallet_format_date_1.
            String dateGroup = DateTimeUtils.format(new Date(entity.createdAt), getString(R.string.text_wallet_format_date_1));
            // A record whose label is empty gets no header and leaves lastGroup unchanged. Because
            // lastGroup survives between pages, a page 2 that starts on the same day that ended
            // page 1 gets no header on its first record.
            if (!TextUtils.isEmpty(dateGroup) && !dateGroup.equals(lastGroup)) {
                entity.group = dateGroup;
                lastGroup = dateGroup;
            }
        }

        return entitys;
    }

    private void showRecords(List<PayRecordsEntity.ResultEntity> entitys) {
        // The first page replaces the data; later pages are appended. A page of fewer than 20
        // records is the last one.
        if (page <= 1) {
            adapter.setNewData(entitys);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addData(entitys);
        }
        // E.g. a page of 20 records calls loadMoreComplete and allows another request, while 12
        // records call loadMoreEnd and stop further load more.
        if (entitys.size() < 20) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Shows a bottom sheet from the host activity, built from wallet_record_option; the handler
     * deletes the record id captured by this call.
     */
    private void showRecordMenu(final int recordId) {
        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(getContext(),
                CustomMenuSheetView.MenuSheetType.LIST, R.string.select_operation, new CustomMenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.delete) {
                    deleteRecord(recordId);
                }
                // The sheet closes after any item, not only delete.
                if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
                    getBasicActivity().getBottomSheetLayout().dismissSheet();
                }
                return true;
            }
        });
        menuSheetView.inflateMenu(R.menu.wallet_record_option);
        menuSheetView.updateMenu();
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    }
}
