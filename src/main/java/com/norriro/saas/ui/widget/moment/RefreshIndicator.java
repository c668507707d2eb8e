/*
 * Shows a spinning refresh icon that follows a pull-to-refresh gesture and then animates in and
 * out. onPtrPositionChanged, fed by a PtrFrameLayout, moves and rotates the icon while the user
 * pulls. showIndicator and hideIndicator start handler loops that step the same topMargin and
 * rotation every 15 ms. The view's layout params must be MarginLayoutParams, because every step
 * casts them. Calling hideIndicator after showIndicator is what ends the spinning loop.
 */
package com.norriro.saas.ui.widget.moment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;

import com.norriro.saas.R;
import com.norriro.saas.utils.CommonUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RefreshIndicator extends ImageView {
    private int rotationAngle = 0;
    /**
     * A topMargin of -refreshOffset places the icon out of view above its spot. keepOffset is the
     * margin it rests at while shown.
     */
    private int refreshOffset = CommonUtils.dipToPxCeil(40.0F);
    private int keepOffset = CommonUtils.dipToPxCeil(24.0F);
    private boolean hiding = false;

    public RefreshIndicator(Context context) {
        super(context);
        setRefreshDrawable();
    }

    public RefreshIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRefreshDrawable();
    }

    public RefreshIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRefreshDrawable();
    }

    @TargetApi(21)
    public RefreshIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setRefreshDrawable();
    }

    private void setRefreshDrawable() {
        setImageDrawable(getResources().getDrawable(R.drawable.friendactivity_refresh));
    }

    public void onPtrPositionChanged(PtrFrameLayout ptrFrameLayout, in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {
        // While the frame reports isRefreshing() true, pull movement neither moves nor spins the indicator.
        if (!ptrFrameLayout.isRefreshing()) {
            // Within this range the margin tracks the pull: at pull 0 it is -refreshOffset, and at
            // refreshOffset + keepOffset it reaches keepOffset. Pulling further leaves the margin
            // at its last value.
            if (ptrIndicator.getCurrentPosY() <= refreshOffset + keepOffset) {
                ((MarginLayoutParams) getLayoutParams()).topMargin = ptrIndicator.getCurrentPosY() - refreshOffset;
            }

            // Each pixel of pull turns the icon 5 degrees. For example, a 10px pull down adds 50
            // degrees, and pulling back up subtracts.
            rotationAngle += (ptrIndicator.getCurrentPosY() - ptrIndicator.getLastPosY()) * 5;
            setRotation(rotationAngle);
            requestLayout();
        }
    }

    // Message 1 slides the indicator down while spinning it; message 0 slides it back up out of view.
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // It moves 5px per frame until keepOffset is reached. Once hideIndicator sets
                    // hiding, message 1 stops moving the indicator but keeps spinning it
                    // while it is visible.
                    if (!RefreshIndicator.this.hiding && ((MarginLayoutParams) getLayoutParams()).topMargin < keepOffset) {
                        ((MarginLayoutParams) getLayoutParams()).topMargin += 5;
                    }
                    // While not hiding, the margin stays at keepOffset, above -refreshOffset. So
                    // this loop keeps rescheduling itself every 15 ms until hideIndicator has
                    // pulled the icon up to -refreshOffset or the view is detached.
                    if (((MarginLayoutParams) getLayoutParams()).topMargin > -refreshOffset) {
                        setRotation(rotationAngle -= 5);
                        requestLayout();
                        animationHandler.sendEmptyMessageDelayed(1, 15);
                    }
                    break;
                case 0:
                    // Steps up 5px every 15 ms. For example, with keepOffset 48 and refreshOffset
                    // 80, it takes 26 steps, about 390 ms, to reach -82 and stop.
                    if (((MarginLayoutParams) getLayoutParams()).topMargin > -refreshOffset) {
                        ((MarginLayoutParams) getLayoutParams()).topMargin -= 5;
                        requestLayout();
                        animationHandler.sendEmptyMessageDelayed(0, 15);
                    }
            }
        }
    };

    public void showIndicator() {
        hiding = false;
        animationHandler.sendEmptyMessage(1);
    }

    public void hideIndicator() {
        hiding = true;
        animationHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops both pending loops, which would otherwise keep rescheduling on the handler after
        // the view leaves the window.
        animationHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
