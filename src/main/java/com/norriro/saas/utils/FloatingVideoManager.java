/*
 * Shows a live video view as a draggable overlay window that floats above other screens. A lazily
 * created shared instance holds the view, its window parameters and a showing flag. show adds the
 * view through WindowManager and registers with the app's Otto bus; hide removes it and
 * unregisters. While the window is shown, bus events whose liveId matches the LiveTag in the
 * view's tag either shut the window when the room's status leaves 1 or toggle the no-video
 * placeholder. The close button destroys playback and closes the socket, while a short tap reopens
 * LiveActivity for the tagged room.
 */
package com.norriro.saas.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.live.entity.LiveRoomEntity;
import com.norriro.saas.live.entity.LiveStatusEntity;
import com.norriro.saas.live.http.LiveSocketClient;
import com.norriro.saas.live.ui.LiveActivity;
import com.norriro.saas.live.ui.views.LiveVideoView;

public class FloatingVideoManager {

    private WindowManager windowManager = null;
    private LiveVideoView videoView;
    private WindowManager.LayoutParams layoutParams;
    private int floatWidth;
    private int floatHeight;
    /**
     * Bottom-right anchor of the window, 10 dp from the right edge and 100 dp from the bottom.
     * show subtracts the window size from it to get the top-left corner.
     */
    private int startX, startY;
    /**
     * getInstance creates this without any locking, so all calls must come from the same thread.
     */
    private static FloatingVideoManager instance;
    /**
     * Set only by show and cleared only by hide. It stops show from adding the view a second time,
     * and stops hide from removing a view that was never added.
     */
    private boolean showing = false;

    public FloatingVideoManager() {
        // Width is half the screen and height keeps a 16:9 ratio with integer division; a 1080 px
        // wide screen gives 540 x 303.
        floatWidth = CommonUtils.getScreenWidth() / 2;
        // 矩形
        floatHeight = floatWidth * 9 / 16;
        startY = CommonUtils.getScreenHeight() - CommonUtils.dpToPx(100);
        startX = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(10);
    }

    public static FloatingVideoManager getInstance() {
        if (instance == null) {
            instance = new FloatingVideoManager();
        }
        return instance;
    }

