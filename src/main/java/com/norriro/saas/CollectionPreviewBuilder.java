package com.norriro.saas;

import android.content.Context;

import com.google.gson.Gson;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.collect.Collection;
import com.norriro.saas.entities.db.collect.CollectionPreview;
import com.norriro.saas.entities.db.collect.Preview;
import com.norriro.saas.entities.db.collect.PreviewContent;
import com.norriro.saas.utils.MessageHelper;

import java.util.ArrayList;

/**
 * Builds the collection of several chat messages (collected or forwarded together): one entry per
 * message, and a preview naming the channel with a line per message.
 */
public class CollectionPreviewBuilder {

    public static Collection newCollection(String creator, int type, String messageId, String uri, String createdAt) {
        Collection collection = new Collection();
        collection.creator = creator;
        collection.type = type;
        collection.messageId = messageId;
        collection.uri = uri;
        collection.createdAt = createdAt;
        return collection;
    }

    /**
     * The preview's content is the CollectionPreview JSON: the channel's name and avatar, a title
     * and one line per message (a title, the text or the media address); the first
     * picture is the cover.
     */
    public static Preview buildPreview(ArrayList<Message> messages, String channelName, String avatar, Context context) {
        CollectionPreview collectionPreview = new CollectionPreview();
        collectionPreview.name = channelName;
        collectionPreview.avatar = avatar;
        collectionPreview.preTitle = channelName + context.getString(R.string.de_chat_message);
        collectionPreview.list = new ArrayList<>();
        String cover = null;
        for (Message message : messages) {
            PreviewContent content = new PreviewContent();
            content.type = MessageHelper.mapContentType(message.mediaType);
            // A link (3, 4) is titled by its own title, as the collection rows read it; other entries by their sender.
            content.title = content.type == 3 || content.type == 4 ? message.extendLinkTitle : message.userFullname;
            if (content.type == 0 || content.type == 12) {
                content.text = message.content;
            } else {
                content.link = message.content;
            }
            if (content.type == 2) {
                content.width = String.valueOf((int) message.imageWidth);
                content.height = String.valueOf((int) message.imageHeight);
                if (cover == null) {
                    cover = message.content;
                }
            }
            collectionPreview.list.add(content);
        }
        Preview preview = new Preview();
        preview.content = new Gson().toJson(collectionPreview);
        preview.cover = cover;
        return preview;
    }
}
