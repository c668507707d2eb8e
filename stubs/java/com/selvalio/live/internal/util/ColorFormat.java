// Stand-in for the missing parts of the selvalio live-streaming SDK (com.selvalio.live), whose source is not in the
// project: a plain replacement with only the members StreamController and EncoderCore use, so that they run.
package com.selvalio.live.internal.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public final class ColorFormat {

    private ColorFormat() {
    }

    /** "nv12" when an H.264 encoder on the device takes semi-planar YUV420, otherwise "yuv420p". */
    public static String getDstColorFormat() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    for (int format : info.getCapabilitiesForType(type).colorFormats) {
                        if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                            return "nv12";
                        }
                    }
                }
            }
        }
        return "yuv420p";
    }
}
