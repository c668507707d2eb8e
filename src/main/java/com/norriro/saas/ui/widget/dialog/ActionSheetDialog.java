package com.norriro.saas.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norriro.saas.utils.CommonUtils;

import java.util.List;

/**
 * Action sheet at the bottom of the screen: an optional title and message, one row per item and a
 * cancel row. The sheet closes on any tap; the listener gets the item's position, or -1 for cancel.
 */
public class ActionSheetDialog {

    public interface ActionSheetListener {
        void onItemClick(Object dialog, int position);
    }

    private final Dialog dialog;
    private final ArrayAdapter<String> adapter;

    public ActionSheetDialog(String title, String message, String cancel, List<String> items, Context context,
                             final ActionSheetListener listener) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = CommonUtils.dipToPxCeil(12f);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        if (title != null) {
            layout.addView(label(context, title, padding));
        }
        if (message != null) {
            TextView messageView = label(context, message, padding);
            messageView.setTextColor(Color.GRAY);
            layout.addView(messageView);
        }

        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                listener.onItemClick(ActionSheetDialog.this, position);
            }
        });
        layout.addView(listView);

        TextView cancelView = label(context, cancel, padding);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onItemClick(ActionSheetDialog.this, -1);
            }
        });
        layout.addView(cancelView);

        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView label(Context context, String text, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /**
     * Whether back and a tap outside close the sheet (as cancel does, without telling the listener).
     */
    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * The items, in the order given.
     */
    public ListAdapter getAdapter() {
        return adapter;
    }
}
