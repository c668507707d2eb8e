/*
 * EditText that draws its text as one character per square cell, for short numeric code entry.
 * readAttributes converts spacing and bottom offset to pixels and takes the cell count from
 * android:maxLength. It also disables selection menus and keeps the caret at the end.
 * onSizeChanged then computes square cell rectangles along the bottom edge, and onDraw paints an
 * optional cell drawable and the centered characters into them. The one-argument constructor skips
 * readAttributes, so spacing stays in raw pixels and no cell drawable or click handling is set.
 */
package com.norriro.saas.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norriro.saas.R;
import com.norriro.saas.utils.StyledTextBuilder;

public class NumberCodeView extends EditText {

    private Drawable cellDrawable;
    private Paint textPaint;
    private Paint highlightPaint;
    private ColorStateList textColors;

    // attrs
    private float cellSpacing = 24;
    /**
     * A float so the width math below stays fractional. The loops compare int indices against it.
     */
    private float cellCount = 4;
    private float bottomOffset = 10;
    private int maxLength = 4;

    // fields
    private float cellWidth;
    /**
     * Built in onSizeChanged and read by onDraw, so drawing relies on a size having been assigned
     * first.
     */
    private RectF[] cellRects;
    private float[] cellBottoms;
    private Rect textBounds = new Rect();
    private boolean highlightLast = false;

    private View.OnClickListener clickListener;

    public NumberCodeView(Context context) {
        super(context);
        textPaint = new Paint(getPaint());
        highlightPaint = new Paint(getPaint());
    }

    public NumberCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public NumberCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NumberCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The defaults are dp values. They are scaled to pixels first so they can serve as
        // fallbacks for getDimension, which returns pixels. Example: density 3 turns 24 into 72
        // px.
        float multi = context.getResources().getDisplayMetrics().density;
        cellSpacing = cellSpacing * multi;
        bottomOffset = bottomOffset * multi;

        // Read by raw index into the PinEntryEditText styleable: 0 is spacing, 1 is bottom offset,
        // 2 is the cell drawable.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PinEntryEditText, 0, 0);
        try {
            cellSpacing = ta.getDimension(0, cellSpacing);
            bottomOffset = ta.getDimension(1, bottomOffset);
            cellDrawable = ta.getDrawable(2);
        } finally {
            ta.recycle();
        }

        // Copies of the view's own paint, so font and size match the text. Colors are set later in
        // onSizeChanged.
        textPaint = new Paint(getPaint());
        highlightPaint = new Paint(getPaint());

        // Removes the default EditText background so only the cells are drawn.
        setBackgroundResource(0);

        // Read straight from the raw XML attribute, defaulting to 4. The cell count is fixed here,
        // so a length changed in code later does not change the number of cells.
        maxLength = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "maxLength", 4);
        cellCount = maxLength;

        // disable text selection
        super.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            @Override public void onDestroyActionMode(ActionMode mode) { }
            @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }
            @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
        });

        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the selection to the end on every tap keeps input appending after the
                // last filled cell. After that, the listener stored by setOnClickListener runs.
                NumberCodeView.this.setSelection(getText().length());
                if (clickListener != null) clickListener.onClick(v);
            }
        });

        super.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NumberCodeView.this.setSelection(getText().length());
                // Returning true consumes the long press, so no text selection starts.
                return true;
            }
        });


        getPaint().getTextBounds("|", 0, 1, textBounds);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Colors are copied here rather than at construction, so a text color set in between is
        // used for drawing.
        textColors = getTextColors();
        if(textColors!=null) {
            highlightPaint.setColor(textColors.getDefaultColor());
            textPaint.setColor(textColors.getDefaultColor());
        }

        int availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        // A negative spacing makes each gap as wide as a cell, so n cells and n-1 gaps share the
        // width. Example: 4 cells in 700 px gives 700 / 7 = 100 px cells. Otherwise the fixed gaps
        // are subtracted first: 700 - 72 * 3 = 484, giving 121 px cells.
        if (cellSpacing < 0) {
            cellWidth = (availableWidth / (cellCount * 2 - 1));
        } else {
            cellWidth = (availableWidth - (cellSpacing * (cellCount - 1))) / cellCount;
        }

        cellRects = new RectF[(int) cellCount];
        cellBottoms = new float[(int) cellCount];

        int startX = getPaddingLeft();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < cellCount; i++) {
            // Cells are squares of side cellWidth, sitting on the bottom padding edge. If the view
            // is shorter than cellWidth, their tops extend above the content area.
            cellRects[i] = new RectF(startX, bottom - cellWidth,
                    startX + cellWidth, bottom);
            if (cellSpacing < 0) {
                // startX is truncated to an int at each step, so fractional widths lose up to a
                // pixel per cell.
                startX = (int) (startX + cellWidth * 2);
            } else {
                startX = (int) (startX + (cellWidth + cellSpacing));
            }

            cellBottoms[i] = (cellRects[i].bottom - bottomOffset);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Stores the caller's listener. It runs only through the internal click listener that
        // readAttributes installs via super.
        this.clickListener = l;
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        // The selection-blocking callback was installed through super in readAttributes. Any later
        // replacement is rejected with an exception.
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();

        int textLength = text.length();
        float[] textWidths = new float[textLength];
        getPaint().getTextWidths(text, 0, textLength, textWidths); // don't measure more text than necessary
        // The bounds of an "8" at the current text size give the glyph half-height used to center
        // digits vertically.
        Rect rectSize = StyledTextBuilder.measureTextBounds(getTextSize(), "8");
        float subh = (float) (rectSize.bottom - rectSize.top)/2;
        for (int i = 0; i < cellCount; i++) {
            if (cellDrawable != null) {
                // The cell just after the last typed character, at index textLength, is marked as
                // the next cell.
                updateDrawableState(i == textLength);
                cellDrawable.setBounds((int) cellRects[i].left, (int) cellRects[i].top,
                        (int) cellRects[i].right, (int) cellRects[i].bottom);
                cellDrawable.draw(canvas);
            }
            if (textLength > i) {
                // The baseline sits half a glyph height below the cell's vertical center. Example:
                // a cell spanning 100 to 200 with subh 20 gives 200 - (50 - 20) = 170.
                float bottom = cellRects[i].bottom - ((cellRects[i].bottom-cellRects[i].top)/2 - subh);
                // Horizontal center of the cell; the character's own measured width is halved and
                // subtracted so it is centered.
                float middle = cellRects[i].left + cellWidth / 2;
                if (highlightLast && i == textLength-1) {
                    canvas.drawText(text, i, i + 1, middle - textWidths[i] / 2, bottom, highlightPaint);
                } else {
                    canvas.drawText(text, i, i + 1, middle - textWidths[i] / 2, bottom, textPaint);
                }
            }
        }
    }

    /**
     * setState replaces the whole state set. The second call therefore leaves the next cell with
     * state_selected only, not focused plus selected.
     */
    private void updateDrawableState(boolean isNext) {
        // set the state, so the color will be picked up
        cellDrawable.setState(new int[] {android.R.attr.state_focused });

        if(isNext) cellDrawable.setState(new int[]{android.R.attr.state_selected});
    }

    public void showKeyboard() {
        // Focus is requested first so the input method attaches to this view.
        NumberCodeView.this.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
        imm.showSoftInput(NumberCodeView.this, InputMethodManager.SHOW_FORCED);
    }
}
