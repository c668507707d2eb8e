// Stand-in for the missing parts of the selvalio live-streaming SDK (com.selvalio.live), whose source is not in the
// project: a plain replacement with only the members StreamController and EncoderCore use, so that they run.
package com.selvalio.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.selvalio.live.internal.controller.media.render.PreviewSurface;

public class UCameraPreview extends PreviewSurface {

    public UCameraPreview(Context context) {
        super(context);
    }

    public UCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
