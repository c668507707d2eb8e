/*
 * Shows a channel's announcement and lets owners and admins edit and publish it. onCreate starts
 * an announcement request and opens a progress dialog, which either callback closes; a successful
 * result fills in the author name, update time and avatar. Owners and admins get an action button
 * that switches between an edit mode and a confirm-and-publish dialog, and that dialog ends in the
 * base class's submitResult. Other users see a prompt in the bottom area and get no options menu.
 * onDestroyView dismisses both dialogs.
 */
package com.norriro.saas.ui.fragment.edit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.AnnouncementEntity;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.utils.DateTimeUtils;
import com.norriro.saas.utils.ImageUriUtils;

import rx.Subscriber;

public class ChannelAnnouncementEditFragment extends EditBasicFragment {
    /**
     * Rebuilt on each publish click and kept so onDestroyView can dismiss it.
     */
    private AlertDialog publishDialog;
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before loadingDialog is created, so both callbacks check it for null
        // before dismissing.
        loadAnnouncement();
        loadingDialog = new ProgressDialog(getBasicActivity());
        loadingDialog.setMessage(getResString(R.string.updateing));
        loadingDialog.show();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Non-admins see the bottom prompt; owners and admins have it hidden because they get the
        // action button instead.
        if (!ChannelRole.isOwnerOrAdmin(channelId)) {
            mViewButtom.setVisibility(View.VISIBLE);
            mTxtPrompt.setText(R.string.edit_announcement_short);
        } else {
            mViewButtom.setVisibility(View.GONE);
        }
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        // By this point the base class has put any placeholder text into the editor. Existing text
        // starts disabled until an admin taps the edit button, while an empty announcement stays
        // enabled.
        if (!TextUtils.isEmpty(mEditText.getText()))
            mEditText.setEnabled(false);
    }

    private void loadAnnouncement() {
        ApiClient.getInstance().getAnnouncement(channelId, new Subscriber<AnnouncementEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only closes the progress dialog and leaves the author row
                // untouched.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }

            @Override
            public void onNext(AnnouncementEntity announcementEntity) {
                handleAnnouncement(announcementEntity);
            }

            public void handleAnnouncement(AnnouncementEntity announcementEntity) {
                // Only code 1 with a non-null result counts as success. Any other response just
                // closes the progress dialog without showing the author row.
                if (announcementEntity != null && announcementEntity.code == 1 && announcementEntity.result != null) {
                    setUserVisible(true);
                    setUserName(announcementEntity.result.annoUserName);
                    setUpdateTime(DateTimeUtils.formatTimeString(announcementEntity.result.annoUpdatedAt, "yyyy-MM-dd HH:mm:ss"));
                    setAvatar(ImageUriUtils.getUserAvatarUri(announcementEntity.result.annoUserAvatar));
                }
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void configureEditor() {
        mEditText.setSingleLine(false);
        mEditText.setHint(getString(R.string.edit_announment));
        // A minimum of 0 lets an empty announcement pass submitResult's length check, so
        // publishing empty text is accepted. The maximum of 2000 also becomes the editor's length
        // filter.
        setMinLength(0);
        setMaxLength(2000);
        setActionBarTitle(getResString(R.string.channel_announcement));
    }

    public void setUserVisible(boolean visible) {
        mViewUser.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUserName(String name) {
        mTxtName.setText(name);
    }

    public void setUpdateTime(String time) {
        mTxtTime.setText(time);
    }

    public void setAvatar(Uri url) {
        mAvatar.setImageURI(url);
    }

    @Override
    protected boolean isEditable() {
        // permission value 1911 makes the announcement read-only
        if (editPermission == 1911) {
            return false;
        }
        return super.isEditable();
    }

    @Override
    protected void customizeActionButton() {
        super.customizeActionButton();
        // Runs after the base class has attached its own click listener, so for owners and admins
        // this listener replaces it.
        if (ChannelRole.isOwnerOrAdmin(channelId)) {
            // The label records the mode: existing text starts in edit mode (to_edit), and empty
            // text starts directly in publish mode (complete).
            if (!TextUtils.isEmpty(mEditText.getText()))
                actionButton.setText(getResString(R.string.to_edit));
            else
                actionButton.setText(getResString(R.string.complete));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode is read back from the button's current label, so the to_edit and
                    // complete strings must stay different.
                    if (getResString(R.string.to_edit).equals(actionButton.getText())) {
                        // Moves the cursor to the end, re-enables the field disabled in
                        // onViewCreated and forces the soft keyboard open.
                        mEditText.setSelection(mEditText.length());
                        actionButton.setText(R.string.complete);
                        mEditText.setEnabled(true);
                        mEditText.requestFocusFromTouch();
                        InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                    } else {
                        final String announcement = mEditText.getText().toString().trim();
                        int title = R.string.prompt_all_user;
                        int positiveText = R.string.publish;
                        // Text that is blank after trimming switches the dialog to the no-user
                        // prompt with a text_54 confirm label. For example, text made only of
                        // spaces trims to empty and takes this branch.
                        if (TextUtils.isEmpty(announcement)) {
                            title = R.string.prompt_no_user;
                            positiveText = R.string.text_54;
                        }
                        publishDialog = new AlertDialog.Builder(new ContextThemeWrapper(getBasicActivity(), R.style.AlertDialogStyle)).setTitle(title).setNegativeButton(R.string
                                        .cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface
                                                                dialog, int which) {
                                        dialog
                                                .dismiss();
                                    }
                                }).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // validateContent sees the trimmed text, while submitResult reads
                                // the editor again and returns its untrimmed content.
                                if (validateContent(announcement)) {
                                    submitResult();
                                }
                            }
                        }).create();
                        publishDialog.show();
                        // getButton only returns the button once the dialog has been shown, so the
                        // colour is set after show().
                        Button negative = publishDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (negative != null) {
                            negative
                                    .setTextColor(Color.BLACK);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        // Non-admins get no options menu, and so no action button.
        return ChannelRole.isOwnerOrAdmin(channelId);
    }

    @Override
    protected boolean usesLengthValidation() {
        // With length validation off, the base watcher never toggles the action button as text
        // changes.
        return false;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses both dialogs so neither outlives the fragment's view.
        if (publishDialog != null)
            publishDialog.dismiss();
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }
}
