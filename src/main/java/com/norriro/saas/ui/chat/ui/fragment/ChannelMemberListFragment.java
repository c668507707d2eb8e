package com.norriro.saas.ui.chat.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.j256.ormlite.stmt.SelectArg;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.entities.api.P10000Action10Entity;
import com.norriro.saas.entities.api.P10000Action13Entity;
import com.norriro.saas.entities.db.UserInChannel;
import com.norriro.saas.entities.db.wrapper.UserWithRole;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.utils.NavigationHelper;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * All members of a group, paged and searchable like the speaker list it extends; a tap opens the
 * member's profile, the add action invites contacts into the group, and for the owner a long press
 * makes a member admin (or no longer admin) or the speaker.
 */
public class ChannelMemberListFragment extends ChannelSpecifySpeakerFragment {

    private int specialType;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null && args.containsKey("bundle_params_string_key_channel_special_type")) {
            specialType = args.getInt("bundle_params_string_key_channel_special_type");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getString(R.string.text_76));
        setHasOptionsMenu(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserWithRole userWithRole = (UserWithRole) parent.getItemAtPosition(position);
        if (userWithRole != null) {
            Bundle arguments = new Bundle();
            arguments.putString("user_id", userWithRole.user.getUserId());
            NavigationHelper.startArbitrary(getBasicActivity(), new UserDetailFragment(), arguments);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final UserWithRole member = (UserWithRole) parent.getItemAtPosition(position);
        if (member == null || !ChannelRole.isOwner(channelId) || member.permanentRoles.contains(ChannelRole.OWNER)) {
            return false;
        }
        final boolean admin = member.permanentRoles.contains(ChannelRole.ADMIN);
        String[] actions = {getString(admin ? R.string.channel_remove_admin : R.string.channel_set_admin),
                getString(R.string.channel_set_speaker)};
        new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle))
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            ChannelManager.getInstance().assignChannelRole(channelId, member.user.getUserId(), ChannelRole.ADMIN.code, admin ? 0 : 1);
                        } else {
                            ChannelManager.getInstance().updatePrivilege(channelId, member.user.getUserId(), ChannelRole.SPEAKER_MASTER.code, 1);
                        }
                    }
                }).show();
        return true;
    }

    /**
     * Roles changed (pushes 13 and 10): the list is read again from its first page.
     */
    @Subscribe
    public void handleRoleChanges(P10000Action13Entity entity) {
        reload();
    }

    @Subscribe
    public void handleSpeakerChange(P10000Action10Entity entity) {
        reload();
    }

    private void reload() {
        mode = ListMode.NETWORK;
        memberAdapter.resetPage();
        mLMListView.triggerLoadMore();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem addItem = menu.findItem(R.id.action_add);
        addItem.setVisible(true);
        addItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Bundle args = new Bundle();
                args.putString("bundle_params_string_key_channel_id", channelId);
                args.putStringArrayList("bundle_params_array_key_joined_user_ids", loadMemberIds());
                args.putInt("bundle_params_string_key_channel_special_type", specialType);
                NavigationHelper.startArbitrary(getBasicActivity(), new ChannelInviteUserFragment(), args);
                return true;
            }
        });
    }

    /**
     * Ids of the members stored for this channel, so they are not invited again.
     */
    private ArrayList<String> loadMemberIds() {
        ArrayList<String> userIds = new ArrayList<>();
        try {
            for (UserInChannel userInChannel : MyApplication.getDataBaseHelper().getUserInChannelDao()
                    .queryBuilder().where().eq("channel_id", new SelectArg(channelId)).query()) {
                userIds.add(userInChannel.userId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return userIds;
    }
}
