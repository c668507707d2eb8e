/*
 * Shared base for the app's activities. It tracks whether this activity is alive and whether the
 * app is in the foreground, and forwards taps on the toolbar or action bar to an optional
 * title-bar listener. It lays out a centred title that is cut to a width limit and can carry a
 * user label. It owns one reusable progress dialog and one permission dialog, and dismisses both
 * in onDestroy. It requests runtime permissions through Dexter, sends denials to the permission
 * dialog, and opens the photo picker once camera and storage access are granted.
 */
package com.norriro.saas.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.norriro.saas.AppConfig;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.course.view.TeacherCourseListFragment;
import com.norriro.saas.entities.db.Label;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.ui.fragment.SettingFragment;
import com.norriro.saas.ui.fragment.Tab2Fragment;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.notification.NotificationHelper;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Subclasses supply the toolbar. Most toolbar helpers below call getToolBar without a null check,
 * so they need a layout that has one.
 */
public abstract class BasicActivity extends AppCompatActivity {

    // 请求码，本地化_相册
    protected static final int REQUEST_CODE_GALLERY = 1;

    /**
     * True from onCreate until onDestroy. setPermissionDialog checks it so that late callbacks
     * build no dialog for a destroyed activity.
     */
    protected boolean isAlive = false;
    private AlertDialog mDialog;
    private ProgressDialog mProgressDialog;
    /**
     * Static, so it is shared by every instance of every subclass and describes the app rather
     * than one screen.
     */
    private static boolean mIsFoground = false;
    /**
     * Only one listener is held. Setting another replaces it, and null turns title taps into
     * no-ops.
     */
    private OnTitleBarClickListener mListener;
    /**
     * Default pixel width budget for the custom title. updateTitle works on a local copy and
     * lowers it by the width of any shown label.
     */
    private int TITLE_MAX_W = CommonUtils.dpToPx(180);
    /**
     * Default number of characters that truncation keeps at minimum. A shown user label lowers the
     * local copy by 2.
     */
    private int TITLE_MAX_LITTER = 10;

    //ToolBar 点击事件监听的实现
    public interface OnTitleBarClickListener {
        void onTitleBarClick2();
    }

    /**
     * May return null. initTooBarClickAction then attaches the title listener to the support
     * action bar instead.
     */
    public abstract Toolbar getToolBar();

