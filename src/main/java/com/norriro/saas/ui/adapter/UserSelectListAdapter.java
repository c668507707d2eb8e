/*
 * Lists contacts from a Cursor under a custom header, each row with name, avatar and a checkbox
 * for picking users. HeaderCursorAdapter passes each content row's holder and cursor to bindItem,
 * which reads a Contact from the cursor's current row. Checkbox toggles go into the caller's
 * checkedStatus map keyed by userId, and the checkbox is disabled for the signed-in user and for
 * anyone in joinedUserIds.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.db.Contact;
import com.norriro.saas.utils.ImageUriUtils;

import java.util.List;
import java.util.Map;

public class UserSelectListAdapter extends HeaderCursorAdapter {
    /**
     * The caller's map, changed in place: unchecking stores false instead of removing the entry,
     * so a reader must check the value and not just the key.
     */
    private Map<String, Boolean> checkedStatus = null;
    /**
     * May be null, in which case only the signed-in user's row is disabled.
     */
    private List<String> joinedUserIds;


    public UserSelectListAdapter(Context applicationContext,
                                 Cursor cursor, CustomListHeader customListHeader,
                                 Map<String, Boolean> checkedStatus, List<String> joinedUserIds) {
        super(applicationContext, cursor, customListHeader);
        this.checkedStatus = checkedStatus;
        this.joinedUserIds = joinedUserIds;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int contentViewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact_select, parent, false);
        return new UserSelectListAdapter.ItemViewHolder(convertView);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        final Contact contact = new Contact().objectFromCursor(cursor);
        if (contact != null) {
            String name = contact.accountName;
            itemViewHolder.textView.setText(name);
            // The description line is hidden on every row.
            itemViewHolder.desc.setVisibility(View.GONE);
            itemViewHolder.avatar.setImageURI(ImageUriUtils.getUserAvatarUri(contact.avatar));

            // For example, if joinedUserIds is ["a", "b"], the rows for "a" and "b" and the row
            // for the session user get a disabled checkbox; every other row is enabled.
            if (UserSession.getUser().userId.equals(contact.userId) || (joinedUserIds != null && joinedUserIds.contains(contact.userId))) {
                // the current user and already joined users can't be selected
                itemViewHolder.checkBox.setEnabled(false);
            } else {
                itemViewHolder.checkBox.setEnabled(true);
            }

            // Set before setChecked below, so any state change setChecked makes is also written
            // into the map under this contact's userId.
            itemViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedStatus.put(contact.userId, isChecked);
                }
            });

            // With an empty or null map, setChecked is never called, so the box keeps whatever
            // state the view already had.
            if (checkedStatus != null && !checkedStatus.isEmpty()) {
                // A userId with no entry in the map is shown unchecked.
                itemViewHolder.checkBox.setChecked(Boolean.TRUE.equals(checkedStatus.get(contact.userId)));
            }

        }
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.text1)
        TextView textView;
        @Bind(R.id.text2)
        TextView desc;
        @Bind(R.id.checkbox)
        CheckBox checkBox;
        @Bind(R.id.thumb)
        SimpleDraweeView avatar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
