package com.norriro.saas.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.norriro.saas.R;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.TextHelper;

/**
 * A vertical layout that shows a text which can be expanded and collapsed. It holds three views:
 * <p>
 * <pre>
 * contentText  - displays the text content
 * toggleButton - text button that expands/collapses the content
 * toggleImage  - image button that expands/collapses the content (used when showButtonImg is set)
 * </pre>
 * </p>
 * <p>
 * When the text has more lines than collapsedLines, one of the toggles becomes visible and the text is
 * limited to collapsedLines while collapsed.
 * </p>
 */

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Tag for logging in this class.
     */
    private static final String TAG = ExpandableTextView.class.getSimpleName();

    /**
     * Listener invoked when the text block is expanded or collapsed.
     */
    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * Starts collapsed. bind() overwrites this from the stored status for the item's position.
     */
    private boolean isCollapsed = true; // Default is true

    /**
     * Keyed by position, so a recycled view can restore each item's collapsed state. Stays null
     * until bind() is called.
     */
    private SparseBooleanArray collapsedStatus;
    private int position; // Key of this item in collapsedStatus

    /**
     * Full text height with compound padding, taken in onMeasure while max lines is unlimited. It
     * is the target text height when expanding.
     */
    private int textHeight = 20;
    /**
     * Layout height minus text height, which is the space taken by the toggle and padding. The
     * animation takes it off the layout height to get the text's max height.
     */
    private int heightOffset;
    /**
     * Measured height of the collapsed layout, used as the target when collapsing.
     */
    private int collapsedHeight;

    private int collapsedLines = 6; // Default is 6
    private String expandText; // Text to be shown when text can be expanded
    private String collapseText; // Text to be shown when text can be collapsed
    private int animationDuration = 0; // Default is 0ms
    private float textAlpha = 1f; // Alpha of the text when the animation starts

    private OnExpandStateChangeListener expandStateListener;
    private OnClickListener customClickListener;

    private boolean needsCollapse;
    private boolean isAnimating;

    protected EmojiconTextView contentText;
    protected TextView toggleButton;
    protected ImageView toggleImage;

    private boolean showButtonImg = false;

    private int imagePaddingBottom = CommonUtils.dpToPx(20);

    /**
     * Instantiates a new expandable text view.
     *
     * @param context the context
     */
    public ExpandableTextView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new expandable text view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default toggle labels. setExpandAndCollapseText() can replace them later.
        expandText = getContext().getResources().getString(R.string.text_130);
        collapseText = getContext().getResources().getString(R.string.text_330);

        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        expandText = getContext().getResources().getString(R.string.text_130);
        collapseText = getContext().getResources().getString(R.string.text_330);

        init();
    }

    /**
     * Sets the texts shown on the toggle button when collapsed and expanded, and the listener of the toggle button.
     * A resource id of 0 or less sets an empty text.
     */
    public void setExpandAndCollapseText(int expandTextRES, int collapseTextRES, View.OnClickListener l) {
        // A resource id of 0 or less gives an empty label. The new labels appear only on the next
        // toggle or bind().
        if (expandTextRES <= 0) {
            expandText = "";
        } else {
            expandText = getContext().getResources().getString(expandTextRES);
        }
        if (collapseTextRES <= 0) {
            collapseText = "";
        } else {
            collapseText = getContext().getResources().getString(collapseTextRES);
        }
        customClickListener = l;
        // Replaces this view's own onClick on the text button, so the button stops toggling unless
        // the listener calls onClick.
        toggleButton.setOnClickListener(customClickListener);
    }

    public void setShowButtonImg(boolean bln) {
        showButtonImg = bln;
    }

    @Override
    public void setOrientation(int orientation) {
        // Expand and collapse only adjust heights, so a horizontal layout is rejected.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException(
                    "ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View view) {
        // When neither toggle is shown, the text fits in collapsedLines and there is nothing to
        // toggle.
        if (toggleButton.getVisibility() != View.VISIBLE && toggleImage.getVisibility() != View.VISIBLE) {
            return;
        }

        isCollapsed = !isCollapsed;

        toggleButton.setText(isCollapsed ? expandText : collapseText);
        toggleImage.setImageResource(isCollapsed ? R.mipmap.icon_to_expand : R.mipmap.icon_to_collapse);

        // Store collapsed status
        if (collapsedStatus != null) {
            // Saved so that bind() restores the state when this item is shown again.
            collapsedStatus.put(position, isCollapsed);
        }

        // Blocks child touches through onInterceptTouchEvent until onAnimationEnd clears it.
        isAnimating = true;

        ExpandAnimation expandAnimation;
        if (isCollapsed) {
            // Collapsing returns to the height recorded in onMeasure.
            expandAnimation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // Expanding grows the layout by the hidden part of the text. For example, layout 200,
            // text 150 and full text 400 gives 450.
            expandAnimation = new ExpandAnimation(this, getHeight(), getHeight() + textHeight - contentText.getHeight());
        }
        // Keeps the final height once the animation ends.
        expandAnimation.setFillAfter(true);
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                applyAlphaAnimation(contentText, textAlpha);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                isAnimating = false;

                if (expandStateListener != null) {
                    expandStateListener.onExpandStateChanged(
                            contentText, !isCollapsed);
                }
            }
        });

        // Cancels any running animation so two height animations never overlap.
        clearAnimation();
        startAnimation(expandAnimation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While expanding or collapsing, we doesn't handle any touch event.
        return isAnimating;
    }

    @Override
    protected void onFinishInflate() {
        // Child views are created only here, so every method that touches them needs the view
        // inflated from XML first.
        findViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The collapse work runs once after each setText(). Later measures take the plain path.
        if (!needsCollapse || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Setting the any visibility, will trigger layout change.
        // To minimize the impact on performance, only changes visibility when required.
        needsCollapse = false;
        // Only when this TextView is visible, it needs collapse.
        toggleButton.setVisibility(GONE);
        toggleImage.setVisibility(GONE);
        // Unlimited lines are needed to count all lines and measure the full text height.
        contentText.setLineSpacing(0f, 1.2f);
        contentText.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With the image toggle, the bottom padding leaves the same space the image's own bottom
        // padding would take.
        if (showButtonImg) {
            setPadding(0, 0, 0, imagePaddingBottom);
        }
        // The text fits, so both toggles stay hidden and no collapse is applied.
        if (contentText.getLineCount() <= collapsedLines) {
            return;
        }

        textHeight = getTextHeight(contentText);

        // The collapsed layout
        if (isCollapsed) {
            contentText.setMaxLines(collapsedLines);

        }
        if (showButtonImg) {
            toggleImage.setVisibility(View.VISIBLE);
            // The image now provides the bottom space through its own padding.
            setPadding(0, 0, 0, 0);
        } else {
            toggleButton.setVisibility(View.VISIBLE);
        }

        // Re-measure with new setup
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isCollapsed) {
            // Gets the margin between the TextView's maximum height and the height of entire View.
            // Saves it for use when animating the expanding of textView.
            contentText.post(() -> updateHeightOffset());
            collapsedHeight = getMeasuredHeight();
        } else {
            // Expanded: derive the collapsed height from the height of the first collapsedLines lines.
            contentText.post(() -> updateHeightOffset());
            collapsedHeight = getMeasuredHeight() - textHeight
                    + contentText.getLayout().getLineTop(collapsedLines)
                    + contentText.getCompoundPaddingTop() + contentText.getCompoundPaddingBottom();
        }
    }

    final void updateHeightOffset() {
        heightOffset = getHeight() - contentText.getHeight();
    }

    /**
     * Set a listener that will be invoked when the text block is expanded or collapsed.
     * Also see {@link OnExpandStateChangeListener}.
     *
     * @param listener Listener to set
     */
    public void setOnExpandStateChangeListener(
            @Nullable OnExpandStateChangeListener listener) {
        this.expandStateListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Long clicks go to the text, not to this layout.
        this.contentText.setOnLongClickListener(l);
    }

    public void setMovementMethod(MovementMethod movementMethod) {
        if(contentText != null)
            contentText.setMovementMethod(movementMethod);
    }

    /**
     * Sets the text to display. The view is hidden when the text is empty.
     *
     * @param text the text to display
     */
    public void setText(@Nullable CharSequence text) {
        // Makes the next onMeasure re-check the line count and toggle visibility.
        needsCollapse = true;
        // Size and color are reset on every call and override any XML styling.
        contentText.setTextSize(15);
        contentText.setTextColor(Color.parseColor("#18344B"));
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        builder = TextHelper.linkify(contentText, builder);
        contentText.setText(builder);
        // The whole widget is hidden for empty text.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Binds the text and restores the collapsed status stored for the given position.
     *
     * @param text            the text to display
     * @param collapsedStatus SparseBooleanArray object to store collapsed status
     * @param position        position of current item to store different status for different item
     */
    public void bind(@Nullable CharSequence text,
                     @NonNull SparseBooleanArray collapsedStatus,
                     int position) {
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        // Positions never stored count as collapsed.
        boolean isCollapsed = collapsedStatus.get(position, true);
        // A recycled view may still be animating another item's height.
        clearAnimation();
        this.isCollapsed = isCollapsed;
        toggleButton.setText(this.isCollapsed ? expandText : collapseText);
        toggleImage.setImageResource(this.isCollapsed ? R.mipmap.icon_to_expand : R.mipmap.icon_to_collapse);
        setText(text);
        // Undoes the fixed height written by ExpandAnimation. This needs layout params, so the
        // view must already be in a parent.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    public void setTextIsSelectable(boolean selectable) {
        if(contentText != null) {
            contentText.setTextIsSelectable(selectable);
        }
    }

    public void setTextClickListener(OnClickListener l) {
        if(contentText != null) {
            contentText.setOnClickListener(l);
        }
    }

    @Nullable
    public CharSequence getText() {
        // Returns "" before the views are created.
        return contentText == null ? "" : contentText.getText();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Stays hidden until setText() gets non-empty text.
        setVisibility(View.GONE);
    }

    /**
     * Creates the text view and the toggle views and adds them to this layout.
     */
    private void findViews() {
        contentText = new EmojiconTextView(getContext());
        contentText.setTextIsSelectable(true);

        LayoutParams textLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ViewTreeObserver vto = contentText.getViewTreeObserver();
        // In text-button mode, after each layout the displayed text itself is cut to the first six
        // lines, whatever collapsedLines is. Expanding then shows no more than six lines.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Without the image toggle, cut the text to its first 6 lines
                if (!showButtonImg) {
                    if (contentText.getLayout() != null) {
                        try {
                            if (contentText.getLayout().getLineCount() > 6) {
                                SpannableString builder = (SpannableString) contentText.getText();
                                // getLineEnd(5) is the end offset of the sixth line.
                                CharSequence res = builder.subSequence(0, contentText.getLayout().getLineEnd(5));
                                SpannableStringBuilder ss = new SpannableStringBuilder(res);
                                if (res != null && res.toString().endsWith("\n")) {
                                    // Drops the trailing newline so the cut text has no empty
                                    // seventh line.
                                    ss = ss.replace(res.toString().lastIndexOf("\n"), ss.length(), "");
                                }
                                contentText.setText(ss);
                            }
                        } catch (Exception e) {
                            // Any exception, including a failed cast, is only printed and the text
                            // is left as it was.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        addView(contentText, textLayoutParams);

        toggleButton = new TextView(getContext());
        toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleButton.setTextColor(getResources().getColor(R.color.insta_blue));
        LayoutParams buttonLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(toggleButton, buttonLayoutParams);
        toggleButton.setText(isCollapsed ? expandText : collapseText);
        // customClickListener is set only through setExpandAndCollapseText(), which may already
        // have run.
        if (customClickListener != null) {
            toggleButton.setOnClickListener(customClickListener);
        } else {
            toggleButton.setOnClickListener(this);
        }

        toggleImage = new ImageView(getContext());
        toggleImage.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams buttonImgLP = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonImgLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // Top is 17dp. The bottom matches imagePaddingBottom, which onMeasure swaps with the
        // layout's own padding.
        toggleImage.setPadding(0, CommonUtils.dpToPx(17), 0, imagePaddingBottom);
        addView(toggleImage, buttonImgLP);
        toggleImage.setImageResource(isCollapsed ? R.mipmap.icon_to_expand : R.mipmap.icon_to_collapse);
        toggleImage.setOnClickListener(this);
    }

    /**
     * Animates the layout's height and sets the text's max height to match, so the text is clipped
     * to the moving height.
     */
    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View targetView;

        public ExpandAnimation(View targetView, int startHeight, int endHeight) {
            this.targetView = targetView;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // For example, start 300, end 500 and a time of 0.5 give 400.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            contentText.setMaxHeight(newHeight - heightOffset);

            // Fade the text from textAlpha towards fully opaque
            if (Float.compare(textAlpha, 1f) != 0) {
                applyAlphaAnimation(
                        contentText, textAlpha + (interpolatedTime * (1f - textAlpha)));
            }

            // Writes a fixed height into the layout params. bind() resets it to WRAP_CONTENT.
            targetView.getLayoutParams().height = newHeight;
            targetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // The height changes, so the parent must lay out again on each frame.
            return true;
        }
    }

    /**
     * Returns whether View#setAlpha is available on this platform.
     */
    private static boolean supportsAlphaAnimation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Set the alpha value of the given view.
     * For API level < 11, there is no native support for alpha animation, instead
     * a {@link AlphaAnimation} is used to manage the state of the view.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyAlphaAnimation(View view, float alpha) {
        if (supportsAlphaAnimation()) {
            view.setAlpha(alpha);
        } else {
            // Before API 11, a zero-length animation held with fillAfter keeps the alpha in place.
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    private static int getTextHeight(@NonNull TextView textView) {
        // The top of the line after the last one is the text's bottom. For example, 3 lines of
        // 20px give 60, then padding is added. This needs a non-null layout, so call it only after
        // measuring.
        int textHeight = textView.getLayout().getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return  textHeight + padding;
    }
}
