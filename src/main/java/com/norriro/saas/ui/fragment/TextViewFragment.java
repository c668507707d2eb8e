/*
 * Shows a passed text in a TextView, choosing between two layouts by the text, turning links in it
 * into spans and optionally setting the activity title. setArguments must run before the view is
 * created, since createContentView picks the layout from text and onViewCreated displays it. A
 * long press on the text opens a bottom sheet menu whose copy item puts the shown text on the
 * clipboard, after which the sheet is closed.
 */
package com.norriro.saas.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.norriro.saas.R;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.TextHelper;

/**
 * 文字条目查看Fragment
 */
public class TextViewFragment extends BasicFragment {

    @Bind(R.id.textview)
    TextView textView;

    private String actionBarTitle;
    /**
     * Default when no text argument is given; showTextMenu compares against the same string, so
     * this placeholder never offers the copy menu.
     */
    private String text = getResString(R.string.no_input);

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            // An explicit null under this key replaces the default.
            if (bundle.containsKey("bundle_params_key_string_text")) {
                text = bundle.getString("bundle_params_key_string_text");
            }
            if (bundle.containsKey("bundle_params_actionbar_title")) {
                actionBarTitle = bundle.getString("bundle_params_actionbar_title");
            }
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Calling equals on the resource string keeps a null text safe; only text exactly equal to
        // cant_distinguish_qr gets fragment_textview1, and anything else gets fragment_textview.
        if (getResString(R.string.cant_distinguish_qr).equals(text)) {
            rootView = inflater.inflate(R.layout.fragment_textview1, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_textview, container, false);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * The listener is set here, after createContentView has bound textView; when showTextMenu
     * returns false, the long press is left unconsumed.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        //处理长按事件
        textView.setOnLongClickListener(v -> showTextMenu(v));
    }

    /**
     * 长按文本后展示菜单
     * @param v textView
     * @return 是否已展示菜单
     */
    final boolean showTextMenu(View v) {
        // Empty text and the no_input placeholder both return false without showing a sheet.
        if (!TextUtils.isEmpty(textView.getText()) && !textView.getText().toString().equals(getResString(R.string.no_input))) {
            CustomMenuSheetView menuSheetView =
                    new CustomMenuSheetView(getBasicActivity(), CustomMenuSheetView.MenuSheetType.LIST,
                            getResString(R.string.text_25),
                            item -> handleMenuItem(item));
            menuSheetView.inflateMenu(R.menu.moment_text_menu);

            getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
            return true;
        }

        return false;
    }

    /**
     * 菜单选择处理
     *
     * @param item 选中的菜单项
     * @return 始终为 true
     */
    boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.copy_to_clipboard: //复制到剪贴板
                // Copies the TextView's current content as a plain string, so the link spans added
                // in onViewCreated are not carried over.
                ImageUriUtils.copyToClipboard(textView.getText().toString());
                break;
        }
        // The sheet is closed only if isSheetShowing() reports it open, so a repeated call does nothing.
        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
            getBasicActivity().getBottomSheetLayout().dismissSheet();
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With null or empty text the layout's own text stays; otherwise linkify gets the TextView
        // and a builder of the text, and the builder it returns is what is shown.
        if (!Strings.isNullOrEmpty(text)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            spannableStringBuilder = TextHelper.linkify(textView, spannableStringBuilder);
            textView.setText(spannableStringBuilder);
        }

        if (!TextUtils.isEmpty(actionBarTitle)) {
            getBasicActivity().setTitle(actionBarTitle);
        }
    }

}
