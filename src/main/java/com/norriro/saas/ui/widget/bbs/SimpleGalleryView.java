/*
 * Shows selected contacts in a six-column grid that ends with an empty SimpleUser acting as an add
 * cell. Tapping the add cell opens a contact picker for a result, and the returned list replaces
 * the grid with a new add cell appended; tapping any other cell removes that contact. After each
 * change the count label is refreshed and two bus events are posted: one with this tab's index and
 * the new count, and one with the current list. The count is always the item total minus one for
 * the add cell.
 */
package com.norriro.saas.ui.widget.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.entities.event.MediaContactsEvent;
import com.norriro.saas.entities.event.MediaNotifyEvent;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.bbs.ContactsSelectFragment;
import com.norriro.saas.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

public class SimpleGalleryView extends BasicFragment {

    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.text_count)
    TextView mCountText;

    private SimpleGalleryAdapter adapter;

    private String channelId;
    /**
     * Tab position sent with MediaNotifyEvent so the listener can badge the right tab.
     */
    private int index;

    private ArrayList<SimpleUser> users = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // index is read only when channel_id is present; otherwise it stays 0.
        if (bundle != null && !bundle.isEmpty()) {
            if (bundle.containsKey("channel_id")) {
                channelId = bundle.getString("channel_id");
                index = bundle.getInt("index");
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_bbs_simple_gallery, container,
                false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));

        setupAdapter();

        updateCountText();
    }

    private void setupAdapter() {
        SimpleUser user = new SimpleUser();
        // The add cell is added only to an empty list, so contacts already held are kept.
        if (users.isEmpty()) {
            users.add(user);
        }
        adapter = new SimpleGalleryAdapter(users);
        adapter.openLoadAnimation();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Guards against a click position that no longer matches the adapter's data.
                if (SimpleGalleryView.this.adapter.getItemCount() >= 0
                        && position < SimpleGalleryView.this.adapter.getItemCount() && position >= 0) {
                    SimpleUser user = SimpleGalleryView.this.adapter.getItem(position);

                    // All three fields null marks the add cell, the same test the adapter uses to
                    // draw it.
                    if (user.fullname == null && user.userId == null && user.avatar == null) {
                        openContactPicker();
                    } else {
                        SimpleGalleryView.this.adapter.remove(position);
                        updateCountText();

                        postMediaEvents();
                    }
                }

            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 matches the one passed to startFragmentForResult in
                // openContactPicker.
                case 1:
                    if (data != null) {
                        List<SimpleUser> photos = data.getParcelableArrayListExtra("selected_contacts");
                        // Appends a fresh empty user so the add cell follows the picked contacts.
                        photos.add(new SimpleUser());
                        adapter.setNewData(photos);

                        updateCountText();

                        postMediaEvents();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views together with the fragment's view.
        ButterKnife.unbind(this);
    }

    private void openContactPicker() {
        Bundle bundle = new Bundle();

        bundle.putString("channel_id", channelId);
        // Passes the adapter's current list so the picker starts from the present selection.
        bundle.putParcelableArrayList("selected_contacts",
                (ArrayList) adapter.getData());

        NavigationHelper.startFragmentForResult(this, new ContactsSelectFragment(),
                bundle, 1);
    }

    /**
     * Example: three contacts plus the add cell make 4 items, so the string is formatted with 3
     * and the fixed 10.
     */
    private void updateCountText() {
        mCountText
                .setText(String.format(getString(R.string.text_bbs_gallery_photos_count), adapter.getItemCount() - 1, 10));
    }

    private void postMediaEvents() {
        // With no contacts left the count is 0, and MediaView then shows the badge on tab index;
        // any positive count clears it.
        MyApplication.bus().post(new MediaNotifyEvent(index, adapter.getItemCount() - 1));
        MyApplication.bus().post(new MediaContactsEvent(adapter.getData()));
    }

}
