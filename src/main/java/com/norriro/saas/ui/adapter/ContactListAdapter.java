/*
 * Shows contacts from a cursor through SectionedCursorAdapter, grouped by the first letter of each
 * contact's pinyin, with header and footer rows. loadContacts reads the cursor into Contact
 * objects in display order. Status 2 contacts come first, keyed by the star string, then letter
 * keys, then keys starting with * or #. The base adapter calls the untyped hooks, which cast and
 * forward to the typed binders here. The footer shows the size of the list that loadContacts last
 * filled.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norriro.saas.R;
import com.norriro.saas.entities.db.Contact;
import com.norriro.saas.ui.widget.indexlistview.FriendFooterViewHolder;
import com.norriro.saas.ui.widget.indexlistview.FriendHeaderViewHolder;
import com.norriro.saas.ui.widget.indexlistview.FriendItemViewHolder;
import com.norriro.saas.ui.widget.indexlistview.FriendSectionViewHolder;
import com.norriro.saas.ui.widget.indexlistview.SectionedCursorAdapter;
import com.norriro.saas.utils.ImageUriUtils;

import java.util.ArrayList;

/**
 * @Description : 联系人列表详情
 */
public class ContactListAdapter extends SectionedCursorAdapter {
    /**
     * Filled by loadContacts; null before the first load, which leaves the footer unbound.
     */
    public ArrayList<Contact> contacts;
    private String starLabel;
    private Context context;

    // Untyped overrides of the base adapter, forwarding to the typed implementations below
    @Override protected Object createSectionHolder(View sectionView, Object section) {
        // The cast holds because section names come from getSectionName as Strings.
        return createSectionHolder(sectionView, (String) section);
    }

    @Override protected void bindSectionView(int position, Object sectionViewHolder, ViewGroup parent,
        Object section) {
        bindSectionView(position, (FriendSectionViewHolder) sectionViewHolder, parent, (String) section);
    }

    @Override protected void bindHeaderView(SectionedCursorAdapter.BaseViewHolder headerViewHolder,
        int position) {
        bindHeaderView((FriendHeaderViewHolder) headerViewHolder, position);
    }

    @Override protected void bindFooterView(Object footerViewHolder) {
        bindFooterView((FriendFooterViewHolder) footerViewHolder);
    }

    @Override protected void bindItemView(Object itemViewHolder, Object contact, ViewGroup parent,
        boolean showDivide) {
        bindItemView((FriendItemViewHolder) itemViewHolder, (Contact) contact, parent, showDivide);
    }

    @Override protected Object getSectionName(Object contact) throws IllegalStateException {
        return getSectionName((Contact) contact);
    }

    public ContactListAdapter(Context context, int footerCount, int headerCount) {
        // Layout ids and header and footer counts go to the base adapter, which creates those
        // rows.
        super(context, null, 0, R.layout.list_section, R.layout.row_group,
            R.layout.view_contact_footer, footerCount, R.layout.view_contact_header, headerCount);
        this.context = context;
        // Resolved once so bindSectionView can compare each section name against it.
        starLabel = context.getString(R.string.star_marked_friend);//星标朋友
    }

    @Override public Cursor swapCursor(Cursor newCursor) {
        return super.swapCursor(newCursor);
    }

    protected String getSectionName(Contact contact) throws IllegalStateException {
        // The key is the first character, uppercased, so "zhang" gives "Z". An empty pinyinAccount
        // would throw here; loadContacts replaces empty values with "#" for contacts other than
        // status 2.
        return String.valueOf(contact.pinyinAccount.charAt(0)).toUpperCase();
    }

    protected FriendSectionViewHolder createSectionHolder(View sectionView,
        String section) {
        return new FriendSectionViewHolder(sectionView);
    }

    protected void bindSectionView(int position, FriendSectionViewHolder sectionViewHolder,
        ViewGroup parent, String section) {
      // The icon is cleared in the other branch because section views are reused and could still
      // carry it.
      if (starLabel.equals(section)) {
          sectionViewHolder.textView.setText(starLabel);
          sectionViewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
              context.getResources().getDrawable(R.mipmap.ic_star), null, null, null);
      } else {
          sectionViewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
              null, null);
          sectionViewHolder.textView.setText(section);
      }
    }

    @Override protected FriendItemViewHolder createItemHolder(Cursor cursor, View itemView) {
        return new FriendItemViewHolder(itemView);
    }

    @Override protected FriendFooterViewHolder createFooterHolder(View itemView) {
        return new FriendFooterViewHolder(itemView);
    }

    @Override protected FriendHeaderViewHolder createHeaderHolder(View itemView) {
        return new FriendHeaderViewHolder(itemView);
    }

    protected void bindItemView(FriendItemViewHolder itemViewHolder,
        Contact contact, ViewGroup parent, boolean showDivide) {
        String name = contact.accountName;
        itemViewHolder.textView.setText(name);
        itemViewHolder.avatar.setImageURI(ImageUriUtils.getUserAvatarUri(contact.avatar));
        // showDivide comes from the base adapter and hides the divider when false.
        itemViewHolder.mDividerView.setVisibility(showDivide ? View.VISIBLE : View.GONE);
    }

    protected void bindFooterView(FriendFooterViewHolder footerViewHolder) {
      if (contacts != null) {
          // The count goes into the contact_count format string, so a load of 12 contacts shows
          // 12.
          String content = String.format(context.getString(R.string.contact_count), contacts.size());
          footerViewHolder.footerView.setText(content);
      }
    }

    protected void bindHeaderView(FriendHeaderViewHolder headerViewHolder,
        int position) {
      Drawable groupDraw = context.getResources().getDrawable(R.mipmap.contact_ic_group_chat);
      TextView textView = headerViewHolder.textView;
      textView.setText(R.string.tv_group);
      // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the icon
      // has no size.
      groupDraw.setBounds(0, 0, groupDraw.getMinimumWidth(), groupDraw.getMinimumHeight());
      textView.setCompoundDrawables(groupDraw, null, null, null);
    }

    @Override public ArrayList<Contact> loadContacts(Cursor cursor) {
      // A new list on each load, so the footer count never adds up earlier loads.
      contacts = new ArrayList<>();
      ArrayList<Contact> importants = new ArrayList<>();
      ArrayList<Contact> others = new ArrayList<>();
      String star = context.getString(R.string.star);
        // The cursor is checked on every step, so the loop stops if it stops being valid partway.
        while (isCursorValid() && cursor.moveToNext()) {
          Contact contact = new Contact().objectFromCursor(cursor);
          if (contact.status == 2) {
            // Status 2 contacts get the star string as their key, which puts them in a section of
            // their own.
            contact.pinyinAccount = star;

            contacts.add(contact);
          } else {
            if (TextUtils.isEmpty(contact.pinyinAccount)) {
              // "#" stands in for a missing pinyin, so charAt(0) below and in getSectionName has a
              // character to read.
              contact.pinyinAccount = "#";
            }
            String key = String.valueOf(contact.pinyinAccount.charAt(0)).toUpperCase();
            if ("*".equals(key) || "#".equals(key)) {
              importants.add(contact);
            } else {
              others.add(contact);
            }
          }
        }
      others.addAll(others.size(), importants);
      // Final order is status 2 contacts, then letters, then * and # keys. For example, starred A,
      // "li", "#x" and an empty pinyin give [A, li, #x, #].
      contacts.addAll(contacts.size(), others);
      return contacts;
    }
}
