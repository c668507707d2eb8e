/*
 * Stateless singleton click handler for web links, passing the matched text to
 * LinkColorStyle.openWeb, which uses its stored Context.
 */
package com.norriro.saas.ui.links;

import com.klinker.android.link_builder.Link;

final class WebLinkHandler implements Link.OnClickListener {
    private static final WebLinkHandler INSTANCE = new WebLinkHandler();

    private WebLinkHandler() {
    }

    public static Link.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(String clickedText) {
        LinkColorStyle.openWeb(clickedText);
    }
}
