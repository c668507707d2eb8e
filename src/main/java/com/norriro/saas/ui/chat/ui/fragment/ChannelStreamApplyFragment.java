/*
 * Shows a stream's lecturer, cover and description from the Stream passed in the arguments, plus
 * one button whose action depends on whether the user has joined: apply to join the stream's
 * channel, or open MessageActivity for that channel. The join outcome arrives later as a
 * C20004ResultEntity on the event bus and is shown as a toast on the UI thread.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.entities.chat.C20004ResultEntity;
import com.norriro.saas.entities.db.Stream;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;

public class ChannelStreamApplyFragment extends BasicFragment {

    @Bind(R.id.thumb)
    SimpleDraweeView avatarView;
    @Bind(R.id.text1)
    TextView nameView;
    @Bind(R.id.text2)
    TextView introView;
    @Bind(R.id.cover)
    SimpleDraweeView cover;
    @Bind(R.id.description)
    TextView description;
    @Bind(R.id.submit_button)
    TextView applyButton;

    /**
     * Set only in setArguments; onViewCreated dereferences it, so the fragment must be created
     * with the stream key in its arguments.
     */
    private Stream stream;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null && args.containsKey("bundle_params_key_stream_entity")) {
            stream = args.getParcelable("bundle_params_key_stream_entity");
        }
    }


    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stream_live_apply, container, false);
        // Fills the @Bind fields through the generated ViewBinder; this must happen before
        // onViewCreated reads them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarView.setImageURI(ImageUriUtils.getUserAvatarUri(stream.getAvatar()));
        nameView.setText(stream.getLecturer());
        introView.setText(stream.getLecturerIntro());
        // 封面按16:9显示
        cover.getLayoutParams().height = (int) (CommonUtils.getScreenWidth() * 0.5625f);
        cover.setImageURI(ImageUriUtils.getGroupAvatarUri(stream.getCover()));
        description.setText(stream.getDescription());
        if (!stream.isJoined()) {
            applyButton.setText(getContext().getResources().getString(R.string.text_96));
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No result is handled here; the server's reply comes back through
                    // handleApplyToChannle.
                    ChannelManager.getInstance().applyToJoin(stream.getChannelId());
                }
            });
        } else {
            applyButton.setText(getContext().getResources().getString(R.string.text_97));
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBasicActivity(), MessageActivity.class);
                    intent.putExtra("intent_params_key_channel_id", stream.getChannelId());
                    // SINGLE_TOP reuses a MessageActivity already at the top of the task instead
                    // of stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getBasicActivity().startActivity(intent);
                }
            });
        }

    }


    @Subscribe
    public void handleApplyToChannle(final C20004ResultEntity entity) {
        // The event can arrive after the fragment has left its activity; then there is nothing to
        // show it on.
        if (getBasicActivity() == null) {
            return;
        }
        if (entity == null) {
            return;
        }
        // Bus events may be posted off the main thread, so the toast is shown via runOnUiThread.
        getBasicActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success requires both code 1 and a true result; anything else shows the failure
                // message.
                if ((entity.code == 1 && entity.result)) {
                    MyApplication.st(getContext().getResources().getString(R.string.text_98));
                } else {
                    MyApplication.st(getContext().getResources().getString(R.string.text_99));
                }
            }
        });

    }
}
