/*
 * Stateless singleton click handler for email links, passing the matched text to
 * LinkColorStyle.sendEmail, which uses its stored Context.
 */
package com.norriro.saas.ui.links;

import com.klinker.android.link_builder.Link;

final class EmailLinkHandler implements Link.OnClickListener {

    private static final EmailLinkHandler INSTANCE = new EmailLinkHandler();

    private EmailLinkHandler() {
    }

    public static Link.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(String clickedText) {
        LinkColorStyle.sendEmail(clickedText);
    }
}
