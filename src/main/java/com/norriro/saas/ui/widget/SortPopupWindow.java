package com.norriro.saas.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norriro.saas.R;
import com.norriro.saas.utils.CommonUtils;

/**
 * Drop-down list of sort orders for replies and posts. The type passed back is the code the list
 * screens use: 1 newest first, 0 oldest first, 2 most liked, 3 most replied and, when offered,
 * 4 only my own (oldest first).
 */
public class SortPopupWindow extends PopupWindow {

    public interface OnSortSelectListener {
        void onSortSelected(int type, String content);
    }

    private OnSortSelectListener onSortSelectListener;

    public SortPopupWindow(Context context, boolean showMine) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        addItem(list, 1, context.getString(R.string.sort_by_time_desc));
        addItem(list, 0, context.getString(R.string.sort_by_time_asc));
        addItem(list, 2, context.getString(R.string.sort_by_likes));
        addItem(list, 3, context.getString(R.string.sort_by_replies));
        if (showMine) {
            addItem(list, 4, context.getString(R.string.sort_only_mine));
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private void addItem(LinearLayout list, final int type, final String label) {
        TextView item = new TextView(list.getContext());
        item.setText(label);
        item.setTextSize(14);
        item.setTextColor(Color.parseColor("#18344B"));
        item.setGravity(Gravity.CENTER_VERTICAL);
        int padding = CommonUtils.dpToPx(12);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSortSelectListener != null) {
                    onSortSelectListener.onSortSelected(type, label);
                }
            }
        });
        list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSortSelectListener(OnSortSelectListener listener) {
        this.onSortSelectListener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
