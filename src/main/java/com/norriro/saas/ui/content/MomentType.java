/*
 * Kinds of moment content, each carrying its integer code in value.
 */
package com.norriro.saas.ui.content;

public enum MomentType {
    PLAIN_TEXT(-1),
    PHOTO(1),
    VIDEO(2),
    AUDIO(3),
    WEB_PAGE(4),
    ;
    public int value = -1;

    MomentType(int type){
        value = type;
    }
}
