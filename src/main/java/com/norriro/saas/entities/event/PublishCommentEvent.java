/*
 * Carries one content string, passed in through the constructor.
 */
package com.norriro.saas.entities.event;

public class PublishCommentEvent {
    public String content;

    public PublishCommentEvent(String content) {
        this.content = content;
    }
}
