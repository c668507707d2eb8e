package com.norriro.saas.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norriro.saas.MyApplication;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiRequester;
import com.norriro.saas.api.http.CollectionService;
import com.norriro.saas.api.http.ServiceFactory;
import com.norriro.saas.entities.db.Moment;
import com.norriro.saas.entities.db.collect.CollectionPreview;
import com.norriro.saas.entities.db.collect.PreviewContent;
import com.norriro.saas.me.model.CollectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves things to the user's collection through POST /v3/collection (flag 1 adds, 0 removes). The
 * HTTP response is posted on the app bus: 201 when an item was added, 200 when it was removed.
 */
public class CollectionManager {

    public static CollectItem createCollection(int itemId, String title, String summary, int type,
                                               String displayTime, String author, String text,
                                               List<CollectItem.ImageInfo> images,
                                               List<CollectItem.AudioInfo> audios) {
        CollectItem item = new CollectItem();
        item.itemId = itemId;
        item.title = title;
        item.summary = summary;
        item.type = type;
        item.displayTime = displayTime;
        item.author = author;
        item.text = text;
        item.images = images;
        item.audios = audios;
        return item;
    }

    public static void uploadCollection(CollectItem item) {
        send(new Gson().toJson(item), 1);
    }

    /**
     * Removes the collected item of that id and type.
     */
    public static void addLike(String itemId, int type) {
        JsonObject item = new JsonObject();
        item.addProperty("item_id", itemId);
        item.addProperty("type", type);
        send(item.toString(), 0);
    }

    /**
     * Collects a moment's text (type 0) or one of its pictures (type 2, with its url and size).
     */
    public static void collectMoment(Moment moment, int type, String url, String width, String height) {
        PreviewContent content = new PreviewContent();
        content.type = type;
        content.text = moment.text;
        content.link = url;
        content.width = width;
        content.height = height;
        sendPreview(moment.userId, moment.user.name, moment.user.avatar, content, url);
    }

    /**
     * Collects a web link shared by a user; the icon is the cover.
     */
    public static void collectLink(String userId, String name, String avatar, String url, String title, String icon) {
        PreviewContent content = new PreviewContent();
        content.type = 3;
        content.title = title;
        content.link = url;
        sendPreview(userId, name, avatar, content, icon);
    }

    /**
     * Sends one item in the collection-list form: a preview (its content is the preview JSON)
     * and one collection entry of the same type.
     */
    private static void sendPreview(String creator, String name, String avatar, PreviewContent content, String cover) {
        CollectionPreview preview = new CollectionPreview();
        preview.name = name;
        preview.avatar = avatar;
        preview.list = new ArrayList<>();
        preview.list.add(content);
        Gson gson = new Gson();
        JsonObject previewJson = new JsonObject();
        previewJson.addProperty("content", gson.toJson(preview));
        previewJson.addProperty("cover", cover);
        JsonObject entry = new JsonObject();
        entry.addProperty("creator", creator);
        entry.addProperty("type", content.type);
        entry.addProperty("uri", content.link);
        JsonArray collections = new JsonArray();
        collections.add(entry);
        JsonObject collection = new JsonObject();
        collection.add("preview", previewJson);
        collection.add("collections", collections);
        send(collection.toString(), 1);
    }

    private static void send(String collection, int flag) {
        if (!MyApplication.hasNetwork()) {
            return;
        }
        CollectionService service = ServiceFactory.createService(CollectionService.class,
                UserSession.isLoggedIn() ? UserSession.getToken() : null);
        if (service != null) {
            ApiRequester.getInstance().execute(service.collectionResponse(collection, flag));
        }
    }
}
