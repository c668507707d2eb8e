/*
 * Lists moment notifications in a pull-to-refresh, load-more list and lets the user clear them
 * all. The list calls back into request for each load; request checks the network, fetches
 * notifications of the current notifyType on a background scheduler, and hands the result to the
 * list's callback on the main thread. setDataVisible switches between the list and the empty text
 * and shows or hides the toolbar clear button. Type 1 adds a footer button that switches to type
 * 0, and reloads run through the frame's autoRefresh, posted 100 ms later, on first display, on a
 * footer tap and after a delete result.
 */
package com.norriro.saas.ui.moment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.EmptyMomentsNotifyEntity;
import com.norriro.saas.entities.api.MomentNotifyEntity;
import com.norriro.saas.entities.db.MomentNotify;
import com.norriro.saas.entities.db.Post;
import com.norriro.saas.ui.adapter.moment.MomentNotifyAdapter;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.loadmore.LMListView;
import com.norriro.saas.ui.widget.loadmore.LoadDataCallback;
import com.norriro.saas.ui.widget.loadmore.LoadMoreRequester;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * 圈子提醒
 */
public class MomentNotifyFragment extends BasicFragment implements LoadMoreRequester {

    @Bind(R.id.fragment_listview)
    LMListView<Post> listView;
    @Bind(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.empty_view)
    TextView emptyView;

    MomentNotifyAdapter adapter;
    AlertDialog clearDialog;
    TextView actionButton;
    @Bind(R.id.bottomsheet)
    BottomSheetLayout mBottomSheetLayout;
    LinearLayout footerView;

    // notify type requested from the API; the footer button switches type 1 to 0
    int notifyType = 0;
    /**
     * Request code for starting a screen that may delete a notification; onActivityResult reloads
     * only for this code with RESULT_OK and the DELETED_NOTIFY_ID extra present.
     */
    public static final int DELETE_NOTIFY_REQUEST_CODE = 1233;
    public static final String DELETED_NOTIFY_ID = "result_key_string_deleted_moment_id";

