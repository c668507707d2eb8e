/*
 * Wraps a SimpleUser list by reference, so later edits to it show through.
 */
package com.norriro.saas.entities.event;

import com.norriro.saas.entities.db.SimpleUser;

import java.util.List;

public class MediaContactsEvent {

    public List<SimpleUser> contacts;

    public MediaContactsEvent(List<SimpleUser> contacts) {
        this.contacts = contacts;
    }

}
