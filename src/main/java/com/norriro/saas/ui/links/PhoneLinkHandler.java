/*
 * Stateless singleton click handler for phone links, passing the matched text to
 * LinkColorStyle.dialPhone, which uses its stored Context.
 */
package com.norriro.saas.ui.links;

import com.klinker.android.link_builder.Link;

final class PhoneLinkHandler implements Link.OnClickListener {

    private static final PhoneLinkHandler INSTANCE = new PhoneLinkHandler();

    private PhoneLinkHandler() {
    }

    public static Link.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(String clickedText) {
        LinkColorStyle.dialPhone(clickedText);
    }
}