    public abstract BottomSheetLayout getBottomSheetLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super, so subclass code that runs after super.onCreate already sees the
        // activity as alive.
        isAlive = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the touch listener is attached again each time the activity
        // becomes visible.
        initTooBarClickAction();
    }

    private void initTooBarClickAction() {
        if (getToolBar() != null) {
            // With a toolbar, only its child with id toolbar_actionbar receives the listener. If
            // that child is absent, title taps are not reported.
            View homeDivider = getToolBar().findViewById(R.id.toolbar_actionbar);
            if (homeDivider != null) {
                homeDivider.setOnTouchListener(mOnClickListener);
            }
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            View view = new View(this);
            getSupportActionBar().setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            // A clickable view claims the touch sequence on ACTION_DOWN, which is what lets the
            // later ACTION_UP reach this listener.
            view.setClickable(true);
            view.setOnTouchListener(mOnClickListener);
        }
    }

    private View.OnTouchListener mOnClickListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the release of a touch counts as a title click.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onTitleBarClick();
            }
            // Returning false lets the view's own touch handling, such as its pressed state, still
            // run.
            return false;
        }
    };

    /**
     * 展示progress dialog
     */
    public void showProgressDialog() {
        // The dialog is created once as indeterminate with a fixed message and reused afterwards.
        // ProgressDialog.show both builds and displays it.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null, getString(R.string.text_172), true);
        } else {
            mProgressDialog.show();
        }

    }

    /**
     * 取消progress dialog 的显示
     */
    public void dismissProgressDialog() {
        // Does nothing if no progress dialog was ever created. The dialog is kept for reuse, not
        // cleared.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notifications are cleared only when the app returns from the background. Moving between
        // activities inside the app leaves them, because the flag is still true then.
        if (!mIsFoground) {
            NotificationHelper.getInstance().cancelAllNotifications();
        }
        mIsFoground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared only when the app has gone to the background with this activity's
        // stop.
        if (CommonUtils.isAppInBackground(this)) {
            mIsFoground = false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // 在溢出菜单中显示图标
        if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // An exception thrown while the event is dispatched is logged and swallowed, and the
        // method then reports true.
        boolean result = true;
        try {
            result = super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * titlebar 点击
     */
    public void onTitleBarClick() {
        // Without a registered listener, title taps are ignored.
        if (mListener != null) {
            mListener.onTitleBarClick2();
        }
    }

    /**
     * ToolBar 点击事件监听器
     *
     * @param l
     */
    public void setOnTitleBarClickListener(OnTitleBarClickListener l) {
        this.mListener = l;
    }

    /**
     * 设置actionbar 名称（string）
     *
     * @param title 名称
     * @param uId   用户ID
     */
    public void setTitle(String title, String uId) {
        // Outside production, the stored environment prefix (default dev) is put in front, so
        // "Home" becomes "dev-Home". uId chooses the user whose first label is shown beside the
        // title.
        if (AppConfig.getInstance().isProduction()) {
            updateTitle(title, uId);
        } else {
            String env = PreferenceStore.getString("prefs_environment_prefix", "dev");
            updateTitle(env + "-" + title, uId);
        }
    }

    /**
     * 设置actionbar 名称（string）
     *
     * @param title 名称
     */
    public void setTitle(String title) {
        // Same prefix rule as the two-argument form, but no user label is looked up.
        if (AppConfig.getInstance().isProduction()) {
            updateTitle(title, null);
        } else {
            String env = PreferenceStore.getString("prefs_environment_prefix", "dev");
            updateTitle(env + "-" + title, null);
        }
    }


    /**
     * 展示消息按钮
     *
     * @param show
     */
    public void showMsgBtn(boolean show) {
        // Both the lookup and the button are inside actionbar_home_divider. The visibility change
        // is posted, so it takes effect on a later pass of the toolbar's message queue, not at
        // once.
        final View homeDivider = getToolBar().findViewById(R.id.actionbar_home_divider);
        if (homeDivider != null) {
            getToolBar().post(new Runnable() {
                @Override
                public void run() {
                    View btn = homeDivider.findViewById(R.id.toolbar_msg);
                    if (show) {
                        btn.setVisibility(View.VISIBLE);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NavigationHelper.startArbitrary(BasicActivity.this, new Tab2Fragment(), null);
                            }
                        });
                    } else {
                        // INVISIBLE keeps the button's space, so the title layout does not shift.
                        btn.setVisibility(View.INVISIBLE);
                    }
                }
            });

        }
    }

    /**
     * 展示跳转到老师的按钮
     *
     * @param show
     */
    public void showToLiveBtn(boolean show) {
        // Unlike the other buttons, this one is looked up directly in the toolbar and hidden with
        // GONE. The click handler is attached whether it is shown or not.
        View toLive = getToolBar().findViewById(R.id.btn_to_teachers);
        if (toLive != null) {
            toLive.setVisibility(show ? View.VISIBLE : View.GONE);
            toLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.startArbitrary(BasicActivity.this, new TeacherCourseListFragment(), null);
                }
            });
        }
    }



    /**
     * 展示设置按钮
     *
     * @param show
     */
    public void showSetting(boolean show) {
        // Same lookup and INVISIBLE rule as the message button, but applied at once rather than
        // posted.
        View homeDivider = getToolBar().findViewById(R.id.actionbar_home_divider);
        if (homeDivider != null) {
            View btn = homeDivider.findViewById(R.id.buttom_setting);
            if (show) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationHelper.startArbitrary(BasicActivity.this, new SettingFragment(), null);
                    }
                });
            } else {
                btn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 展示返回键
     *
     * @param enabled
     */
    public void setHomeButtonEnabled(boolean enabled) {
        // Does nothing without a support action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);

            if (getToolBar() != null) {
                // updateTitle picks its layout from this divider's visibility. The title is
                // therefore applied again below, to move it between the action bar title and the
                // custom TextView.
                getToolBar().findViewById(R.id.actionbar_home_divider).setVisibility(enabled ? View.VISIBLE : View.GONE);
                CharSequence current = getSupportActionBar().getTitle();
                TextView customTitle = (TextView) getToolBar().findViewById(R.id.toolbar_title);
                // While the custom title is in use, the action bar title was set to an empty
                // string, so the text is read back from the custom TextView.
                if (TextUtils.isEmpty(current) && customTitle != null) {
                    current = customTitle.getText();
                }
                // No uId is passed, so this path does not look up a user label again.
                updateTitle(String.valueOf(current), null);
            }
        }
    }

    /**
     * With the home divider visible, the action bar title is blanked and the text goes into
     * toolbar_title, which is then truncated, centred and followed by the label and mute icon.
     * Otherwise the text goes straight to the action bar title. An exception is logged, leaving
     * the title as far as it got.
     */
    private void updateTitle(final String title, final String uId) {
        try {
            View homeDivider = getToolBar().findViewById(R.id.actionbar_home_divider);
            if (homeDivider != null && homeDivider.getVisibility() == View.VISIBLE) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("");
                }
                final TextView textView = (TextView) getToolBar().findViewById(R.id.toolbar_title);
                textView.setText(title);
                if (!TextUtils.isEmpty(title)) {
                    // Measurement and positioning are posted, so getLocationOnScreen is read on a
                    // later pass than setText. An empty title skips them entirely.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final TextView txtLabel = (TextView) getToolBar().findViewById(R.id.text_user_label);
                                float labelW = 0f;
                                int TITLE_MAX_W = BasicActivity.this.TITLE_MAX_W;
                                int TITLE_MAX_LITTER = BasicActivity.this.TITLE_MAX_LITTER;
                                if (!TextUtils.isEmpty(uId)) {
                                    User user = User.queryById(uId);
                                    // The label view is made visible only when the user exists and
                                    // has labels. A shown label is then sized with 16dp of padding
                                    // added to its text width.
                                    if (txtLabel != null && user != null && user.mLabels != null && user.mLabels.size() > 0) {
                                        txtLabel.setVisibility(View.VISIBLE);
                                        TextPaint textPaint1 = txtLabel.getPaint();
                                        for (Label l : user.mLabels) {
                                            txtLabel.setText(l.mName);
                                            labelW = textPaint1.measureText(l.mName) + CommonUtils.dpToPx(16);
                                            // These limits are local copies of the fields, so
                                            // each call starts again from the defaults. Example:
                                            // with an 80px label plus 16dp padding, the width is
                                            // lowered by that amount and the character limit by 2.
                                            TITLE_MAX_W = (int) (TITLE_MAX_W - labelW);
                                            TITLE_MAX_LITTER = TITLE_MAX_LITTER - 2;

                                            final GradientDrawable d1 = (GradientDrawable) txtLabel.getBackground();
                                            if (d1 != null) {
                                                try {
                                                    // An unreadable colour string is logged, and the
                                                    // label keeps its current background colour.
                                                    d1.setColor(Color.parseColor(l.mColor));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Only the user's first label is used.
                                            break;
                                        }
                                    }
                                }

                                int[] loc = new int[2];
                                textView.getLocationOnScreen(loc);
                                TextPaint textPaint = textView.getPaint();
                                float textPaintWidth = textPaint.measureText(title);
                                // The title is cut only when it is both wider than the budget and
                                // longer than the character floor. The loop grows a prefix from
                                // the floor, adding "..." each time, and stops at the first one
                                // whose width reaches the budget. With floor 10 it tries 10, 11, …
                                // characters. If none reaches it, the loop ends with the whole
                                // title plus "...". textPaintWidth is left holding the width of
                                // the last candidate, and that width is used for positioning
                                // below.
                                if (textPaintWidth > TITLE_MAX_W && title.length() > TITLE_MAX_LITTER) {
                                    String res = title;
                                    for (int i = TITLE_MAX_LITTER, count = title.length(); i <= count; i++) {
                                        res = title.substring(0, i) + "...";
                                        textPaintWidth = textPaint.measureText(res);
                                        if (textPaintWidth >= TITLE_MAX_W) {
                                            break;
                                        }
                                    }
                                    textView.setText(res);
                                }
                                // Half the label width is taken off, so the title and label are
                                // centred as a pair. For example, a 1080px screen, a view at x=200
                                // and a 300px title give 540−200−150=190, and a 100px label lowers
                                // that to 140.
                                int left = getLeftPadding(loc[0], textPaintWidth) - ((int) (labelW / 2f));
                                textView.setPadding(left, 0, 0, 0);

                                if (txtLabel != null && txtLabel.getVisibility() == View.VISIBLE) {
                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) txtLabel.getLayoutParams();
                                    // Puts the label 5dp to the right of where the padded title
                                    // text ends.
                                    lp.leftMargin = (int) textPaintWidth + left + CommonUtils.dpToPx(5);
                                    txtLabel.setLayoutParams(lp);
                                }

                                View view = getToolBar().findViewById(R.id.mute_notify);
                                if (view != null) {
                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                    // Puts the mute icon after both the title and the label with a
                                    // 5dp gap. labelW is 0 when no label was measured.
                                    lp.leftMargin = (int) labelW + left + (int) textPaintWidth + CommonUtils.dpToPx(5);
                                    view.setLayoutParams(lp);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the padding that puts the centre of text of width textW at the screen's horizontal
     * centre, given the view's left edge on screen. For example, 720px screen, left 100, text 200
     * gives 360−100−100=160. The result is negative when the view starts to the right of that
     * point.
     */
    private int getLeftPadding(int left, float textW) {
        int m = CommonUtils.getScreenWidth() / 2;
        float textWSub = textW / 2;
        return (int) (m - left - textWSub);
    }


    /**
     * 设置对话框
     *
     * @param message
     * @param finish
     */
    public void setPermissionDialog(int message, final boolean finish) {
        // message is a string resource whose format placeholder receives AppConfig's getAppNameCn
        // value. A call made while mDialog is showing is ignored, so when several denials arrive
        // together only the first message appears.
        if (this.isAlive) {
            // 如果dialog 为null，或者dialog 未显示
            if (mDialog == null || !mDialog.isShowing()) {
                String msg = String.format(getString(message), AppConfig.getInstance().getAppNameCn());
                mDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyle))
                        .setTitle(R.string.pesmission_request)
                        .setMessage(msg)
                        .setPositiveButton(R.string.to_set, (dialog, which) -> onSettingsDialogClick(finish, dialog, which))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> onCancelDialogClick(finish, dialog, which))
                        .create();

                // Cancelling the dialog, for example with Back, finishes the activity just as the
                // buttons do when finish is true.
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (finish) {
                            BasicActivity.this.finish();
                        }
                    }
                });
                mDialog.show();
            }
        }
    }

    final void onSettingsDialogClick(boolean finish, DialogInterface dialog, int which) {
        // Opens the system app-management settings screen by its action string before this
        // activity may finish.
        Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
        startActivity(intent);
        dialog.dismiss();
        if (finish) {
            finish();
        }
    }

    final void onCancelDialogClick(boolean finish, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (finish) {
            finish();
        }
    }

    /**
     * lifecycle
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dialogs are dismissed before the window goes away. isAlive is cleared last, so later
        // permission callbacks build no new dialog.
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
        dismissProgressDialog();

        this.isAlive = false;
    }

    /**
     * 显示输入法
     */
    protected void showSoftInput() {
        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // This toggles rather than shows: if the keyboard is already open, the call closes it.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示输入法
     */
    protected void showSoftInput(View view) {
        // Focus is taken even in touch mode before the input method is asked to show, because the
        // keyboard attaches to the focused view.
        view.requestFocus();
        view.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * 关闭输入法
     */
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the window token of the content root, so it works no matter which view in the
        // activity has focus.
        View view = findViewById(android.R.id.content);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 关闭输入法
     *
     * @param v
     */
    protected void hideSoftInput(View v) {
        if (v != null) {
            v.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected void hideSoftInput(Dialog d) {
        if (d != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Nothing is hidden if the dialog currently has no focused view.
            View focus = d.getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        } else {
            // With no dialog, it falls back to hiding the keyboard from the activity's own window.
            hideSoftInput();
        }
    }


    protected void checkCameraAudioPermission() {
        try {
            // Asks for camera, microphone and storage write together. The outcome arrives later in
            // onPermissionsChecked, and nothing happens when all are granted.
            Dexter.withActivity(this)
                    .withPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            List<PermissionDeniedResponse> responses = report.getDeniedPermissionResponses();
                            if (responses == null) {
                                return;
                            }
                            if (responses.size() == 0) {
                                return;
                            }

                            // Exactly two denials get one combined message, whichever two they
                            // are. One or three denials go through the loop, where only the first
                            // dialog appears.
                            if (responses.size() == 2) {
                                BasicActivity.this.setPermissionDialog(R.string.camera_radio_request_content, false);
                            } else {
                                for (PermissionDeniedResponse res : responses) {
                                    if (android.Manifest.permission.CAMERA.equals(res.getRequestedPermission().getName())) {
                                        BasicActivity.this.setPermissionDialog(R.string.camera_request_content, false);
                                    } else if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(res.getRequestedPermission().getName())) {
                                        BasicActivity.this.setPermissionDialog(R.string.storage_request_content, false);
                                    } else if (android.Manifest.permission.RECORD_AUDIO.equals(res.getRequestedPermission().getName())) {
                                        BasicActivity.this.setPermissionDialog(R.string.radio_request_content, false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Goes straight on to the system prompt without showing a rationale.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showPhotoPicker() {
        // Below Android M, permissions are granted at install time, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity(this)
                    .withPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            List<PermissionDeniedResponse> responses = report.getDeniedPermissionResponses();
                            // No denials means both permissions were granted and the picker opens.
                            // Any denial keeps it closed and shows a permission dialog instead.
                            if (responses == null || responses.size() == 0) {
                                initPhotoPicker();
                            } else if (responses.size() == 2) {
                                BasicActivity.this.setPermissionDialog(R.string.camera_storage_request_content, false);
                            } else {
                                for (PermissionDeniedResponse res : responses) {
                                    if (android.Manifest.permission.CAMERA.equals(res.getRequestedPermission().getName())) {
                                        BasicActivity.this.setPermissionDialog(R.string.camera_request_content, false);
                                    } else if (android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(res.getRequestedPermission().getName())) {
                                        BasicActivity.this.setPermissionDialog(R.string.storage_request_content, false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            initPhotoPicker();
        }
    }

    private void initPhotoPicker() {
        // Allows up to 9 photos, with a camera entry and GIFs. The picker's result comes back
        // under REQUEST_CODE_GALLERY.
        me.iwf.photopicker.PhotoPicker.builder()
                .setPhotoCount(9)
                .setShowCamera(true)
                .setShowGif(true)
                .start(this, REQUEST_CODE_GALLERY);
    }
}
