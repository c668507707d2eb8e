/*
 * Lists notifications in a single row layout and builds each row's title from the notification's
 * content map according to its message type. For at, reply and praise notifications the sender id
 * comes from the content map. Senders not yet cached are loaded through UserLoader, and the list
 * is redrawn once they arrive. Until then, titles of those three kinds are empty. The skip field
 * chooses between two title colors.
 */
package com.norriro.saas.me.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.Notification;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.utils.UserLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class NotificationAdapter extends BaseQuickAdapter<Notification, BaseViewHolder> {

    /**
     * Sender id to name and avatar. It is filled by the UserLoader callback and read through
     * findUser.
     */
    private HashMap<String, SimpleUser> userCache = new HashMap<>();

    public NotificationAdapter() {
        super(R.layout.row_notification_total);
    }

    @Override//call super.setNewData
    public void setNewData(@Nullable List<Notification> data) {
        // The request starts before super rebinds the rows. Sender-based titles stay empty until
        // the callback's redraw.
        fetchUsers(data);
        super.setNewData(data);
    }

    @Override
    public void addData(@NonNull Collection<? extends Notification> newData) {
        // fetchUsers takes a List, so the collection is copied for it. The original goes to super.
        List<Notification> entitys = new ArrayList<>();
        entitys.addAll(newData);
        fetchUsers(entitys);
        super.addData(newData);
    }

    /**
     * Only at, reply and praise notifications contribute sender ids, since the other kinds never
     * look up a user. There is no pending list here: a sender missing from the answer is asked for
     * again only when data is next set or added.
     */
    private void fetchUsers(List<Notification> notifications) {
        if (notifications == null || notifications.size() <= 0) {
            return;
        }

        ArrayList<String> userIds = new ArrayList<>();
        for (Notification notification : notifications) {

            if (!this.isDisplayable(notification)) {
                continue;
            }

            // The content map is a Map<String, String>, so "from_user_id" comes back as a String.
            String userId = notification.getNotificationContent().get("from_user_id");
            if (!userCache.containsKey(userId)) {
                userIds.add(userId);
            }
        }

        if (userIds.size() > 0) {
            UserLoader.loadUsers(userIds, new UserLoader.UsersCallback() {
                @Override
                public void onUsersLoaded(List<User> users) {

                    if (users != null && users.size() > 0) {
                        for (User user : users) {
                            SimpleUser simpleUser = new SimpleUser();
                            simpleUser.userId = user.userId;
                            simpleUser.fullname = user.fullname;
                            simpleUser.avatar = user.avatar;
                            userCache.put(user.userId, simpleUser);
                        }

                        // The redraw is posted through the RecyclerView so it runs on its UI
                        // thread, or is called directly when no view is bound.
                        View parentView = getRecyclerView();
                        if (parentView != null) {
                            parentView.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * True only for a non-null notification of the at, reply or praise type. These are the kinds
     * whose title needs a cached sender.
     */
    private boolean isDisplayable(Notification notification) {
        return notification != null && (notification.messageType == Notification.TYPE_MESSAGE_TYPE_AT
                || notification.messageType == Notification.TYPE_MESSAGE_TYPE_REPLY
                || notification.messageType == Notification.TYPE_MESSAGE_TYPE_PRAISE);
    }

    @Override
    protected void convert(BaseViewHolder helper, Notification item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, Notification notifyDB) {

        if (notifyDB == null) {
            return;
        }

        helper.setText(R.id.text_title, buildText(notifyDB));
        // A skip value of 0 gets the first color, and any other value gets the second.
        if (notifyDB.skip == 0) {
            helper.setTextColor(R.id.text_title, Color.parseColor("#18344B"));
        } else {
            helper.setTextColor(R.id.text_title, Color.parseColor("#A7B8C3"));
        }

        // createdAt is turned into a Joda DateTime and formatted with the
        // text_wallet_format_date_3 pattern.
        DateTime time = new DateTime(notifyDB.createdAt);

        helper.setText(R.id.text_time, time.toString(mContext.getString(R.string.text_wallet_format_date_3)));
    }

    /**
     * Builds the row text from the message type and content map, and falls back to an empty string
     * for a null notification, an unknown type, or a missing sender or field.
     */
    private String buildText(Notification notifyDB) {

        if (notifyDB == null) {
            return "";
        }

        Map map = notifyDB.getNotificationContent();
        // Empty when there is no post_title. Otherwise the post title is wrapped in fixed text
        // with spaces on both sides, so it can sit between the sender name and the type suffix.
        String sumTitle = TextUtils.isEmpty((String)map.get("post_title")) ? "" : " 在 "+map.get("post_title")+" 中 ";
        String title;

        switch (notifyDB.messageType) {
            case Notification.TYPE_MESSAGE_TYPE_AT: {
                SimpleUser user = this.findUser((String)map.get("from_user_id"));
                // Only a cached sender yields text, as the sender's fullname, then the wrapped
                // post title, then the type's suffix string. An uncached sender gives an empty
                // title until the redraw after loading.
                title = user == null ? "" : user.fullname + sumTitle + mContext.getString(R.string.notification_text_post_type_1);
                break;
            }
            case Notification.TYPE_MESSAGE_TYPE_REPLY: {
                SimpleUser user = this.findUser((String)map.get("from_user_id"));
                title = user == null ? "" : user.fullname + sumTitle + mContext.getString(R.string.notification_text_post_type_2);
                break;
            }
            case Notification.TYPE_MESSAGE_TYPE_PRAISE: {
                SimpleUser user = this.findUser((String)map.get("from_user_id"));
                title = user == null ? "" : user.fullname + sumTitle + mContext.getString(R.string.notification_text_post_type_3);
                break;
            }
            case Notification.TYPE_MESSAGE_TYPE_AUTH: {
                String result = (String)(map.get("result"));
                // An empty or missing result gives an empty title, and any other result is shown
                // as is.
                title = TextUtils.isEmpty(result) ? "" : result;
                break;
            }
            case Notification.TYPE_MESSAGE_TYPE_COURSE: {
                String name = (String)(map.get("name"));
                // A non-empty course name gets the notification_text_post_type_5 suffix appended.
                title = TextUtils.isEmpty(name) ? "" : name+mContext.getString(R.string.notification_text_post_type_5);
                break;
            }
            case Notification.TYPE_MESSAGE_TYPE_ARTICLE: {
                // online_msg is used as is, with no empty check, so a missing key gives a null
                // title.
                title = (String)map.get("online_msg");
                break;
            }
            default: {
                title = "";
                break;
            }
        }

        return title;
    }

    /**
     * A null or empty id returns null without touching the cache.
     */
    private SimpleUser findUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return userCache.get(userId);
    }
}
