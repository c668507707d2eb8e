/*
 * Helpers around chat messages: checking whether a message type may be forwarded, sorting messages
 * by creation time, mapping message types to send content types, building a text preview of a
 * collection, and sending text, link, image, card and collection messages. Each send method
 * follows the same order. It asks canSendToChannel once and records the message through the
 * ChannelMessageSender with a flag that is true when sending is blocked. It then either posts the
 * message through MessageSender under the channel id or, when blocked, adds a local notice through
 * sendLocalNotice.
 */
package com.norriro.saas.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.api.message.MessageSender;
import com.norriro.saas.chat.sender.ChannelMessageSender;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.entities.db.collect.Collection;
import com.norriro.saas.entities.db.collect.CollectionPreview;
import com.norriro.saas.entities.db.collect.Preview;
import com.norriro.saas.entities.db.collect.PreviewContent;
import com.norriro.saas.moments.entity.PostDetailResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageHelper {

    /**
     * 用于表示消息类型是否可转发的表格
     * 第一维对应消息类型
     * 第二维是单选还是多选
     * 当列表中有了新的定义后需要更新这里
     */
    private static boolean[][] transmittableTable = new boolean[][]{
            {true,true},
            {false,false},
            {true,true},
            {true,true},
            {true,true},
            {false, false},
            {false, false},
            {false, false},
            {false, false},
            {true, true}
    };

    /**
     * Rows of transmittableTable are not indexed by type. The switch maps types 0–4 to rows 0–4,
     * types 6, 7 and 8 to rows 5–7, type 20 to row 8 and type 12 to row 9, so type 6 reads row 5.
     * Types with no case, such as 5 or 9, return false. choice indexes the inner pair and must be
     * 0 or 1, or the array access throws.
     */
    public static boolean canTransmit(int type, int choice) {
        boolean ret = false;

        switch (type) {
            case 0:
                ret = transmittableTable[0][choice];
                break;
            case 1:
                ret = transmittableTable[1][choice];
                break;
            case 2:
                ret = transmittableTable[2][choice];
                break;
            case 3:
                ret = transmittableTable[3][choice];
                break;
            case 4:
                ret = transmittableTable[4][choice];
                break;
            case 6:
                ret = transmittableTable[5][choice];
                break;
            case 7:
                ret = transmittableTable[6][choice];
                break;
            case 8:
                ret = transmittableTable[7][choice];
                break;
            case 20:
                ret = transmittableTable[8][choice];
                break;
            case 12:
                ret = transmittableTable[9][choice];
                break;
        }
        return ret;
    }

    public static void sortByCreateTime(List<Message> data) {
        // Sorts in place, oldest first, by the parsed createdAt of each message. Messages with
        // equal times keep their relative order because Collections.sort is stable.
        Collections.sort(data, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMessages((Message) lhs, (Message) rhs);
            }

            public int compareMessages(Message mes1, Message mes2) {
                long time1 = DateTimeUtils.parseShanghaiDate(mes1.createdAt).getTime();
                long time2 = DateTimeUtils.parseShanghaiDate(mes2.createdAt).getTime();
                // Returns -1, 0 or 1. For example, times 1000 and 2000 give -1, which puts the
                // earlier message first.
                return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
            }
        });
    }

    /**
     * 将消息类型映射为发送时使用的内容类型
     */
    public static int mapContentType(int type) {
        // Unlisted types fall back to content type 5. Some pairs swap: type 7 maps to 8 and type 8
        // maps to 7, while type 12 maps to itself.
        int contentType = 5;
        switch (type) {
            case -1:
                contentType = 0;
                break;
            case 0:
                contentType = 1;
                break;
            case 4:
                contentType = 2;
                break;
            case 7:
                contentType = 8;
                break;
            case 8:
                contentType = 7;
                break;
            case 9:
                contentType = 6;
                break;
            case 10:
                contentType = 4;
                break;
            case 11:
                contentType = 20;
                break;
            case 12:
                contentType = 12;
                break;
        }
        return contentType;
    }

    /**
     * Builds one line per preview entry: the title, a colon, and either the entry's own text (type
     * 0) or a localized label for voice, link, picture or card entries. Entries of any other type
     * add nothing.
     */
    public static String buildCollectPreviewText(CollectWrapper collectWrapper) {
        List<Collection> collections = collectWrapper.collections;
        StringBuilder sb = new StringBuilder();
        Preview preview = collectWrapper.preview;
        // preview.content holds JSON, which CollectionPreview.json2object turns into the list of
        // entries.
        CollectionPreview collectionPreview = CollectionPreview.json2object(preview.content);
        List<PreviewContent> previewContents = collectionPreview.list;
        for (int i = 0;i < previewContents.size();i++) {
            PreviewContent previewContent = previewContents.get(i);
            if (previewContent.type == 1) {
                sb.append(previewContent.title).append(":")
                        .append(MyApplication.getInstance().getStringFromXml(R.string.msg_type_voice))
                        .append("\n");
            } else if (previewContent.type == 4 || previewContent.type == 3) {
                sb.append(previewContent.title).append(":")
                        .append(MyApplication.getInstance().getStringFromXml(R.string.msg_type_link))
                        .append("\n");
            }  else if (previewContent.type == 2) {
                sb.append(previewContent.title).append(":")
                        .append(MyApplication.getInstance().getStringFromXml(R.string.msg_type_pic))
                        .append("\n");
            } else if (previewContent.type == 0) {
                sb.append(previewContent.title).append(":")
                        .append(previewContent.text).append("\n");
            } else if (previewContent.type == 6 || previewContent.type == 7
                    || previewContent.type == 8) {
                sb.append(previewContent.title).append(":")
                        .append(MyApplication.getInstance().getStringFromXml(R.string.msg_type_card_info))
                        .append("\n");
            }
        }
        // Every appended line ends with a newline, so deleting from the last one drops only the
        // trailing newline. For example, "A:hi\nB:yo\n" becomes "A:hi\nB:yo". With no matching
        // entries the builder stays empty and an empty string is returned.
        int lastNewline = sb.lastIndexOf("\n");
        if (lastNewline >= 0) {
            sb.delete(lastNewline, sb.length());
        }
        return sb.toString();
    }

    public static void sendLinkMessage(String linkUrl, String linkTitle, String linkCover,
                                       String linkUrlHost, String linkUrlDesc,
                                       ChannelMessageSender messageService, Channel channel, String requestId) {
        boolean canSendToChannel = canSendToChannel(channel);
        messageService.sendLinkMessage(channel, linkUrl, linkTitle, linkCover, linkUrlHost, linkUrlDesc,
           requestId, !canSendToChannel);
        if (canSendToChannel) {
            // The same requestId goes to both the local record and the remote send, so both carry
            // one id. The link is posted with fixed codes 10 and 1.
            MessageSender.sendLink(channel.getChannelId(), linkUrl,
                10, 1, linkTitle, linkCover, linkUrlHost, linkUrlDesc,
                requestId);
        } else {
            sendLocalNotice(messageService, channel);
        }
    }

    /**
     * Records a media message with null content fields and type code 120 in place of the blocked
     * remote send.
     */
    private static void sendLocalNotice(ChannelMessageSender messageService, Channel channel) {
        messageService.sendMediaMessage(channel, null, null,
                null, 120);
    }

    /**
     * && binds tighter than ||, so this reads as: the channel is non-null and of type 0, or the
     * app_status_channel_shield preference equals 1. The preference defaults to 1 when unset, so
     * every channel passes until another value is stored.
     */
    private static boolean canSendToChannel(Channel channel) {
        return channel != null && channel.getChannelType() == 0 ||
                PreferenceStore.getInt("app_status_channel_shield", 1) == 1;
    }

    public static void sendTextMessage(String text, ChannelMessageSender messageService,
                                       Channel channel, String requestId) {
        // Empty or null text is dropped without recording or sending anything.
        if (!TextUtils.isEmpty(text)) {
            boolean canSendToChannel = canSendToChannel(channel);
            messageService.sendTextWithMentions(channel, text, null, requestId, !canSendToChannel);
            if (canSendToChannel) {
                MessageSender.sendText(channel.getChannelId(), text, -1,
                        1, null, requestId);
            } else {
                sendLocalNotice(messageService, channel);
            }
        }
    }

    public static void sendImageMessage(String path, ChannelMessageSender messageService, Channel channel, String requestId,
                                        boolean fileAction, int width, int height) {
        String filePath = path;
        int imageWidth = width;
        int imageHeight = height;
        // Only remote URLs with fileAction set get the size lookup and query stripping. Other
        // paths keep the given width and height, except data URIs, which are handled below.
        if (path.startsWith("http") && fileAction) {
            if (path.contains("?")) {
                // The query string is cut from the sent path only; the cache lookup below still
                // uses the full path. For example, a path ending in "a.jpg?w=1" is sent ending in
                // "a.jpg".
                filePath = path.substring(0, path.indexOf("?"));
            }
            File file = FileUtils.getCachedFile(ImageUriUtils.getPanelImageUri(path));
            if (file == null) {
                // With no cached file, the caller's size is kept only if both values are non-zero.
                // If either is zero, both become 640, so 300 x 0 becomes 640 x 640.
                if (imageWidth != 0 && imageHeight != 0) {
                    //使用传递进来的长度和宽度作为默认值
                } else {
                    //当取不到文件时，以640作为默认长度和宽度
                    imageWidth = 640;
                    imageHeight = 640;
                }
            }else{
                int[] size = FileUtils.getImageSize(file.getAbsolutePath());
                //如果文件存在则使用文件的长度和宽度
                imageWidth = size[0];
                imageHeight = size[1];
            }
            // This check runs after the lookup and uses the original arguments, so non-zero caller
            // dimensions always win over the cached file's size. The lookup only matters when one
            // of them is zero.
            if(width != 0 && height != 0){
                //如果传递进来的长度和宽度都不为空，则使用传递进来的值
                imageWidth = width;
                imageHeight = height;
            }
        } else if (path.startsWith("data")) {
            // For data URIs, only the part after "base64," is decoded, and only to measure the
            // bitmap; filePath stays the whole data string.
            String []temps = path.split("base64,");
            // If decoding throws, the empty array makes decodeByteArray return null, and the given
            // size is kept.
            byte[] decodedString = new byte[0];
            try {
                decodedString = Base64.decode(temps[1]);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            if (decodedByte != null) {
                imageWidth = decodedByte.getWidth();
                imageHeight = decodedByte.getHeight();
                // The bitmap is needed only for its size, so it is recycled at once.
                decodedByte.recycle();
            }
        }
        boolean canSendToChannel = canSendToChannel(channel);
        messageService.sendImage(channel, imageWidth, imageHeight,
                filePath, requestId, !canSendToChannel);
        if (canSendToChannel) {
            MessageSender.sendImage(channel.getChannelId(), filePath, 4, 1,
                    imageWidth, imageHeight, requestId);
        } else {
            sendLocalNotice(messageService, channel);
        }
    }

    /**
     * Records the card locally through messageService.sendCollectMessage and posts it as rich
     * content with type code 11 and an empty second argument.
     */
    public static void sendCardMessage(String title, String cover, String content, String extend,
                                         ChannelMessageSender messageService, Channel channel, String requestId) {
        boolean canSendToChannel = canSendToChannel(channel);
        messageService.sendCollectMessage(channel, title, cover, content, extend, requestId,
                !canSendToChannel);
        if (canSendToChannel) {
            MessageSender.sendRichContent(channel.getChannelId(), "", 11,
                    1,
                    title, cover, content, extend, requestId);
        } else {
            sendLocalNotice(messageService, channel);
        }
    }

    /**
     * Records locally through messageService.sendCardMessage with only the collection id, and
     * posts it remotely with type code 9.
     */
    public static void sendCollectMessage(String collectionId, ChannelMessageSender messageService,
                                          Channel channel, String requestId) {
        boolean canSendToChannel = canSendToChannel(channel);
        messageService.sendCardMessage(channel, collectionId, requestId, !canSendToChannel);
        if (canSendToChannel) {
            MessageSender.sendCard(channel.getChannelId(), "", 9,
                    1, collectionId, requestId);
        } else {
            sendLocalNotice(messageService, channel);
        }
    }

    /**
     * Collects each image's mediaContent in order. A null or empty source returns null rather than
     * an empty list, so callers must check for null.
     */
    public static ArrayList<String> extractImageUrls(List<PostDetailResponse.ImageContent> source) {
        ArrayList<String> ret = new ArrayList<String>();
        if(source != null && source.size() > 0){
            for(PostDetailResponse.ImageContent content : source){
                ret.add(content.mediaContent);
            }
        } else {
            ret = null;
        }
        return ret;
    }
}
