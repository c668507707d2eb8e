// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by any registry: only the classes and
// members this app calls. It plays nothing: manifests are fetched and parsed, renderers only hold their
// sources, and the player reports its states.
package com.google.android.exoplayer.chunk;

import android.content.Context;

import com.google.android.exoplayer.MediaCodecUtil;

import java.util.ArrayList;
import java.util.List;

public final class VideoFormatSelectorUtil {

    private VideoFormatSelectorUtil() {
    }

    /**
     * Indices of the formats that fit: the allowed container types (all when null), and no HD
     * (720p or more) when filterHdFormats. No decoder is queried here.
     */
    public static int[] selectVideoFormatsForDefaultDisplay(Context context, List<? extends FormatWrapper> formatWrappers,
                                                            String[] allowedContainerMimeTypes, boolean filterHdFormats)
            throws MediaCodecUtil.DecoderQueryException {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < formatWrappers.size(); i++) {
            Format format = formatWrappers.get(i).getFormat();
            if (allowedContainerMimeTypes != null && !contains(allowedContainerMimeTypes, format.mimeType)) {
                continue;
            }
            if (filterHdFormats && (format.width >= 1280 || format.height >= 720)) {
                continue;
            }
            selected.add(i);
        }
        int[] result = new int[selected.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = selected.get(i);
        }
        return result;
    }

    private static boolean contains(String[] values, String value) {
        for (String candidate : values) {
            if (candidate.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
