/*
 * Builds link-builder Link rules that color web URLs, phone numbers and email addresses in text
 * and make them clickable, and carries out each click. forContext or forContextWithColor stores a
 * Context and link color in static fields and returns the one shared instance. The link methods
 * read the color as each Link is built, and the handler singletons call openWeb, dialPhone and
 * sendEmail, which start activities with the Context stored last. One of the forContext methods
 * must therefore run before links are built or clicked.
 */
package com.norriro.saas.ui.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.klinker.android.link_builder.Link;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import android.util.Patterns;
import com.norriro.saas.x5.X5WebActivity;

import java.util.ArrayList;
import java.util.List;

public class LinkColorStyle {
    private static LinkColorStyle instance = new LinkColorStyle();
    private static Context context;
    private LinkColorStyle(){}
    private static int linkColor;

    public static LinkColorStyle forContext(Context context){
        LinkColorStyle.context = context;

        // The color comes from the application's resources, not from the passed context.
        linkColor = MyApplication.getInstance().getResources().getColor(R.color.text_link);
        return instance;
    }

    public static LinkColorStyle forContextWithColor(Context context, int color){
        linkColor = color;
        LinkColorStyle.context = context;
        return instance;
    }

    public List<Link> buildLinks() {
        List<Link> links = new ArrayList<>();
        links.add(webLink());
        links.add(phoneLink());
        links.add(emailLink());
        return links;
    }

    public Link webLink() {
        // Only web links are underlined; all three share a 0.4 highlight alpha and the current
        // linkColor.
        Link link = new Link(Patterns.WEB_URL)
                .setTextColor(linkColor)
                .setHighlightAlpha(0.4f)
                .setUnderlined(true)
                .setBold(false)
                .setOnClickListener(WebLinkHandler.getInstance());
        return link;
    }

    static void openWeb(String clickedText){
        if(!clickedText.startsWith("http")) {
            clickedText = "http://" + clickedText;
        }
        Intent intent = new Intent(context, X5WebActivity.class);
        intent.putExtra("bundle_params_string_key_link_address", clickedText);
        context.startActivity(intent);
    }

    public Link phoneLink() {
        Link link = new Link(Patterns.PHONE)
                .setTextColor(linkColor)
                .setHighlightAlpha(0.4f)
                .setUnderlined(false)
                .setBold(false)
                .setOnClickListener(PhoneLinkHandler.getInstance());
        return link;
    }

    static void dialPhone(String clickedText){
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + clickedText));
        context.startActivity(intent);

    }

    public Link emailLink() {
        Link link = new Link(Patterns.EMAIL_ADDRESS)
                .setTextColor(linkColor)
                .setHighlightAlpha(0.4f)
                .setUnderlined(false)
                .setBold(false)
                .setOnClickListener(EmailLinkHandler.getInstance());
        return link;
    }

    static void sendEmail(String clickedText){
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"+clickedText));
        // Wrapped in a chooser so the user picks the mail app, titled by a string resource.
        context.startActivity(Intent.createChooser(emailIntent, MyApplication.getInstance().getStringFromXml(R.string.text_123)));
    }



}
