package com.norriro.saas.entities.api;

/**
 * Reply to a feedback submission; only the code is read, through its getter.
 */
public class FeedbackEntity extends BasicEntity {

    public int getCode() {
        return code;
    }
}
