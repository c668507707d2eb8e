package com.norriro.saas.ui.widget.moment;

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

import java.util.ArrayList;
import java.util.List;

/**
 * The like / comment popup of a moment card, shown to the left of the button that opens it. Item
 * 0 is like (its label is switched to cancel by the caller), item 1 is comment.
 */
public class SnsPopupWindow extends PopupWindow {

    public interface SnsPopupItemListener {
        void onItemClick(SnsMenuItem item, int position);
    }

    private final LinearLayout contentLayout;
    private final List<SnsMenuItem> items = new ArrayList<>();
    private SnsPopupItemListener itemListener;

    public SnsPopupWindow(Context context) {
        super(context);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setBackgroundColor(Color.parseColor("#4C5154"));
        items.add(new SnsMenuItem(context.getString(R.string.is_like)));
        items.add(new SnsMenuItem(context.getString(R.string.text_131)));
        setContentView(contentLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();
    }

    public List<SnsMenuItem> getItems() {
        return items;
    }

    public void setItemListener(SnsPopupItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Rebuilds the entries from the current labels.
     */
    @Override
    public void update() {
        contentLayout.removeAllViews();
        int padding = CommonUtils.dipToPxCeil(12.0F);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView itemView = new TextView(contentLayout.getContext());
            itemView.setText(items.get(i).label);
            itemView.setTextColor(Color.WHITE);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(padding, padding / 2, padding, padding / 2);
            itemView.setOnClickListener(v -> onItemClick(position));
            contentLayout.addView(itemView);
        }
        super.update();
    }

    private void onItemClick(int position) {
        dismiss();
        if (itemListener != null) {
            itemListener.onItemClick(items.get(position), position);
        }
    }

    /**
     * Shows the popup left of the anchor, vertically centred on it; a second tap closes it.
     */
    public void showPopupWindow(View anchor) {
        if (isShowing()) {
            dismiss();
            return;
        }
        contentLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] - contentLayout.getMeasuredWidth();
        int y = location[1] + (anchor.getHeight() - contentLayout.getMeasuredHeight()) / 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
