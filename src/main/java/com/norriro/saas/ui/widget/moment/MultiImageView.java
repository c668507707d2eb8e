/*
 * Shows a list of image strings as a grid of one, two or three columns inside a RecyclerView.
 * setList picks the column count from the list size and hands the list to an inner adapter. The
 * adapter sizes each cell from the grid's current width, stores the cell's position in its tag and
 * loads a URI whose size parameters match the cell. Shared click and long-click handlers read that
 * tag back and forward the position to listeners set by the owner.
 */
package com.norriro.saas.ui.widget.moment;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.utils.CommonUtils;

import java.util.List;

public class MultiImageView extends RecyclerView {
    private GridLayoutManager layoutManager;
    private ImageGridAdapter adapter;

    private OnItemClickListener itemClickListener;
    private OnPictureLongClickListener pictureLongClickListener;


    /**
     * Shared by every cell; the position comes from the tag set in convertItem, so it is the
     * position at bind time.
     */
    private OnClickListener itemClickHandler = new OnClickListener() {
        @Override public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, (Integer)v.getTag());
            }
        }
    };

    /**
     * Always returns true, so the long press is consumed even when no listener is set and no click
     * follows it. The listener also receives the adapter's current list.
     */
    private OnLongClickListener pictureLongClickHandler = new OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
            if (pictureLongClickListener != null && adapter != null) {
                pictureLongClickListener.onPictureLongClick(v, (Integer)v.getTag(),adapter.getData());
            }
            return true;
        }
    };


    private class ImageGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * Gap between cells in pixels, converted from 5 dp once for each adapter.
         */
        private int spacing = CommonUtils.dpToPx(5);
        public ImageGridAdapter() {
            super(R.layout.item_live_img);
        }

        @Override protected void convert(BaseViewHolder helper, String item) {
            convertItem(helper, item);
        }

        public void clearData() {
            if (mData != null) {
                mData.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Inflated without a parent, so the root layout params from the item layout are not
         * applied; computeLayoutUri sets each cell's size instead.
         */
        @Override protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
            return mLayoutInflater.inflate(layoutResId, null, false);
        }

        protected void convertItem(BaseViewHolder helper, String item) {
            SimpleDraweeView imageView = helper.getView(R.id.headIv);
            Uri uri = computeLayoutUri(imageView, item, helper);
            imageView.setTag(helper.getLayoutPosition());
            imageView.setOnClickListener(itemClickHandler);
            imageView.setOnLongClickListener(pictureLongClickHandler);
            imageView.setImageURI(uri);
        }

        /**
         * Each cell's size comes from the RecyclerView's width at bind time. With a width of 900
         * and a 15 px gap, one image is 450 wide and 600 high. Two or four images get 290 px
         * squares with right padding 900 - 580 - 15 = 305, so the two columns fill the left part
         * of the row. Any other count gives 290 px squares in three columns. Rows after the first
         * get the gap as a top margin.
         */
        private Uri computeLayoutUri(SimpleDraweeView image, String item, BaseViewHolder helper) {
            int width = getRecyclerView().getWidth();
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(0, 0);
            int pos = helper.getLayoutPosition();

            lp.leftMargin = 0;
            lp.topMargin = 0;
            // Padding is reset on every bind, so a grid that earlier showed two or four images
            // loses its right padding.
            getRecyclerView().setPadding(0, 0, 0, 0);
            switch (getItemCount()) {
                case 1:
                    lp.width = width/2;
                    lp.height = width * 2/3;
                    break;
                case 2:
                case 4:
                    if ((pos / 2) > 0) {
                        lp.topMargin = spacing;
                    }
                    lp.width = (width - 2 * spacing) / 3;
                    lp.height = lp.width;

                    getRecyclerView().setPadding(0, 0, width - lp.width * 2 - spacing, 0);
                    break;
                default:
                    if ((pos / 3) > 0) {
                        lp.topMargin = spacing;
                    }
                    lp.width = (width - 2 * spacing) / 3;
                    lp.height = lp.width;
                    break;
            }
            image.setLayoutParams(lp);
            // The thumbnail request uses the cell's own pixel size.
            return buildThumbnailUri(item, lp.width, lp.height);
        }
    }


    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        layoutManager = new GridLayoutManager(getContext(), 3);
        setLayoutManager(layoutManager);
        adapter = new ImageGridAdapter();
        adapter.bindToRecyclerView(this);
    }

    public void setOnPictureLongClickListener(
        OnPictureLongClickListener mOnPictureLongClickListener) {
        this.pictureLongClickListener = mOnPictureLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setList(
        final List<String> lists)
        throws IllegalArgumentException {
        // Posted to the view's queue, so the change runs later on the UI thread. The span counts
        // chosen here match the cases computeLayoutUri sizes for.
        post(new Runnable() {
            @Override public void run() {
                if (lists != null) {
                    int size = lists.size();
                    if (size == 1) {
                        layoutManager.setSpanCount(1);
                    } else if (size == 2 || size == 4) {
                        layoutManager.setSpanCount(2);
                    } else {
                        layoutManager.setSpanCount(3);
                    }
                    adapter.setNewData(lists);
                } else {
                    // A null list empties the grid and keeps the current span count.
                    adapter.clearData();
                }
            }
        });

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static interface OnPictureLongClickListener {
        void onPictureLongClick(View v, int position, List<String> datas);
    }

    /**
     * For strings starting with http, any earlier "?imageView2/0/w/" suffix found after the first
     * character is cut off, along with everything after it, and a new suffix with the given size
     * and q/30 is appended. At 300 by 300, a URL ending in /a.jpg?imageView2/0/w/100/h/100/q/30
     * then ends in /a.jpg?imageView2/0/w/300/h/300/q/30. Other strings are parsed unchanged.
     */
    private Uri buildThumbnailUri(String url, int width, int height) {
        if (url.startsWith("http")) {
            int i = url.indexOf("?imageView2/0/w/");
            if (i > 0) {
                url = url.substring(0, url.indexOf("?imageView2/0/w/"));
            }
            return Uri.parse(url + "?imageView2/0/w/" + width + "/h/" + height + "/q/30");
        } else {
            return Uri.parse(url);
        }
    }

}
