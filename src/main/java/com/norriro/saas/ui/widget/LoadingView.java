/*
 * Relative layout that centers a small indeterminate progress spinner drawn with the loading
 * drawable. All three constructors build the same content.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norriro.saas.R;
import com.norriro.saas.utils.CommonUtils;

/**
 *  居中显示进度条的加载视图
 */
public class LoadingView extends RelativeLayout {

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // At least 48 dp tall, rounded up to whole pixels. The row keeps that height even though
        // the spinner itself is only 14 dp.
        this.setMinimumHeight(CommonUtils.dipToPxCeil(48));
        this.setGravity(Gravity.CENTER);

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
        progressBar.setIndeterminate(true);

        // The spinner is fixed at 14 dp square and is centered by the gravity set above.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtils.dipToPxCeil(14), CommonUtils.dipToPxCeil(14));
        addView(progressBar, layoutParams);
    }


}
