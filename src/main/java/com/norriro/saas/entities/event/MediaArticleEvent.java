/*
 * Wraps a string-to-string map, keeping the caller's map by reference rather than a copy.
 */
package com.norriro.saas.entities.event;

import java.util.Map;

public class MediaArticleEvent {

    public Map<String, String> articleInfo;

    public MediaArticleEvent(Map<String, String> info) {
        articleInfo = info;
    }
}
