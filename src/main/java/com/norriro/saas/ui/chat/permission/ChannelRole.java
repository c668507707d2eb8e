/*
 * Defines the roles a user can hold in a channel, each with a numeric code and a display text, and
 * answers role questions about the signed-in user from locally stored UserInChannelRole rows. A
 * user's roles are the union of the permanent and temporary roles read from the first row matching
 * channel_id and user_id. With no row the permanent set is FOLK and the temporary set is empty.
 * The is... checks and canManage all go through getRoles, so each call runs two database queries.
 */
package com.norriro.saas.ui.chat.permission;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.db.UserInChannelRole;

import java.util.EnumSet;
import java.util.List;

/**
 * 当前用户在会话中可能的角色
 */
public enum ChannelRole {

    /**
     * Descriptions are read from string resources when the enum class initialises, so the
     * application instance must exist by then and the texts stay fixed after that.
     */
    OWNER(1000, MyApplication.getInstance().getString(R.string.text_42)),

    ADMIN(1001, MyApplication.getInstance().getString(R.string.tag_admin)),

    SPEAKER_DEFAULT(5000, MyApplication.getInstance().getString(R.string.text_44)),

    SPEAKER_MASTER(5001, MyApplication.getInstance().getString(R.string.text_45)),

    SPEAKER(5002, MyApplication.getInstance().getString(R.string.text_46)),

    FOLK(9000, MyApplication.getInstance().getString(R.string.text_47)),

    ;

    public int code;
    public String description;

    ChannelRole(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Returning the description means printing a role shows its display text, not the constant
     * name.
     */
    @Override
    public String toString() {
        return description;
    }

    /**
     * Linear scan over the six constants; a code with no match, such as 1002, gives null, so
     * callers must check for it.
     */
    public static ChannelRole fromCode(int code) {

        for (ChannelRole channelRole : values()) {
            if (channelRole.code == code) {
                return channelRole;
            }
        }

        return null;
    }


    public static boolean isOwnerOrAdmin(String channelId) {
        final EnumSet<ChannelRole> roles = getRoles(channelId);
        return roles.contains(OWNER) || roles.contains(ADMIN);
    }

    public static boolean isOwner(String channelId) {
        final EnumSet<ChannelRole> roles = getRoles(channelId);
        return roles.contains(OWNER);
    }

    public static boolean isAdmin(String channelId) {
        final EnumSet<ChannelRole> roles = getRoles(channelId);
        return roles.contains(ADMIN);
    }

    public static boolean isSpeakerMaster(String channelId) {
        final EnumSet<ChannelRole> roles = getRoles(channelId);
        return roles.contains(SPEAKER_MASTER);
    }


    /**
     * 当前用户是否为管理员、群主或主讲
     */
    public static boolean canManage(String channelId) {

        // Example: permanent {ADMIN} with temporary {SPEAKER} gives {ADMIN, SPEAKER}, so this
        // returns true; a user holding only SPEAKER_DEFAULT, SPEAKER or FOLK gets false.
        final EnumSet<ChannelRole> roles = getRoles(channelId);
        return roles.contains(ADMIN)
            || roles.contains(OWNER)
            || roles.contains(SPEAKER_MASTER);
    }


    /**
     * 获取在 $channelId 中，当前用户身份集合。包含当前常驻+当前临时
     *
     * @return 当前用户身份集合
     */
    public static EnumSet<ChannelRole> getRoles(String channelId) {
        // Uses the session user, so the session must hold a user before any of the checks above
        // run.
        return getAllRoles(channelId, UserSession.getUser().getUserId());
    }

    /**
     * 获取 $channelId - $userId 在本地记录中的常驻与临时身份之综合集合
     */
    public static EnumSet<ChannelRole> getAllRoles(String channelId, String userId) {

        final EnumSet<ChannelRole> roles = getPermanentRoles2(channelId, userId);
        final EnumSet<ChannelRole> temporaryRoles = getTemporaryRoles2(channelId, userId);
        // EnumSet drops duplicates, so a role present in both sets appears once, and iteration
        // follows declaration order whatever order the roles were added in.
        final EnumSet<ChannelRole> results = EnumSet.noneOf(ChannelRole.class);

        for (ChannelRole role : roles) {
            results.add(role);
        }
        for (ChannelRole temporaryRole : temporaryRoles) {
            results.add(temporaryRole);
        }
        return results;
    }


    /**
     * 常驻 <p>
     * 从本地数据库读取
     *
     * @return 在Channel中指定用户角色集合。 默认Folk
     */
    public static EnumSet<ChannelRole> getPermanentRoles2(String channelId, String userId) {
        EnumSet<ChannelRole> results = EnumSet.noneOf(ChannelRole.class);
        try {
            Dao<UserInChannelRole, String> userInChannelRoleStringDao = MyApplication.getDataBaseHelper().getUserInChannelRoleDao();
            QueryBuilder<UserInChannelRole, String> queryBuilder = userInChannelRoleStringDao.queryBuilder();
            queryBuilder.where().eq("channel_id", channelId).and().eq("user_id", userId);
            List<UserInChannelRole> userInChannelRoles = userInChannelRoleStringDao.query(queryBuilder.prepare());
            // A missing row defaults to FOLK; if the query throws, the exception is printed and an
            // empty set comes back instead, so callers then see no role at all rather than FOLK.
            if (userInChannelRoles == null || userInChannelRoles.size() == 0) {
                results.add(FOLK);
            } else {
                // With more than one matching row only the first one is read.
                final UserInChannelRole userInChannelRole = userInChannelRoles.get(0);
                results.addAll(userInChannelRole.getPermanentRoles());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }


    /**
     * 临时  <p> 从本地数据库读取
     * <p>
     * 不存在时为空集。即，当前没有临时身份
     */
    public static EnumSet<ChannelRole> getTemporaryRoles2(String channelId, String userId) {

        EnumSet<ChannelRole> results = EnumSet.noneOf(ChannelRole.class);
        try {
            Dao<UserInChannelRole, String> userInChannelRoleStringDao = MyApplication.getDataBaseHelper().getUserInChannelRoleDao();
            QueryBuilder<UserInChannelRole, String> queryBuilder = userInChannelRoleStringDao.queryBuilder();
            queryBuilder.where().eq("channel_id", channelId).and().eq("user_id", userId);
            List<UserInChannelRole> items = userInChannelRoleStringDao.query(queryBuilder.prepare());
            // Unlike the permanent lookup, a missing row gives an empty set, so a user with no row
            // ends up with just {FOLK} from getAllRoles.
            if (items != null && items.size() > 0) {
                final UserInChannelRole item = items.get(0);
                results.addAll(item.getTemporaryRoles());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }


}
