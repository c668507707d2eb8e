/*
 * Callback receiving a click source, request code and result Bundle.
 */
package com.norriro.saas.ui;

import android.os.Bundle;

public interface ChannelClickListener {
    void onItemClick(Object source, int requestCode, Bundle result);
}
