/*
 * Builds a prompt dialog with an optional icon, title, message and up to two buttons, each shown
 * only when its argument is present. newInstance packs the five values into arguments,
 * setArguments copies them into fields, and onViewCreated pushes each one into the bound views
 * before updateButtonVisibility decides which dividers and whether the button row appear. Message
 * text may contain anchor tags, which buildMessage turns into tappable spans that open
 * X5WebActivity with the link. A button tap runs the matching caller listener, if any, then
 * dismisses, and the dismissal notifies the dismiss listener.
 */
package com.norriro.saas.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.x5.X5WebActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomPromptDialog extends DialogFragment {
    private static final String EXTRA_IMG_ID = "extra_img_id";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_MESSAGE = "extra_message";
    private static final String EXTRA_LEFT_BUTTON_TEXT = "extra_left_txt";
    private static final String EXTRA_RIGHT_BUTTON_TEXT = "extra_right_txt";

    @Bind(R.id.img_title)
    ImageView mImgTitle;
    @Bind(R.id.txt_title)
    TextView mTxtTitle;
    @Bind(R.id.txt_msg)
    TextView mTxtMsg;
    @Bind(R.id.view_line)
    View mLine;
    @Bind(R.id.view_line1)
    View mLine1;
    @Bind(R.id.btn_left)
    Button mBtnLeft;
    @Bind(R.id.btn_right)
    Button mBtnRight;
    @Bind(R.id.layout_button)
    View mLayoutButton;

    private int imageResId;
    private String rightButtonText;
    private String leftButtonText;
    private String message;
    private String title;
    /**
     * Caller callbacks, read only when a button is tapped, so they can be set any time after
     * newInstance, before or after show.
     */
    private View.OnClickListener leftClickListener, rightClickListener;
    private DismissListener dismissListener;

    /**
     * Kept as fields so the button wiring in onViewCreated stays fixed while the caller listener
     * it forwards to can change; dismiss runs even when no listener is set.
     */
    private View.OnClickListener leftClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            }
            dismiss();
        }
    };

    private View.OnClickListener rightClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }
            dismiss();
        }
    };

    public static CustomPromptDialog newInstance(int resImageId, String title, String msg, String leftBtnTxt, String rightBtnTxt) {
        CustomPromptDialog dialog = new CustomPromptDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_IMG_ID, resImageId);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_MESSAGE, msg);
        bundle.putString(EXTRA_LEFT_BUTTON_TEXT, leftBtnTxt);
        bundle.putString(EXTRA_RIGHT_BUTTON_TEXT, rightBtnTxt);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // A missing image id becomes -1 and missing strings become null; setImage and the text
            // setters treat these, and empty strings, as absent.
            imageResId = args.getInt(EXTRA_IMG_ID, -1);
            title = args.getString(EXTRA_TITLE, null);
            message = args.getString(EXTRA_MESSAGE, null);
            leftButtonText = args.getString(EXTRA_LEFT_BUTTON_TEXT, null);
            rightButtonText = args.getString(EXTRA_RIGHT_BUTTON_TEXT, null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), R.layout.fragment_dialog_prompt, container);
        ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each setter only ever makes a view visible, so a view keeps its layout-defined state
        // when its value is absent; the button texts must be applied before updateButtonVisibility
        // reads their visibility.
        setImage(imageResId);
        setTitle(title);
        setMessage(message);
        setLeftButtonText(leftButtonText);
        setRightButtonText(rightButtonText);
        mBtnLeft.setOnClickListener(leftClickHandler);
        mBtnRight.setOnClickListener(rightClickHandler);
        updateButtonVisibility();
    }

    private void setImage(int resId) {
        // Only positive ids count, so both -1 and 0 leave the image view untouched.
        if (resId > 0) {
            mImgTitle.setVisibility(View.VISIBLE);
            mImgTitle.setImageResource(resId);
        }
    }

    private void setTitle(String titleText) {
        if (!TextUtils.isEmpty(titleText)) {
            mTxtTitle.setVisibility(View.VISIBLE);
            mTxtTitle.setText(titleText);
        }
    }

    private void setMessage(String messageText) {
        if (!TextUtils.isEmpty(messageText)) {
            mTxtMsg.setVisibility(View.VISIBLE);
            mTxtMsg.setText(buildMessage(messageText));
            // Without LinkMovementMethod the ClickableSpans from buildMessage would be drawn but
            // would never receive taps.
            mTxtMsg.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setLeftButtonText(String txt) {
        if (!TextUtils.isEmpty(txt)) {
            mBtnLeft.setVisibility(View.VISIBLE);
            mBtnLeft.setText(txt);
        }
    }

    private void setRightButtonText(String txt) {
        if (!TextUtils.isEmpty(txt)) {
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnRight.setText(txt);
        }
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    private void updateButtonVisibility() {
        // Example: left text "Cancel" with right text null shows mLine and the button row but not
        // mLine1, which appears only between two visible buttons; with no button text, nothing
        // here changes.
        if (mBtnRight.getVisibility() == View.VISIBLE || mBtnLeft.getVisibility() == View.VISIBLE) {
            mLine.setVisibility(View.VISIBLE);
            mLayoutButton.setVisibility(View.VISIBLE);
            if (mBtnRight.getVisibility() == View.VISIBLE && mBtnLeft.getVisibility() == View.VISIBLE) {
                mLine1.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    // Turns <a href="..."> tags into clickable spans; links without an http(s) address are left out
    private SpannableStringBuilder buildMessage(String msg) {
        // The pattern needs a double-quoted href; group 1 is the URL and group 2 the link text,
        // both matched lazily so several anchors in one message are found separately.
        Pattern pattern = Pattern.compile("<a[^>]+href=\\\"(.*?)\\\">(.*?)</a>");
        Matcher matcher = pattern.matcher(msg);
        int endRegion = 0;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String subRes;
        while (matcher.find()) {
            if (matcher.start() > endRegion) {
                subRes = msg.substring(endRegion, matcher.start());
                spannableStringBuilder.append(subRes);
            }

            endRegion = matcher.end();
            String hyperlink = matcher.group(0);
            String hyperlinkUrl = matcher.group(1);
            String hyperlinkText = matcher.group(2);

            if (hyperlinkUrl != null) {
                if (hyperlinkUrl.startsWith("http") || hyperlinkUrl.startsWith("https")) {
                    spannableStringBuilder.append(createClickableLink(hyperlinkText, hyperlinkUrl));
                }
            } else {
                spannableStringBuilder.append(hyperlink);
            }
        }

        // Copies whatever follows the last anchor, or the whole message when no anchor matched.
        if (endRegion < msg.length()) {
            subRes = msg.substring(endRegion, msg.length());
            spannableStringBuilder.append(subRes);
        }

        return spannableStringBuilder;
    }

    private SpannableString createClickableLink(String hyperlinkText, final String hyperlink) {
        SpannableString spannableStr = new SpannableString(hyperlinkText);
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundleLink = new Bundle();
                // The URL travels in the Intent extras under this fixed key, and startActivity
                // goes through the fragment, which must still be attached to its host when the
                // link is tapped.
                bundleLink.putString("bundle_params_string_key_link_address", hyperlink);
                Intent intent = new Intent(getContext(), X5WebActivity.class);
                intent.putExtras(bundleLink);
                startActivity(intent);
            }
        }, 0, spannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both spans cover the whole link text; the color span gives every link the same fixed
        // foreground color whatever the theme.
        spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00D377")), 0, spannableStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(CustomPromptDialog.this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
