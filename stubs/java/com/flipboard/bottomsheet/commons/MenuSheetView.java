// Stand-in for Flipboard bottomsheet commons (com.flipboard.bottomsheet.commons), not served by any registry:
// the app only holds a MenuSheetView in a field, so this is a titled sheet view that keeps its menu listener.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MenuSheetView extends FrameLayout {

    public enum MenuType { LIST, GRID }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    protected final OnMenuItemClickListener listener;

    public MenuSheetView(Context context, MenuType menuType, CharSequence title, OnMenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        TextView titleView = new TextView(context);
        titleView.setText(title);
        addView(titleView);
    }
}