    /**
     * Reads the type as soon as arguments are attached, so it is set before onActivityCreated
     * configures the footers; when args are null or lack the key, notifyType keeps its current
     * value, 0 by default.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            if(args.containsKey("bundle_params_int_key_moment_notify_type")) {
                notifyType = args.getInt("bundle_params_int_key_moment_notify_type");
            }
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_moment_notify, container, false);
        ButterKnife.bind(this, rootView);
        // Inflated with no parent, so the footer button stays detached until onActivityCreated
        // adds it to the list for type 1.
        footerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_moment_notify_footer_button, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        footerView.setOnClickListener(this::onFooterClick);
    }

    /**
     * Removes the button and sets the type to 0, so the next request asks for type 0. It then
     * turns the load-more footer on and posts a refresh 100 ms later.
     */
    private void onFooterClick(View view) {
        listView.removeFooterView(footerView);
        notifyType = 0;
        listView.setShowFooterView(true);
        mPtrFrame.postDelayed(mPtrFrame::autoRefresh, 100);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getResources().getString(R.string.message_list));
        adapter = new MomentNotifyAdapter(getBasicActivity(), this);
        // Load-more is enabled only for type 0; type 1 gets the switch button as its footer
        // instead.
        listView.setShowFooterView(notifyType == 0);
        if(notifyType == 1) {
            listView.addFooterView(footerView);
        }
        // The list is wired to this requester and to the frame here, before the delayed
        // autoRefresh fires.
        listView.setRequester(this);
        listView.setPtrFrame(mPtrFrame);
        listView.setRequestStateInterface(this);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // The first load is posted 100 ms later rather than run inline, and it reaches request
        // through the pull-to-refresh frame.
        mPtrFrame.postDelayed(mPtrFrame::autoRefresh, 100);
        listView.setAdapter(adapter);
        setHasOptionsMenu(true);
    }

    public BottomSheetLayout getBottomSheetLayout() {
        return mBottomSheetLayout;
    }

    /**
     * Only RESULT_OK for the delete request code with the deleted-id extra triggers a reload; the
     * extra's value is not read, and the whole list is refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DELETE_NOTIFY_REQUEST_CODE:
                    if(data != null) {
                        if(data.hasExtra(DELETED_NOTIFY_ID)) {
                            mPtrFrame.postDelayed(mPtrFrame::autoRefresh, 100);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The dialog is built once and reused on later taps until onDetach drops it. Confirming sends
     * a clear request; the list is emptied and the empty text shown only when the reply has code 1
     * and result true, and any other reply leaves the list as it is.
     */
    private void showClearDialog(View view) {
        if(clearDialog == null) {
            clearDialog = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle))
                    .setMessage(R.string.wherter_clear)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MomentApiClient.getInstance().clearNotifies(new rx.Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    // The raw Subscriber delivers an Object, so this cast expects
                                    // the clear call to emit an EmptyMomentsNotifyEntity.
                                    handleClearResult((EmptyMomentsNotifyEntity) o);
                                }

                                public void handleClearResult(EmptyMomentsNotifyEntity entity) {
                                    if (entity.code == 1) {
                                        if (entity.result) {
                                            adapter.clearItems();
                                            setDataVisible(false);
                                        }
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        clearDialog.show();
    }

    /**
     * Without network the callback fails at once with a message and nothing is fetched. Otherwise
     * the page size and the id passed by the list go to the API with the current notifyType, and a
     * null observable means nothing is subscribed.
     */
    @Override
    public void request(int page, int perpage, long timestamp, String id, final LoadDataCallback listReqResult) {
        if(!MyApplication.hasNetwork()) {
            listReqResult.onLoadFailed(getString(R.string.notify_no_network));
        } else {
            rx.Observable<MomentNotifyEntity> observable = MomentApiClient.getInstance().loadNotifies(notifyType, perpage, id);
            if (observable != null) {
                // Fetching runs on the shared background scheduler and results come back on the
                // Android main thread, so the callbacks below may touch views.
                observable.subscribeOn(SchedulerPools.backgroundScheduler)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber() {
                            @Override
                            public void onCompleted() {
                                // After a type 1 load completes, the shared static lastPosition is
                                // reset to 0; onDetach resets it as well.
                                if(notifyType == 1) {
                                    MomentNotifyHolder.lastPosition = 0;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the list stays visible only if earlier loads left
                                // items in the adapter: for example, 20 loaded items keep the list
                                // shown, while 0 items show the empty text.
                                hideLoading();
                                setDataVisible(adapter.getCount() > 0);
                                listReqResult.onLoadFailed(e.getMessage());
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Object notifyObject) {
                                handleLoadResult((MomentNotifyEntity) notifyObject);
                            }

                            public void handleLoadResult(MomentNotifyEntity notifyEntity) {
                                hideLoading();
                                // Every page with code 1 reaches listReqResult. The empty view is
                                // shown when an empty page leaves no items, or for any other code.
                                if (notifyEntity.code == 1) {
                                    List<MomentNotify> notifies =notifyEntity.result.data;
                                    if (notifies.size() > 0) {
                                        setDataVisible(true);
                                        listReqResult.onLoadSuccess(notifies, notifyEntity.result.pagination);
                                    } else {
                                        // For an empty page the callback runs first, and the
                                        // adapter count is read only after it returns.
                                        listReqResult.onLoadSuccess(notifies, notifyEntity.result.pagination);
                                        setDataVisible(adapter.getCount() > 0);
                                    }
                                } else {
                                    setDataVisible(false);
                                }
                            }
                        });
            }
        }
    }

    /**
     * A null view is skipped. actionButton in particular stays null until onCreateOptionsMenu
     * runs, and after that it shows the clear label while data is shown and is hidden with empty
     * text otherwise.
     */
    public void setDataVisible(boolean showData) {
        if(mPtrFrame != null) {
            mPtrFrame.setVisibility(showData ? View.VISIBLE : View.GONE);
        }

        if(emptyView != null) {
            emptyView.setVisibility(showData ? View.GONE : View.VISIBLE);
        }

        String value = showData ? getResString(R.string.clear) : "";
        if(actionButton != null) {
            actionButton.setVisibility(showData ? View.VISIBLE : View.GONE);
            actionButton.setText(value);
        }
    }

    /**
     * Builds a text action view for the toolbar and makes it an always-shown menu item. The item's
     * own title is empty, and the visible label is the text that setDataVisible writes.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.action_option_button_no_bg, null);
        actionButton = (TextView)view.findViewById(R.id.action_option_button);
        actionButton.setOnClickListener(this::showClearDialog);
        MenuItem addItem = menu.add(1, R.id.actionbar_action_item_0, 1, "");
        addItem.setActionView(actionButton).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Dismisses and drops the dialog, so the next showClearDialog builds a new one, and resets the
     * shared lastPosition to 0.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(clearDialog != null) {
            clearDialog.dismiss();
            clearDialog = null;
        }
        MomentNotifyHolder.lastPosition = 0;
    }
}
