/*
 * Shows and updates a voice-recording popup. show() inflates a new themed Dialog and caches its
 * views, and the other public methods switch which views are visible and which icon and text they
 * show. Each updater first checks that the dialog exists and is showing, so calls made before
 * show(), after dismiss(), or while notShow is set do nothing.
 */
package com.norriro.saas.utils.media.voice;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norriro.saas.R;

public class RecorderDialog {

    private Context context;

    private Dialog dialog;
    private TextView label;
    private ImageView volumeIcon;
    private ImageView voiceIcon;
    private LinearLayout statusLayout;
    private TextView timeText;

    /**
     * When true, show() builds nothing, so dialog stays null and every later update is skipped.
     */
    private boolean notShow = false;

    public RecorderDialog(Context context) {
        this.context = context;
    }

    public void setNotShow(boolean notShow) {
        this.notShow = notShow;
    }

    /**
     * A fresh Dialog and view set are created on every call, and the cached view references are
     * replaced, so only the newest dialog receives updates.
     */
    public void show() {
        if (!notShow) {
            Log.d("LONG", "showRecordingDialog");
            dialog = new Dialog(context, R.style.Theme_AudioDialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_recorder, null);
            dialog.setContentView(view);
            volumeIcon = (ImageView) dialog.findViewById(R.id.id_recorder_dialog_icon);
            voiceIcon = (ImageView) dialog.findViewById(R.id.id_recorder_dialog_voice);
            label = (TextView) dialog.findViewById(R.id.id_recorder_dialog_label);
            timeText = (TextView) dialog.findViewById(R.id.time_number);
            statusLayout = (LinearLayout) dialog.findViewById(R.id.status_layout);

            // The countdown number starts hidden; updateTime is what reveals it.
            timeText.setVisibility(View.GONE);

            dialog.show();
        }
    }

    /**
     * Swaps the status area for a plain number: the status layout is hidden and the time text is
     * shown with the value, so 5 is displayed as "5".
     */
    public void updateTime(int time) {
        if (dialog != null && dialog.isShowing()) {
            statusLayout.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(String.valueOf(time));
        }
    }

    /**
     * Recording state makes all three status views visible, including the voice level icon that
     * setVolumeLevel changes.
     */
    public void showRecording() {
        if (dialog != null && dialog.isShowing()) {
            statusLayout.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            volumeIcon.setVisibility(View.VISIBLE);
            voiceIcon.setVisibility(View.VISIBLE);
            label.setVisibility(View.VISIBLE);

            volumeIcon.setImageResource(R.mipmap.recorder);
            label.setText(context.getResources().getString(R.string.text_124));
        }
    }

    /**
     * Cancel state hides the voice level icon, so setVolumeLevel changes an invisible image until
     * showRecording runs again.
     */
    public void showCancel() {
        if (dialog != null && dialog.isShowing()) {
            statusLayout.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            volumeIcon.setVisibility(View.VISIBLE);
            voiceIcon.setVisibility(View.GONE);
            label.setVisibility(View.VISIBLE);

            volumeIcon.setImageResource(R.mipmap.cancel);
            label.setText(context.getResources().getString(R.string.text_125));
        }
    }

    public void showShortWarning() {
        if (dialog != null && dialog.isShowing()) {
            statusLayout.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            volumeIcon.setVisibility(View.VISIBLE);
            voiceIcon.setVisibility(View.GONE);
            label.setVisibility(View.VISIBLE);

            volumeIcon.setImageResource(R.mipmap.voice_to_short);
            label.setText(context.getResources().getString(R.string.text_126));
        }
    }

    /**
     * Uses the same icon and layout as showShortWarning; only the label string differs.
     */
    public void showTimeWarning() {
        if (dialog != null && dialog.isShowing()) {
            statusLayout.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            volumeIcon.setVisibility(View.VISIBLE);
            voiceIcon.setVisibility(View.GONE);
            label.setVisibility(View.VISIBLE);

            volumeIcon.setImageResource(R.mipmap.voice_to_short);
            label.setText(context.getResources().getString(R.string.text_127));
        }
    }

    /**
     * Clearing dialog turns every guarded method into a no-op until show() runs again; a dialog
     * that exists but is not showing is left as it is.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 更新麦克风显示的图片
     */
    private int[] volumeImages = new int[]{
            R.mipmap.v1, R.mipmap.v2, R.mipmap.v3, R.mipmap.v4,
            R.mipmap.v5, R.mipmap.v6, R.mipmap.v7,
    };

    /**
     * Clamps level into 1..7 and shows volumeImages[level - 1]: 0 becomes 1 and shows v1, 4 shows
     * v4 at index 3, and 9 becomes 7 and shows v7.
     */
    public void setVolumeLevel(int level) {
        if (dialog != null && dialog.isShowing()) {
            if (level < 1) {
                level = 1;
            }
            if (level > 7) {
                level = 7;
            }
            voiceIcon.setImageResource(volumeImages[level - 1]);
        }
    }
}
