package com.norriro.saas.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norriro.saas.utils.CommonUtils;

/**
 * Toast-like popup in the middle of the screen: an icon above a short text.
 */
public class PopupHelper {
    private static PopupHelper instance;

    private PopupHelper() {
    }

    public static PopupHelper getInstance() {
        if (instance == null) {
            instance = new PopupHelper();
        }
        return instance;
    }

    public void show(Context context, int iconRes, int textRes, int duration) {
        show(context, iconRes, context.getString(textRes), duration);
    }

    /**
     * Duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public void show(Context context, int iconRes, String message, int duration) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = CommonUtils.dipToPxCeil(16f);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(CommonUtils.dipToPxCeil(8f));
        layout.setBackground(background);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setText(message);
        layout.addView(text);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(layout);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
