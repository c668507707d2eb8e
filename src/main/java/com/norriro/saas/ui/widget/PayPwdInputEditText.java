/*
 * Numeric password box that draws a rounded border split into maxLength equal cells, with a filled
 * dot for each character typed instead of the digits. initAttributes reads sizes and colors, caps
 * the input length with a filter and sets number-only, single-line input. onTextChanged records
 * the length and triggers a redraw. onDraw never calls super, so the real text and caret are not
 * drawn.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.norriro.saas.R;

public class PayPwdInputEditText extends EditText {

    private int maxLength = 6;
    private int dotColor = Color.BLACK;
    private int borderColor = 0xff929292;
    private float dotRadius = 11;
    private float cornerRadius = 8;
    private float borderWidth = 1;

    private Paint borderPaint, dotPaint;
    private int pwdLength;
    private static String saveContentKey= "save_content";

    public PayPwdInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public PayPwdInputEditText(Context context, AttributeSet attrs) {
        // Delegates with editTextStyle as the default style attribute, so normal edit text styling
        // still applies.
        this(context, attrs, R.attr.editTextStyle);
    }

    /**
     * 根据XML里面定义的属性初始化EditText属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Read by raw index into the PayPwdInputEditText styleable: 0 border width, 1 border
        // color, 2 corner radius, 3 max length, 4 dot radius, 5 dot color. The fallbacks are the
        // field defaults, used as raw pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayPwdInputEditText, 0, 0);

        //得到最大输入长度和密码的颜色和半径、外边框半径、边框宽度
        maxLength = typedArray.getInteger(3, maxLength);
        dotColor = typedArray.getColor(5, dotColor);
        dotRadius = typedArray.getDimension(4, dotRadius);
        cornerRadius = typedArray.getDimension(2, cornerRadius);
        borderColor = typedArray.getColor(1, borderColor);
        borderWidth = typedArray.getDimension(0, borderWidth);

        typedArray.recycle();

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        dotPaint.setStrokeWidth(dotRadius);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);
        // onDraw never draws the text, so this size only affects measuring.
        setTextSize(10);
        // This filter keeps pwdLength at or below maxLength, so the dots never run past the last
        // cell.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setPadding(0, 0, 0, 0);
        setSingleLine();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        //画边框矩形
        RectF rectOut = new RectF(0, 0, w, h);
        borderPaint.setColor(borderColor);
        // The paint uses the default fill style. The outer rect is filled with the border color,
        // then a white rect inset by borderWidth is drawn over it, leaving a ring of that width.
        canvas.drawRoundRect(rectOut, cornerRadius, cornerRadius, borderPaint);
        //画内层边框矩形
        RectF rectIn = new RectF(rectOut.left + borderWidth, rectOut.top + borderWidth,
                rectOut.right - borderWidth, rectOut.bottom - borderWidth);
        borderPaint.setColor(getResources().getColor(R.color.app_background_white));
        canvas.drawRoundRect(rectIn, cornerRadius, cornerRadius, borderPaint);
        //画每个输入格子的分割线
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        for(int i=1;i<maxLength;i++){
            // Integer division before conversion: with w 600 and maxLength 6, dividers land at
            // 100, 200, 300, 400 and 500.
            float x = i*w/maxLength;
            canvas.drawLine(x, 0, x, h, borderPaint);
        }
        //画每个输入密码的点
        float pwdY = h/2;
        // Half a cell, also from integer division. With w 600 and 6 cells this is 50, so dots are
        // centered at 50, 150, 250 and so on.
        float half = w/maxLength/2;
        for (int i = 0; i < pwdLength; i++) {
            float pwdX = i * w / maxLength + half;
            canvas.drawCircle(pwdX, pwdY, dotRadius, dotPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // pwdLength sets how many dots onDraw paints; invalidate schedules that redraw.
        if (text == null) {
            pwdLength = 0;
        } else {
            pwdLength = text.length();
        }
        invalidate();
    }
}
