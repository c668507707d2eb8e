/*
 * Base for message screens: holds a channel and a title for subclasses, and requires every
 * subclass to supply its channel.
 */
package com.norriro.saas.ui.activities;

import android.os.Bundle;

import com.norriro.saas.entities.db.Channel;

public abstract class MessageBasicActivity extends BasicActivity{

    protected Channel channel = null;
    protected String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract Channel getChannel();
}
