/*
 * Shows channels in three groups (created, managed, joined) after a fixed create row, with
 * optional section title rows. The constructor and updateChannels store the three lists and call
 * rebuildItems. rebuildItems flattens them into items and records title rows in sectionTitles.
 * getCount, getItemViewType and getView all read those two structures, so they must be rebuilt
 * whenever the groups change. getView inflates one of three layouts by row type and binds a
 * channel's avatar and name, or a section title, by position.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.utils.ImageUriUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ChannelListAdapter2 extends BaseAdapter {

    /**
     * The source groups as passed in; items is derived from them only inside rebuildItems, so
     * later changes show only after updateChannels.
     */
    public List<Channel> masterChannels;
    public List<Channel> manageChannels;
    public List<Channel> commonChannels;
    /**
     * Fixed at construction; when false, no title rows are added and isSectionPosition returns
     * false for every position.
     */
    private boolean showSections;
    /**
     * Flat row list; index 0 and each title row hold a blank Channel that is never bound.
     */
    public List< Channel> items;
    /**
     * Maps an index in items to its title text; only indices of title rows are keys.
     */
    public SortedMap<Integer, String> sectionTitles;
    public Context context;

    public ChannelListAdapter2(Context mContext, boolean showSection, List<Channel> masterChannel,
                               List<Channel> manageChannel, List<Channel> commonChannel) {
        masterChannels = masterChannel;
        manageChannels = manageChannel;
        commonChannels = commonChannel;
        showSections = showSection;
      // Must be assigned before rebuildItems, which reads the section strings from it.
      context = mContext;
        // items is null until this runs, so it has to happen before the list asks for getCount.
        rebuildItems();
    }


    /**
     * A null or empty group is skipped entirely, so it gets no title row.
     */
    public void updateChannels(List<Channel> masterChannel,List<Channel> manageChannel,List<Channel> commonChannel){
        masterChannels = masterChannel;
        manageChannels = manageChannel;
        commonChannels = commonChannel;
        rebuildItems();
        // Notify only after rebuilding, so the list reads the new count and row types.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds items: the create row, then the channels created, managed, joined. When sections
     * show, each non-empty group is preceded by a blank placeholder Channel whose index is mapped to
     * the title in sectionTitles. For example, 2 created and 1 joined channel give the create row 0,
     * header 1, channels 2 to 3, header 4, channel 5.
     */
    private void rebuildItems() {
        // Fresh instances each time, so title indices from an earlier build cannot linger.
        sectionTitles = new TreeMap<>();
        items = new ArrayList< Channel>();
        items.add(new Channel());// row 0: create a group

        if (masterChannels != null && masterChannels.size() > 0) {
            if (showSections) {
                // The key is taken before the placeholder is added, so it equals the placeholder's
                // index.
                sectionTitles.put(items.size(), context.getString(R.string.section_create_tips));
                items.add(new Channel());
            }
            items.addAll(items.size(), masterChannels);
        }
        if (manageChannels != null && manageChannels.size() > 0) {
            if (showSections) {
                sectionTitles.put(items.size(), context.getString(R.string.section_manage_tips));
                items.add(new Channel());
            }
            items.addAll(items.size(), manageChannels);
        }
        if (commonChannels != null && commonChannels.size() > 0) {
            if (showSections) {
                sectionTitles.put(items.size(), context.getString(R.string.section_join_tips));
                items.add(new Channel());
            }
            items.addAll(items.size(), commonChannels);
        }
    }

    public boolean isSectionPosition(int position) {
        if (showSections)
            return sectionTitles.containsKey(position);
        return false;
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public Object getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    /**
     * Type 0 is the create row at position 0, type 1 a section title, type 2 a channel.
     */
    @Override public int getViewTypeCount() {
        return 3;
    }

    /**
     * Position 0 is checked first, so the create row is type 0 even when sections show. With 2
     * created channels and sections on, position 1 gives 1 and position 2 gives 2.
     */
    @Override public int getItemViewType(int position) {
        return position == 0 ? 0 : isSectionPosition(position) ? 1 : 2;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already has the layout and tag for this position's type, so only a null
        // view is inflated.
        View view = convertView;
        //initial inflate view
        if (view == null) {
            switch (getItemViewType(position)) {
                case 0://create
                    // The create row's text never changes, so it is set once here and the row gets
                    // no holder or binding.
                    view = View.inflate(context, R.layout.row_group, null);
                    ((TextView) view.findViewById(R.id.text1)).setText(R.string.tv_create_tips);
                    break;
                case 1://section
                    view = View.inflate(context, R.layout.list_section, null);
                    SectionHolder sectionHolder = new SectionHolder();
                    sectionHolder.titleView = (TextView) view.findViewById(R.id.text1);
                    view.setTag(sectionHolder);
                    break;
                default://common
                    view = View.inflate(context, R.layout.row_group, null);
                    ChannelHolder commonHolder2 = new ChannelHolder();
                    commonHolder2.avatar = (SimpleDraweeView) view.findViewById(R.id.thumb);
                    commonHolder2.nameView = (TextView) view.findViewById(R.id.text1);
                    view.setTag(commonHolder2);
                    break;
            }
        }
        //bind data to view
        if (getItemViewType(position) == 1) {
            // Types are checked again below the inflate branch because recycled views skip it and
            // still need fresh data.
            SectionHolder sectionHolder = (SectionHolder) view.getTag();
            bindSectionHolder(sectionHolder, position);
        } else if (getItemViewType(position) == 2) {
            ChannelHolder commonHolder = (ChannelHolder) view.getTag();
            bindChannelHolder(commonHolder, position);
        }
        return view;
    }

    private void bindChannelHolder(ChannelHolder commonHolder, int position) {
        Channel channel = items.get(position);
        // The avatar URI is built from the channel's avatar field by ImageUriUtils.
        commonHolder.avatar.setImageURI(ImageUriUtils.getUserAvatarUri(channel.avatar));
        commonHolder.nameView.setText(channel.channelName);
    }

    private void bindSectionHolder(SectionHolder holder, int postion) {
        // Only called for positions that isSectionPosition reported, so the key is present.
        String sectionText = sectionTitles.get(postion);
        holder.titleView.setText(sectionText);
    }

    private class SectionHolder {
        TextView titleView;
    }

    private class ChannelHolder {
        SimpleDraweeView avatar;
        TextView nameView;
    }


}
