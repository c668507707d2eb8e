/*
 * A LinearLayout composite that inflates an input field, a clear button, an underline and a
 * country-code label into itself once inflation finishes. The constructor reads the hint, focus
 * color and text size before any child exists, and onFinishInflate applies them and wires the
 * listeners. Typing toggles the clear button and forwards the text to an optional
 * TextChangeListener. Clearing notifies an optional ClickListener before emptying the field and
 * the country code. inputField and the other children are assigned only in onFinishInflate, so the
 * country-code and keyboard methods rely on it having run.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norriro.saas.R;

public class EditTextView extends LinearLayout {

	private EditText inputField;
	private ImageButton clearButton;
	private String hint;
	private int textSize;
	private View underLine;
	private TextView countryCodeView;
	@ColorInt
	private int focusColor;

	public EditTextView(Context context) {
		this(context, null);
	}

	public EditTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int defaultDivideColor = getResources().getColor(R.color.underline_selected);
		// Attributes are read by index 0, 1 and 2, so their order in the styleable decides which
		// one is the hint, the focus color and the text size.
		TypedArray mType = context.obtainStyledAttributes(attrs, R.styleable.EditTextView, defStyle, 0);
		CharSequence hintText = mType.getText(0);
		hint = hintText != null ? hintText.toString() : null;
		// Falls back to the underline_selected color when the layout gives no focus color.
		focusColor = mType.getColor(1, defaultDivideColor);
		// The fallback is 16 scaled pixels converted to pixels, and setTextSize later applies the
		// value as pixels.
		textSize = (int) mType.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		mType.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// attachToRoot true adds the layout's views as children of this view, so the findViewById
		// calls below resolve inside it.
		LayoutInflater.from(getContext()).inflate(R.layout.view_edit_input, this, true);
		inputField = (EditText) findViewById(R.id.ed_input);
		clearButton = (ImageButton) findViewById(R.id.img_clear);
		underLine = findViewById(R.id.underLine);
		countryCodeView = (TextView) findViewById(R.id.tv_country_code);
		if (!TextUtils.isEmpty(hint)) {
			inputField.setHint(hint);
		}
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		inputField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus paints the underline in focusColor, and losing focus restores
				// underline_default.
				if (v.getId() == R.id.ed_input && hasFocus) {
					underLine.setBackgroundColor(focusColor);
				} else {
					underLine.setBackgroundResource(R.color.underline_default);
				}
			}
		});
		inputField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while text is present: typing one character makes it
				// visible, and deleting back to empty hides it.
				if (s.toString().length() > 0) {
					clearButton.setVisibility(VISIBLE);
				} else {
					clearButton.setVisibility(GONE);
				}
				if (s != null && textWatcher != null) {
					textWatcher.onTextChanged2(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the field is emptied, so it can still read the old text
				// through getTextContent.
				if (clickListener != null) {
					clickListener.onClear();
				}
				// setText(null) fires onTextChanged with empty text, which hides the button and
				// forwards the empty text to textWatcher.
				inputField.setText(null);
				countryCodeView.setText(null);
				clearButton.setVisibility(GONE);
			}
		});
	}

	public String getTextContent() {
		if (inputField != null) {
			return inputField.getText().toString();
		}
		// Returns null, not an empty string, when called before onFinishInflate.
		return null;
	}

	public void setHintContent(String content) {
		if (inputField != null) {
			inputField.setHint(content);
		}
	}

	public void setInputType(int inputType) {
		if (inputField != null) {
			inputField.setInputType(inputType);
		}
	}

	public void setCountryCode(String countryCode) {
		countryCodeView.setText(countryCode);
	}

	public TextView getCountryCode() {
		return countryCodeView;
	}

	public void setPhoneInputVisible(boolean phoneInput) {
		if (phoneInput) {
			countryCodeView.setVisibility(VISIBLE);
		} else {
			countryCodeView.setVisibility(GONE);
		}
	}

	public void showKeyboard() {
		// Posting puts focus and the soft-input request on the view's message queue, so they run
		// 50 ms later instead of inside the caller.
		inputField.postDelayed(new Runnable() {
			@Override
			public void run() {
				inputField.requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
			}
		}, 50);

	}

	public void hideKeyboard() {
		inputField.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The field is focused first, and its window token tells the input method which
				// window's keyboard to hide.
				inputField.requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
			}
		}, 50);
	}

	/**
	 * Both listeners are optional, and each is checked for null before it is called.
	 */
	private TextChangeListener textWatcher;
	private ClickListener clickListener;

	public void setTextWatcher(TextChangeListener myTextWatcher) {
		textWatcher = myTextWatcher;
	}

	public void setTextClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface TextChangeListener {

		void onTextChanged2(CharSequence s);
	}

	public interface ClickListener {

		void onClear();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
