package com.norriro.saas.ui.moment.media;

import com.norriro.saas.ui.content.MomentType;

/**
 * Maps a moment's media_type code to its MomentType; a code no type carries counts as plain text.
 */
public class MediaTypeResolver {

    public static MomentType resolve(int mediaType) {
        for (MomentType type : MomentType.values()) {
            if (type.value == mediaType) {
                return type;
            }
        }
        return MomentType.PLAIN_TEXT;
    }
}
