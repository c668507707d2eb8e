/*
 * Shows notifications in a RecyclerView, with an empty-state layout when none are left after
 * filtering. Setup hides both the list and the empty view, then asks ContactApi for notifications.
 * The reply arrives later as a NotificationEntity event; it is filtered by channel and decides
 * which of the two views becomes visible. showNotifyDeleteMenu opens a bottom sheet whose choice
 * sends a request for one notification or a whole channel. The C20005 and C20007 result events
 * each trigger a fresh notification request plus an attention sync.
 */
package com.norriro.saas.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ContactApi;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.NotificationEntity;
import com.norriro.saas.entities.chat.C20005ResultEntity;
import com.norriro.saas.entities.chat.C20007ResultEntity;
import com.norriro.saas.entities.event.TabShowDotEvent;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.adapter.NotifyListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotifyListFragment extends BasicFragment{
    @Bind(R.id.recycleview)
    RecyclerView recyclerView;
    NotifyListAdapter adapter;
    private LinearLayoutManager layoutManager;
    @Bind(R.id.layout_empty)
    RelativeLayout mEmptyView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notifylist_view,container,false);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter starts with null data, and setData fills it when the notification event
        // arrives.
        adapter = new NotifyListAdapter(this,getContext(),null);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Load-more is off because the notifications come from a single request with no paging.
        adapter.disableLoadMore();
        setEmptyViewVisible(false);
        // Neither the list nor the empty view is visible until handelNotifyList chooses between
        // them.
        recyclerView.setVisibility(View.GONE);
        ContactApi.getInstance().requestNotifications();
        if(getBasicActivity() != null){
            getBasicActivity().setOnTitleBarClickListener(new BasicActivity.OnTitleBarClickListener() {
                @Override
                public void onTitleBarClick2() {
                    if(recyclerView != null){
                        recyclerView.scrollToPosition(0);
                    }
                }
            });
        }
    }

    @Subscribe
    public void handelNotifyList(final NotificationEntity entity){
        // Posting to the RecyclerView moves the view updates onto the main thread, whichever
        // thread delivered the event.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // A null entity or a code other than 1 only hides the loading indicator and leaves
                // both views as they were, which after setup means both hidden.
                if(entity != null && entity.code == 1){
                    List<NotificationEntity.NotifyContentEntity> notifyList = entity.contentEntities;
                    if(notifyList != null && notifyList.size() > 0){
                        // The tab dot is raised from the unfiltered list, so it appears even when
                        // every item is dropped for lacking a channel and the empty state is
                        // shown.
                        MyApplication.bus().post(new TabShowDotEvent(1));
                    }
                    // keep only notifications that belong to a channel
                    List<NotificationEntity.NotifyContentEntity> fixNotifyList = new ArrayList<>();
                    // The null check in the loop condition makes a missing list act like an empty
                    // one: the loop never runs and the empty state appears.
                    for (int i=0; notifyList != null && i<notifyList.size(); i++){
                        if (notifyList.get(i).channel != null){
                            fixNotifyList.add(notifyList.get(i));
                        }
                    }
                    // The cast holds because fixNotifyList is always created as an ArrayList just
                    // above.
                    adapter.setData((ArrayList<NotificationEntity.NotifyContentEntity>)fixNotifyList);
                    if (fixNotifyList.size() <= 0){
                        showEmptyState();
                    }else {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    private void  showEmptyState(){
        setEmptyViewVisible(true);
        recyclerView.setVisibility(View.GONE);
    }


    public void showNotifyDeleteMenu(final int type, final String channelId, final String notifyId){
        // showNotifyDeleteMenu takes channelId before notifyId, while onDeleteMenuItemClick takes
        // notifyId first, and the lambda passes them in that swapped order.
        CustomMenuSheetView menuSheetView =
                new CustomMenuSheetView(getContext(), CustomMenuSheetView.MenuSheetType.LIST, R.string.text_25, (item)-> onDeleteMenuItemClick(type,notifyId,channelId,item));
        menuSheetView.inflateMenu(R.menu.sheet_notifiy_delete);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    }

    final boolean onDeleteMenuItemClick(int type,String notifyId,String channelId,MenuItem item){
        // type 1 targets a single notification, type 2 a whole channel
        if (type == 1){
            MomentApiClient.getInstance().handleNotify(notifyId,3);
        }else if (type == 2){
            MomentApiClient.getInstance().handleChannelNotify(channelId,3);
        }
        // Any type other than 1 or 2 sends no request but still reaches this dismissal. The tapped
        // item is never inspected, so every entry of the menu triggers the same request.
        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
            getBasicActivity().getBottomSheetLayout().dismissSheet();
        }
        // Returning true marks the menu click as handled.
        return true;
    }

    private void setEmptyViewVisible(boolean show){
        if (show) {
            // The image and title are set each time the empty state is shown, not once at setup.
            ImageView image = (ImageView) mEmptyView.findViewById(R.id.empty_image);
            image.setImageResource(R.drawable.bg_inform);
            image.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mEmptyView.findViewById(R.id.empty_title);
            textView.setText(R.string.inform_no_data);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The event's contents are not read. Any such event re-requests notifications, whose reply
     * comes back through handelNotifyList, and syncs attentions.
     */
    @Subscribe
    public void handleNotifyApply(C20005ResultEntity entity){
        ContactApi.getInstance().requestNotifications();
        ContactApi.getInstance().syncAttentions();
    }

    /**
     * This does the same refresh as for C20005ResultEntity.
     */
    @Subscribe
    public void hanldeNotifyInvite(C20007ResultEntity entity){
        ContactApi.getInstance().requestNotifications();
        ContactApi.getInstance().syncAttentions();
    }

}
