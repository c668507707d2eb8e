package com.norriro.saas.ui.links;

import com.klinker.android.link_builder.Link;

/**
 * Stateless singleton that passes the clicked text to LinkColorStyle.openWeb.
 */
final class WebLinkHandler implements Link.a_3 {
    private static final WebLinkHandler INSTANCE = new WebLinkHandler();

    private WebLinkHandler() {
    }

    public static Link.a_3 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(String clickedText) {
        LinkColorStyle.openWeb(clickedText);
    }
}
