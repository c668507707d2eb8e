package com.norriro.saas.live.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.course.model.CourseCountResponse;
import com.norriro.saas.live.adapter.MessageAdapter2;
import com.norriro.saas.live.entity.ChatMessage;
import com.norriro.saas.live.entity.ResourceListEntity;
import com.norriro.saas.live.entity.RoomInfoEntity;
import com.norriro.saas.live.entity.RoomListEntity;
import com.norriro.saas.live.listener.LiveEventListener;
import com.norriro.saas.live.presenter.LiveResourcePresenter;
import com.norriro.saas.live.presenter.LiveRoomPresenter;
import com.norriro.saas.ui.activities.BasicActivity;
import com.selvalio.live.internal.AVOptions;
import com.selvalio.live.internal.controller.BaseStreamer;
import com.selvalio.live.internal.controller.StreamController;
import com.selvalio.live.widget.UCameraPreview;

import java.util.Collections;

import rx.Subscriber;

/**
 * The teacher's side of a live class: joins the room, previews the camera and pushes the stream
 * to the room's publish address (StreamController); starting and ending the class switches the
 * lesson's live status for the viewers. The teacher also turns the camera picture and the slides
 * on or off for the room, and reads and answers the class chat. Leaving ends the class.
 */
public class LiveStreamActivity extends BasicActivity implements LiveEventListener {

    private static final int STATUS_LIVE = 1;
    private static final int STATUS_ENDED = 2;

    private String liveId;
    private String courseId;
    private String scheduleId;
    private int role;
    private boolean live;
    private boolean destroyed;
    private boolean registered;

    private StreamController streamer;
    private LiveRoomPresenter roomPresenter;
    private LiveResourcePresenter resourcePresenter;
    private MessageAdapter2 messageAdapter;

    private TextView statusText;
    private Button streamButton;
    private RecyclerView messageList;
    private EditText messageEdit;

