/*
 * GridView with four columns that shows ToolBoxItem cells, each built in code as an icon above a
 * grey label inside a clickable frame. setToolBoxItems creates the adapter on the first call and
 * replaces its contents on later calls. A tap sends the cell's action to the listener held by the
 * grid. The listener is read at tap time, so setting or replacing it works on cells that are
 * already built.
 */
package com.norriro.saas.ui.chat.ui.toolbox;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norriro.saas.R;
import com.norriro.saas.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :工具栏布局
 */
public class ItemGridView extends GridView {

    /**
     * Null until set, and taps do nothing while it is null.
     */
    private OnToolBoxItemClickListener clickListener;

    private ToolBoxItemAdapter adapter;


    public ItemGridView(Context context) {
        this(context, null);
    }

    public ItemGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors call this one, so every instance gets the same column, spacing
     * and padding setup.
     */
    public ItemGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureGrid();
    }

    public void setOnToolBoxItemClickListener(OnToolBoxItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void configureGrid() {
        setNumColumns(4);
        // Gives four columns, 14dp between rows rounded up to whole pixels, 8dp side padding, 20dp
        // top padding and no bottom padding.
        setVerticalSpacing(CommonUtils.dipToPxCeil(14));
        setPadding(CommonUtils.dpToPx(8), CommonUtils.dpToPx(20), CommonUtils.dpToPx(8), 0);
    }

    /**
     * Only the first call attaches an adapter. Later calls keep it and swap its items, so scroll
     * state and the adapter instance survive.
     */
    public void setToolBoxItems(List<ToolBoxItem> items) {
        if( adapter == null ) {
            adapter = new ToolBoxItemAdapter(getContext(), items);
            setAdapter(adapter);
        } else {
            adapter.updateItems(items);
        }
    }

    public class ToolBoxItemAdapter extends BaseAdapter {

        /**
         * The adapter keeps its own copy of the list, so later changes to the caller's list have
         * no effect until updateItems is called. A null list makes addAll throw.
         */
        private List<ToolBoxItem> items = new ArrayList<>();
        private Context context;

        public ToolBoxItemAdapter(Context context, List<ToolBoxItem> items) {
            this.context = context;
            this.items.addAll(items);
        }

        public void updateItems(List<ToolBoxItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ToolBoxItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids are not stable when updateItems changes the order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every call builds a new view tree.
            LinearLayout parentView = new LinearLayout(context);
            parentView.setOrientation(LinearLayout.VERTICAL);

            final ToolBoxItem item = getItem(position);

            ImageView imageView = new ImageView(context);
            imageView.setId(R.id.message_toolbox_icon);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(item.iconResId);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            // The icon is a square whose side is one quarter of the screen width left after five
            // 20dp gaps. For example, on a 1080px screen where 20dp is 60px, the side is (1080 -
            // 300) / 4 = 195px, and the 4dp padding on each side goes inside that.
            imageParams.height = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(20) * 5) / 4;
            imageParams.width = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(20) * 5) / 4;
            imageView.setPadding(CommonUtils.dpToPx(4), CommonUtils.dpToPx(4), CommonUtils.dpToPx(4), CommonUtils.dpToPx(4));
            parentView.addView(imageView, imageParams);

            TextView title = new TextView(context);
            title.setText(item.label);
            title.setTextColor(Color.parseColor("#999999"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textLp.gravity = Gravity.CENTER_HORIZONTAL;
            parentView.addView(title, textLp);


            FrameLayout frameLayout = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.height = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(16)) / 4;
            params.width = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(16)) / 4;
            // Only the vertical icon-and-label layout is added to the frame, and it uses the
            // frame's default layout parameters.
            frameLayout.addView(parentView);

            // The whole frame is the touch target, and item is captured here, so each cell reports
            // its own action.
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( clickListener != null ) {
                        clickListener.onToolBoxItemClick(item.action);
                    }
                }
            });

            return frameLayout;
        }
    }
}
