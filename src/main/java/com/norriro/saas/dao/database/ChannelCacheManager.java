/*
 * Looks up channel avatars and stores role privileges, reading first from the ORMLite channel
 * table and then from the key-value CacheStore. The process-wide singleton holds the channel DAO.
 * Avatars go into the cache under "channel-avatar#" plus the channel id, and privileges go under
 * "role-privilege#" plus the role code. When neither store has an avatar, a request goes to
 * ApiClient.
 */
package com.norriro.saas.dao.database;

import com.google.common.base.Strings;
import com.j256.ormlite.dao.Dao;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.ui.chat.permission.ChannelRole;

import java.sql.SQLException;
import java.util.List;

public class ChannelCacheManager {
    /**
     * Created eagerly when the class loads, so the DAO lookup in the constructor runs once per
     * process.
     */
    private static ChannelCacheManager instance = new ChannelCacheManager();

    private Dao<Channel, String> channelDao;

    /**
     * If getting the DAO throws, channelDao stays null; the broad catch in getChannelAvatar then
     * absorbs the failed query, and lookups go straight to the cache.
     */
    private ChannelCacheManager() {
        try {
            channelDao = MyApplication.getDataBaseHelper().getChannelDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static ChannelCacheManager getInstance() {
        return instance;
    }

    /**
     * A database row wins even if its avatar is empty. With no row, the cached value is returned.
     * If that value is null or empty, the ApiClient request is only started: this call still
     * returns the empty value and does not wait for the network.
     */
    public String getChannelAvatar(String channelId) {
        String avatar;
        Channel channel = null;
        try {
            channel = channelDao.queryForId(channelId);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (channel != null) {
            LogTag.CAI_YING.debug("db avatar : " + channel.getAvatar());
            avatar = channel.getAvatar();
        } else {
            avatar = CacheStore.getInstance(MyApplication.getInstance())
                    .get("channel-avatar#" + channelId);
            LogTag.CAI_YING.debug("cache avatar : " + avatar);
            if (Strings.isNullOrEmpty(avatar)) {
                ApiClient.getInstance().getChannelAvatar(channelId);
            }
        }
        return avatar;

    }

    /**
     * Uses the same key format that getChannelAvatar reads, so a value saved here is found when
     * the channel has no database row.
     */
    public void saveChannelAvatar(String channelId, String channelAvatar) {
        CacheStore.getInstance(MyApplication.getInstance())
                .put("channel-avatar#" + channelId, channelAvatar);
    }

    /**
     * Joins the ids with commas, so [1, 2, 5] is stored as "1,2,5". A null list stores an empty
     * string, and a null role stores nothing at all.
     */
    public void saveRolePrivileges(ChannelRole role, List<Integer> privilegeList) {
        StringBuffer privilegeStr = new StringBuffer();
        if (privilegeList != null) {
            for (Integer p : privilegeList) {
                if (privilegeStr.length() > 0) {
                    privilegeStr.append(",");
                }
                if (p != null) {
                    privilegeStr.append(p.intValue());
                }
            }
        }
        if (role != null) {
            CacheStore.getInstance(MyApplication.getInstance())
                    .put("role-privilege#" + role.code, privilegeStr.toString());
        }
    }
}