    // 显示弹出框
    public void show(LiveVideoView view, int liveStatus) {
        // The setting defaults to true. When it is false, show returns without registering on the
        // bus or touching the view.
        boolean isAllowFloatingVideo = PreferenceStore.getBoolean("setting_float_play", true);
        if (isAllowFloatingVideo) { // 允许小窗播放
            try {
                // Registration runs on every call, even while already showing; any exception it
                // throws is only printed, so show carries on.
                MyApplication.bus().register(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!showing) {
                // liveStatus 1 hides the no-video placeholder and any other value shows it,
                // matching the status 1 checks in the bus handlers below.
                if (liveStatus == 1) {
                    view.hideNoVideo();
                } else {
                    view.showNoVideo();
                }

                final Context context = MyApplication.getInstance();
                this.videoView = view;
                showing = true;
                windowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                layoutParams = new WindowManager.LayoutParams();
                videoView.setLoadingStatus(0.5f);
                videoView.findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
                // Playback is destroyed before hide, because hide sets videoView to null.
                videoView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoView.destroy();
                        hide();
                        LiveSocketClient.closeSocket();
                    }
                });

                // Not touch-modal and not focusable, so touches outside the window and key input
                // reach whatever lies beneath it.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                // TYPE_PHONE is a system window type that sits above other apps, which requires
                // the overlay permission.
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;

                // 设置悬浮窗口长宽数据
                layoutParams.format = 1;
                layoutParams.width = floatWidth;
                layoutParams.height = floatHeight;
                // For example, on a 1080 x 1920 screen at density 3 the anchor is (1050, 1620), so
                // the window starts at x = 510, y = 1317.
                layoutParams.x = startX - layoutParams.width;
                layoutParams.y = startY - layoutParams.height;

                windowManager.addView(view, layoutParams);
                videoView.setOnTouchListener(new View.OnTouchListener() {
                    float downX = 0;
                    float downY = 0;

                    long downTime;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getRawX();
                                downY = event.getRawY();
                                downTime = System.currentTimeMillis();
                                break;
                            // A release within 100 ms of the press counts as a tap, whatever the
                            // movement, and opens the room named in the view's LiveTag. Longer
                            // presses only drag.
                            case MotionEvent.ACTION_UP:
                                // 短按视为点击，打开直播间
                                if (System.currentTimeMillis() - downTime < 100) {
                                    if (videoView.getTag() != null) {
                                        LiveTag liveTag = (LiveTag) videoView.getTag();
                                        LiveActivity.openLiveNewTask(context, liveTag.liveId, liveTag.liveType, null);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Each move adds only the delta since the previous event, because
                                // downX and downY are updated every time. Going from (100,200) to
                                // (110,195) shifts the window by +10 and -5; the compound
                                // assignment truncates fractions to int.
                                float nowX = event.getRawX();
                                float nowY = event.getRawY();
                                float movedX = nowX - downX;
                                float movedY = nowY - downY;
                                downX = nowX;
                                downY = nowY;
                                layoutParams.x += movedX;
                                layoutParams.y += movedY;
                                windowManager.updateViewLayout(v, layoutParams);
                                break;
                        }
                        // Returning true consumes every event, so the whole gesture stays with
                        // this listener.
                        return true;
                    }
                });
            }
        }
    }

    // 隐藏弹出框
    public void hide() {
        // When the window is not showing, the references are still cleared and unregistering is
        // still attempted. An object that was never registered makes unregister throw, which the
        // catch below absorbs.
        if (showing && videoView != null) {
            windowManager.removeView(videoView);
            showing = false;
            videoView.setOnTouchListener(null);
            videoView.findViewById(R.id.btn_close).setVisibility(View.GONE);
        }
        videoView = null;
        windowManager = null;
        try {
            MyApplication.bus().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback but leaves the overlay in place; hide must still be called to remove the
     * window.
     */
    public void stopPlayback() {
        if (videoView != null) {
            videoView.destroy();
        }
    }

    public void stopPlaybackIfShowing() {
        if (showing && videoView != null) {
            videoView.destroy();
        }
    }

    public LiveVideoView getVideoView() {
        return videoView;
    }


    /**
     * On a room update for the shown room whose liveStatus is not 1, playback is stopped before
     * hide clears videoView, and then the socket is closed.
     */
    @Subscribe
    public void onActionLiveSchema(LiveRoomEntity room) {
        if (videoView.getTag() != null) {
            LiveTag liveTag = (LiveTag) videoView.getTag();
            if (room != null && room.liveId != null && room.liveId.equals(liveTag.liveId)) {
                if (room.liveStatus != 1) {
                    stopPlayback();
                    hide();
                    LiveSocketClient.closeSocket();
                }
            }
        }
    }

    /**
     * Only kind 2 updates for the shown room are acted on. Status 1 hides the placeholder, and any
     * other value shows it.
     */
    @Subscribe
    public void onActionFeatureStatus(LiveStatusEntity status) {
        if (videoView.getTag() != null) {
            LiveTag liveTag = (LiveTag) videoView.getTag();

            if (showing && status != null && status.liveId != null && status.liveId.equals(liveTag.liveId)) {
                if (status.kind == 2 && videoView != null) {
                    if (status.status == 1) {
                        videoView.hideNoVideo();
                    } else {
                        videoView.showNoVideo();
                    }
                }

            }
        }
    }

    /**
     * Read back from the video view's tag. liveId matches bus events to the shown room, and
     * together with liveType it opens the room on tap.
     */
    public static class LiveTag {

        public String liveId;
        public String liveType;

    }
}
