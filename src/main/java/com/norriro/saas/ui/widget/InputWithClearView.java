/*
 * A text field paired with a clear button. The layout is inflated into this view, then a text
 * watcher shows the button only while the field holds text, and a tap on the button empties the
 * field. The constructor must find the views before wiring listeners, because both listeners use
 * them.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norriro.saas.R;

public class InputWithClearView extends LinearLayout {

    private EditText editText;
    private ImageView clearButton;

    public InputWithClearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputWithClearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        findViews();

        setupListeners();
    }

    private void findViews() {
        // Inflating with this view as root attaches the layout's children to it, so the ids are
        // looked up among its own children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_input_with_clear, this);

        editText = (EditText) rootView.findViewById(R.id.edit_input);
        clearButton = (ImageView) rootView.findViewById(R.id.image_clear);
    }

    private void setupListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the button's space, so the field's width does
                // not change as text is typed or cleared.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires the watcher above, which hides the button again.
                editText.setText(null);
            }
        });
    }

    public void setContentText(CharSequence text) {
        editText.setText(text);
    }

    /**
     * Copies the current text as a plain String, dropping any spans.
     */
    public String getContentText() {
        return editText.getText().toString();
    }
}
