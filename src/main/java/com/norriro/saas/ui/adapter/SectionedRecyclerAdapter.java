/*
 * Splits one RecyclerView adapter into a header section, a content section and a footer section,
 * in that order. getItemCount reads the three section sizes from the subclass and caches them, and
 * getItemViewType and onBindViewHolder use those cached sizes to find each position's section and
 * its index inside that section. Each section's view types are shifted into their own range of
 * 1000 values, so onCreateViewHolder can tell from the type alone which section's factory to call.
 */
package com.norriro.saas.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * <b>ListView/GridView like {@link android.support.v7.widget.RecyclerView.Adapter Adapter}
 * with header,footer and content</b>
 */
public abstract class SectionedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int DEFAULT_HEADER_TYPE = 0;
    private static final int HEADER_START = 0;
    private static final int DEFAULT_FOOTER_TYPE = 0;
    /**
     * Ranges: header types use 0..999, footer types 1000..1999 and content types 2000..2999.
     */
    private static final int FOOTER_START = 1000;
    private static final int DEFAULT_CONTENT_TYPE = 0;
    private static final int CONTENT_START = 2000;
    /**
     * Cached by getItemCount; binding and view-type lookups rely on it having run since the counts
     * last changed.
     */
    private int headerCount;
    private int contentCount;
    private int footerCount;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Removing the section offset gives back the subclass's own view type; e.g. 2003 becomes
        // content type 3.
        if(viewType >= HEADER_START && viewType < FOOTER_START) {
            holder = createHeaderViewHolder(parent, DEFAULT_HEADER_TYPE + (viewType - HEADER_START));
        } else if(viewType >= FOOTER_START && viewType < CONTENT_START) {
            holder = createFooterViewHolder(parent, DEFAULT_FOOTER_TYPE + (viewType - FOOTER_START));
        } else if(viewType >= CONTENT_START && viewType < 3000) {
            holder = createContentViewHolder(parent, DEFAULT_CONTENT_TYPE + (viewType - CONTENT_START));
        } else {
            throw new IllegalStateException();
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // With 1 header, 100 content rows and 1 footer, position 0 is the header, 1..100 are
        // content rows 0..99 and 101 is footer row 0; with no content every non-header position
        // goes to the footer.
        if(headerCount > 0 && position < headerCount) {
            bindHeaderViewHolder(viewHolder, position);
        } else if(contentCount > 0 && position - headerCount < contentCount) {
            //content section
            bindContentViewHolder(viewHolder, position - headerCount);
        } else {
            //footer section
            bindFooterViewHolder(viewHolder, position - headerCount - contentCount);
        }

    }

    @Override
    public final int getItemCount() {
        headerCount = getHeaderCount();
        contentCount = getContentCount();
        footerCount = getFooterCount();
        return headerCount + contentCount + footerCount;
    }

    @Override
    public final int getItemViewType(int position) {
        return (headerCount > 0 && position < headerCount)
                ? HEADER_START + checkViewType(getHeaderViewType(position))
                : ((contentCount > 0 && position - headerCount <  contentCount)
                ? CONTENT_START + checkViewType(getContentViewType(position - headerCount)) //content section
                : FOOTER_START + checkViewType(getFooterViewType(position - headerCount - contentCount))); //footer section
    }

    /**
     * Subclass view types must lie in 0..999, so they stay inside their section's block of 1000.
     */
    private int checkViewType(int viewType) {
        if(viewType < 0 || viewType >= 1000) {
            throw new IllegalStateException("viewType must be between 0 and 1000");
        }
        return viewType;
    }

    public abstract int getHeaderCount();

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerViewType);

    public abstract void bindHeaderViewHolder(RecyclerView.ViewHolder headerViewHolder, int position);

    public abstract int getFooterCount();

    public abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int footerViewType);

    public abstract void bindFooterViewHolder(RecyclerView.ViewHolder footerViewHolder, int position);

    public abstract int getContentCount();

    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int contentViewType);

    public abstract void bindContentViewHolder(RecyclerView.ViewHolder contentViewHolder, int position);

    /**
     * Each default type is 0, so without overrides the three sections report types 0, 2000 and
     * 1000.
     */
    public int getHeaderViewType(int position) {
        return DEFAULT_HEADER_TYPE;
    }

    public int getFooterViewType(int position) {
        return DEFAULT_FOOTER_TYPE;
    }

    public int getContentViewType(int position) {
        return DEFAULT_CONTENT_TYPE;
    }
}