    public static void openLiveStream(Context context, String liveShowId, String itemId, String scheduleId) {
        Intent intent = new Intent(context, LiveStreamActivity.class);
        intent.putExtra("live_id", liveShowId);
        intent.putExtra("course_id", itemId);
        intent.putExtra("schedule_id", scheduleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stream);
        liveId = getIntent().getStringExtra("live_id");
        courseId = getIntent().getStringExtra("course_id");
        scheduleId = getIntent().getStringExtra("schedule_id");
        if (TextUtils.isEmpty(liveId) || !UserSession.isLoggedIn()) {
            MyApplication.st(R.string.can_not_enter_live);
            finish();
            return;
        }
        checkCameraAudioPermission();

        statusText = (TextView) findViewById(R.id.text_stream_status);
        streamButton = (Button) findViewById(R.id.btn_stream);
        messageList = (RecyclerView) findViewById(R.id.list_messages);
        messageEdit = (EditText) findViewById(R.id.edit_message);
        messageAdapter = new MessageAdapter2(true);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(messageAdapter);

        streamer = new StreamController(this);
        streamer.setPreview((UCameraPreview) findViewById(R.id.preview_camera));
        streamer.prepareCallback = new BaseStreamer.PrepareCallback() {
            @Override
            public void onPrepared() {
                streamButton.setEnabled(true);
            }
        };
        streamer.eventListener = new BaseStreamer.EventListener() {
            @Override
            public void onNativeCallbackEvent(Object source, final int event, final String message, int arg1, int arg2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onStreamEvent(event, message);
                    }
                });
            }
        };
        streamButton.setEnabled(false);
        streamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (live) {
                    endClass();
                } else {
                    startClass();
                }
            }
        });
        findViewById(R.id.btn_camera_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                streamer.requestCamera(BaseStreamer.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
        });
        findViewById(R.id.btn_torch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                streamer.toggleTorch();
            }
        });
        ((CheckBox) findViewById(R.id.check_camera_on)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                resourcePresenter.updateLiveState(liveId, 2, isChecked ? 1 : 0);
            }
        });
        ((CheckBox) findViewById(R.id.check_slides_on)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                resourcePresenter.updateLiveState(liveId, 1, isChecked ? 1 : 0);
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    roomPresenter.sendTextMessage(text);
                    messageEdit.setText("");
                }
            }
        });

        MyApplication.bus().register(this);
        registered = true;
        roomPresenter = new LiveRoomPresenter(this);
        resourcePresenter = new LiveResourcePresenter(null, this, liveId);
        if (TextUtils.isEmpty(courseId)) {
            roomPresenter.enterRoom(liveId, 1, role);
        } else {
            roomPresenter.subscribeProduct(courseId, new Subscriber<CourseCountResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (!destroyed) roomPresenter.enterRoom(liveId, 1, role);
                }

                @Override
                public void onNext(CourseCountResponse response) {
                    if (response != null && response.code == 1) {
                        role = response.count;
                    }
                    if (!destroyed) roomPresenter.enterRoom(liveId, 1, role);
                }
            });
        }
    }

    /**
     * The room gives the address to push to; the camera starts once it is known.
     */
    @Override
    public void refreshJoinInfo(RoomInfoEntity entity) {
        if (entity == null || entity.code != 1 || entity.data == null || entity.data.liveSchema == null
                || TextUtils.isEmpty(entity.data.liveSchema.rtmpPublishUrl)) {
            MyApplication.st(entity != null && !TextUtils.isEmpty(entity.message) ? entity.message
                    : getString(R.string.can_not_enter_live));
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(entity.data.name);
        }
        messageAdapter.setStaffIds(entity.data.speakers, entity.data.admins, entity.data.assistants);
        if (entity.data.feature != null) {
            ((CheckBox) findViewById(R.id.check_slides_on)).setChecked(entity.data.feature.blackboardStatus == 1);
        }
        AVOptions options = new AVOptions();
        options.outputUrl = entity.data.liveSchema.rtmpPublishUrl;
        options.rtmpTcUrl = entity.data.liveSchema.rtmpPublishUrl;
        streamer.options = options;
        streamer.prepare();
        live = entity.data.liveStatus == STATUS_LIVE;
        if (live) {
            streamer.startRecord();
        }
        showLive();
    }

    private void startClass() {
        streamer.startRecord();
        switchLiveStatus(STATUS_LIVE);
    }

    private void endClass() {
        streamer.stopRecord();
        switchLiveStatus(STATUS_ENDED);
    }

    /**
     * Switches the lesson's status for the room; the viewers hear it over the live socket.
     */
    private void switchLiveStatus(final int status) {
        showProgressDialog(true);
        resourcePresenter.fetchRoomInfo(scheduleId, status, new Subscriber<RoomInfoEntity>() {
            @Override
            public void onCompleted() {
                showProgressDialog(false);
            }

            @Override
            public void onError(Throwable e) {
                showProgressDialog(false);
                MyApplication.st(e.getMessage());
            }

            @Override
            public void onNext(RoomInfoEntity entity) {
                if (destroyed) return;
                if (entity != null && entity.code == 1 && entity.data != null) {
                    live = entity.data.liveStatus == STATUS_LIVE;
                    showLive();
                }
            }
        });
    }

    private void showLive() {
        streamButton.setText(live ? R.string.live_stream_stop : R.string.live_stream_start);
        statusText.setText(live ? R.string.string_state_stream : R.string.live_not_started);
    }

    /**
     * Codes of StreamController: 907 the stream is up, 906 it failed, 1014 an unsupported camera
     * size.
     */
    private void onStreamEvent(int event, String message) {
        if (destroyed) return;
        switch (event) {
            case 906:
                MyApplication.st(R.string.live_stream_fail);
                break;
            case 907:
                statusText.setText(R.string.string_state_stream);
                break;
            case 1014:
                MyApplication.st(message);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onChatMessage(ChatMessage message) {
        if (message != null && liveId.equals(message.messageId)) {
            messageAdapter.addMessages(Collections.singletonList(message));
            messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (streamer != null) {
            streamer.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (streamer != null) {
            streamer.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (live && scheduleId != null) {
            streamer.stopRecord();
            resourcePresenter.fetchRoomInfo(scheduleId, STATUS_ENDED, null);
        }
        destroyed = true;
        if (registered) {
            MyApplication.bus().unregister(this);
        }
        if (streamer != null) {
            streamer.onDestroy();
        }
        if (roomPresenter != null) {
            roomPresenter.enterRoom(liveId, 2, role);
            roomPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void showProgressDialog(boolean show) {
        if (destroyed) return;
        if (show) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void refreshLiveInfo(RoomListEntity entity) {
    }

    @Override
    public void resourceLoaded(ResourceListEntity entity) {
    }

    @Override
    public void fileUploadResult(ChatMessage msg, String result) {
    }

    @Override
    public void nextLessionTime(int type, long start, long end) {
    }

    @Override
    public Toolbar getToolBar() {
        return null;
    }

    @Override
    public BottomSheetLayout getBottomSheetLayout() {
        return null;
    }
}
