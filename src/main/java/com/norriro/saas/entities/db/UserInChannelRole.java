/*
 * Keeps, per channel and user, the role codes held in that channel as two comma-separated strings:
 * one for permanent roles and one for temporary ones. The rows are stored through ORMLite. The
 * instance getters parse those strings back into ChannelRole lists. Static helpers change stored
 * rows through the DAO from MyApplication's database helper: one empties the signed-in user's
 * temporary roles, and one applies add and remove events. Two more turn a server PR10003Entity
 * result, keyed by channel id, into unsaved rows whose codes are already joined in the string form
 * the getters read.
 */
package com.norriro.saas.entities.db;

import android.text.TextUtils;

import com.google.common.base.Strings;
import com.google.common.primitives.Ints;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norriro.saas.MyApplication;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.api.PR10003Entity;
import com.norriro.saas.ui.chat.permission.ChannelRole;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "user_in_channel_role")
public class UserInChannelRole {

    /**
     * ORMLite reads and writes this primary key through getId and setId, so the stored key is the
     * derived channelId + "#" + userId, whatever this field holds.
     */
    @DatabaseField(columnName = "id", id = true, useGetSet = true)
    public String id;

    /**
     * channel_id and user_id together form a unique combination, so the table holds at most one
     * row for each channel and user pair.
     */
    @DatabaseField(columnName = "channel_id", uniqueCombo = true)
    public String channelId;
    @DatabaseField(columnName = "user_id", uniqueCombo = true)
    public String userId;

    /**
     * Holds decimal role codes joined by commas, such as "2,5". The empty default lets
     * handleRoleChange call replace and indexOf on a row that was never loaded, with no null
     * check.
     */
    @DatabaseField(columnName = "permanent_role")
    public String permanentRole = "";
    @DatabaseField(columnName = "temporary_role")
    public String temporaryRole = "";

    /**
     * Builds the key from the two ids: channel "c1" and user "u9" give "c1#u9". A null id shows up
     * as the text "null".
     */
    public String getId() {
        return channelId + "#" + userId;
    }

    /**
     * Only stores the value. getId ignores it, so setting it does not change the key used for
     * saving.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Splits on commas and parses each piece, skipping pieces that are not integers. So "2,x,5"
     * yields the roles for codes 2 and 5, and a null or empty string yields an empty list.
     */
    public List<ChannelRole> getPermanentRoles() {
        List<ChannelRole> results = new ArrayList<>();
        if (!Strings.isNullOrEmpty(permanentRole)) {
            String[] roles = permanentRole.split(",");
            for (int i = 0; i < roles.length; i++) {
                Integer roleCode = Ints.tryParse(roles[i]);
                if (roleCode != null) {
                    results.add(ChannelRole.fromCode(roleCode));
                }
            }
        }
        return results;
    }

    /**
     * Same parsing as getPermanentRoles, applied to the temporary string.
     */
    public List<ChannelRole> getTemporaryRoles() {
        List<ChannelRole> results = new ArrayList<>();
        if (!Strings.isNullOrEmpty(temporaryRole)) {
            String[] roles = temporaryRole.split(",");
            for (int i = 0; i < roles.length; i++) {
                Integer roleCode = Ints.tryParse(roles[i]);
                if (roleCode != null) {
                    results.add(ChannelRole.fromCode(roleCode));
                }
            }
        }
        return results;
    }

    /**
     * Does nothing for a null or empty channel id. It touches only the row matching both this
     * channel and the current session user, so a user session must exist. SQL failures are printed
     * and swallowed, leaving the row unchanged.
     */
    public static void clearTemporaryRole(String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            try {
                Dao<UserInChannelRole, String> userInChannelRoleStringDao = MyApplication.getDataBaseHelper().getUserInChannelRoleDao();
                UpdateBuilder<UserInChannelRole, String> update = userInChannelRoleStringDao.updateBuilder();
                update.where().eq("channel_id", channelId)
                        .and()
                        .eq("user_id", UserSession.getUser().userId);
                update.updateColumnValue("temporary_role", "");
                update.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each change, in list order, loads the row for its channel and user, edits one role
     * string in memory and writes the row back. roleType 0 edits the temporary string and 1 the
     * permanent one; type 0 removes the code and 1 adds it. Any other value leaves the strings as
     * they were, but the row is still saved. A SQLException stops the remaining changes.
     */
    public static void handleRoleChange(List<RoleChange> roleChangeEntities) {
        try {
            Dao<UserInChannelRole, String> userInChannelRoleStringDao = MyApplication.getDataBaseHelper().getUserInChannelRoleDao();
            for (RoleChange roleChangeEntity : roleChangeEntities) {
                QueryBuilder<UserInChannelRole, String> queryBuilder = userInChannelRoleStringDao.queryBuilder();
                queryBuilder.where()
                        .eq("channel_id", roleChangeEntity.getChannelId())
                        .and()
                        .eq("user_id", roleChangeEntity.getUserId());
                List<UserInChannelRole> userInChannelRoles = userInChannelRoleStringDao.query(queryBuilder.prepare());
                // Used when no row exists yet. Its ids stay null, and the check before saving
                // relies on that to choose create over update.
                UserInChannelRole userInChannelRole = new UserInChannelRole();
                if (userInChannelRoles.size() > 0) {
                    userInChannelRole = userInChannelRoles.get(0);
                }
                // Removal deletes "code," first and then any bare code, so removing 3 from "3,5"
                // gives "5".
                if (roleChangeEntity.getRoleType() == 0) {
                    // 临时角色
                    if (roleChangeEntity.getType() == 0) {
                        // 移除角色
                        userInChannelRole.temporaryRole = userInChannelRole.temporaryRole.replace(roleChangeEntity.getRoleCode() + ",", "").replace(String.valueOf(roleChangeEntity.getRoleCode()), "");
                    } else if (roleChangeEntity.getType() == 1) {
                        // 增加角色
                        if (Strings.isNullOrEmpty(userInChannelRole.temporaryRole)) {
                            // The first code is stored without a comma.
                            userInChannelRole.temporaryRole = String.valueOf(roleChangeEntity.getRoleCode());
                        } else if (userInChannelRole.temporaryRole.indexOf(String.valueOf(roleChangeEntity.getRoleCode())) == -1) {
                            // Appends only when the code's text is not found anywhere in the
                            // string. Adding 5 to "2" gives "2,5", and adding it again leaves
                            // "2,5".
                            userInChannelRole.temporaryRole = userInChannelRole.temporaryRole + "," + String.valueOf(roleChangeEntity.getRoleCode());
                        }
                    }
                } else if (roleChangeEntity.getRoleType() == 1) {
                    // 身份类型
                    if (roleChangeEntity.getType() == 0) {
                        // 移除角色
                        userInChannelRole.permanentRole = userInChannelRole.permanentRole.replace(roleChangeEntity.getRoleCode() + ",", "").replace(String.valueOf(roleChangeEntity.getRoleCode()), "");
                    } else if (roleChangeEntity.getType() == 1) {
                        // 增加角色
                        if (Strings.isNullOrEmpty(userInChannelRole.permanentRole)) {
                            userInChannelRole.permanentRole = String.valueOf(roleChangeEntity.getRoleCode());
                        } else if (userInChannelRole.permanentRole.indexOf(String.valueOf(roleChangeEntity.getRoleCode())) == -1) {
                            // ADMIN and OWNER codes replace each other: adding one while the
                            // other's code is present swaps it in place rather than appending.
                            if (roleChangeEntity.getRoleCode() == ChannelRole.ADMIN.code) {
                                if (userInChannelRole.permanentRole.indexOf(String.valueOf(ChannelRole.OWNER.code)) != -1) {
                                    userInChannelRole.permanentRole = userInChannelRole.permanentRole.replace(String.valueOf(ChannelRole.OWNER.code), String.valueOf(roleChangeEntity.getRoleCode()));
                                } else {
                                    userInChannelRole.permanentRole = userInChannelRole.permanentRole + "," + String.valueOf(roleChangeEntity.getRoleCode());
                                }
                            } else if (roleChangeEntity.getRoleCode() == ChannelRole.OWNER.code) {
                                if (userInChannelRole.permanentRole.indexOf(String.valueOf(ChannelRole.ADMIN.code)) != -1) {
                                    userInChannelRole.permanentRole = userInChannelRole.permanentRole.replace(String.valueOf(ChannelRole.ADMIN.code), String.valueOf(roleChangeEntity.getRoleCode()));
                                } else {
                                    userInChannelRole.permanentRole = userInChannelRole.permanentRole + "," + String.valueOf(roleChangeEntity.getRoleCode());
                                }
                            } else {
                                // Any other code is appended after a comma.
                                userInChannelRole.permanentRole = userInChannelRole.permanentRole + "," + String.valueOf(roleChangeEntity.getRoleCode());
                            }
                        }
                    }

                }
                // A row loaded from the table has both ids set, while a new row has null ids.
                // These are filled from the change before create, which then derives the key from
                // them. Existing rows are updated by their derived key.
                if (Strings.isNullOrEmpty(userInChannelRole.channelId) || Strings.isNullOrEmpty(userInChannelRole.userId)) {
                    userInChannelRole.userId = roleChangeEntity.getUserId();
                    userInChannelRole.channelId = roleChangeEntity.getChannelId();
                    userInChannelRoleStringDao.create(userInChannelRole);
                } else {
                    userInChannelRoleStringDao.update(userInChannelRole);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds rows from a map keyed by channel id. The j-th permanent entry and the j-th temporary
     * entry share one row when they belong to the same user. The row count is at least the larger
     * list size: sizes 3 and 1 give 3 rows when the index-0 entries share a user. When both exist
     * at index j but belong to different users, each entry gets its own row.
     */
    public static List<UserInChannelRole> getUserInChannelRoleFromEntity(Map<String, PR10003Entity.ResultEntity> entityMap) {
        List<UserInChannelRole> userInChannelRoles = new ArrayList<>();
        for (Iterator<Map.Entry<String, PR10003Entity.ResultEntity>> it = entityMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, PR10003Entity.ResultEntity> mapEntry = it.next();

            PR10003Entity.ResultEntity resultEntity = mapEntry.getValue();
            ArrayList<PR10003Entity.RoleEntity> mPermanentRoles = resultEntity.permanentRoles;
            ArrayList<PR10003Entity.RoleEntity> mTemporaryRoles = resultEntity.temporaryRoles;
            // Channels whose two lists are both null or empty add no rows.
            if ((mPermanentRoles != null && mPermanentRoles.size() > 0) || (mTemporaryRoles != null && mTemporaryRoles.size() > 0)) {
                int permanentSize = mPermanentRoles != null ? mPermanentRoles.size() : 0;
                int temporarySize = mTemporaryRoles != null ? mTemporaryRoles.size() : 0;
                // i is the larger list size, with a missing list counting as 0, so every entry of
                // the longer list is visited.
                int i = permanentSize > temporarySize ? permanentSize : temporarySize;
                for (int j = 0; j < i; j++) {
                    UserInChannelRole userInChannelRole = new UserInChannelRole();
                    userInChannelRole.channelId = mapEntry.getKey();
                    if (j < permanentSize) {
                        userInChannelRole.userId = mPermanentRoles.get(j).userId;
                        userInChannelRole.permanentRole = mPermanentRoles.get(j).roleCode;
                    }
                    if (j < temporarySize) {
                        // When both lists have an entry at j for different users, the row holding
                        // the permanent entry is closed and added. A fresh row for the same
                        // channel then takes the temporary entry.
                        if (j < permanentSize && !TextUtils.equals(userInChannelRole.userId, mTemporaryRoles.get(j).userId)) {
                            userInChannelRole.id = userInChannelRole.getId();
                            userInChannelRoles.add(userInChannelRole);
                            userInChannelRole = new UserInChannelRole();
                            userInChannelRole.channelId = mapEntry.getKey();
                        }
                        userInChannelRole.userId = mTemporaryRoles.get(j).userId;
                        userInChannelRole.temporaryRole = mTemporaryRoles.get(j).roleCode;
                    }
                    // id is set from getId so the field matches the derived key.
                    userInChannelRole.id = userInChannelRole.getId();
                    userInChannelRoles.add(userInChannelRole);
                }

            }
        }
        return userInChannelRoles;
    }

    /**
     * Reads the raw result as a map from channel id to that channel's role lists. Returns one row
     * per user per channel, with each user's codes joined by commas in list order. Channels whose
     * value fails to parse are skipped, with the error printed. Rows come back unsaved and with no
     * id field set.
     */
    public static List<UserInChannelRole> arrayDataEntityFromData(PR10003Entity entity) {
        List<UserInChannelRole> userInChannelRoleList = new ArrayList<>();
        List<UserInChannelRole> userInChannelRolesPart = new ArrayList<>();

        // result must be a Gson LinkedTreeMap, the type Gson builds for a JSON object parsed into
        // an untyped field. Anything else throws ClassCastException here.
        LinkedTreeMap userInChannelRoles = (LinkedTreeMap) entity.result;

        // 权限数据
        UserRoles userRoles = null;
        // 用户所在房间 角色 map
        Map<String, String> permanentMap = new HashMap<String, String>();
        Map<String, String> temporaryMap = new HashMap<String, String>();

        for (Object userInChannelRolesKey : userInChannelRoles.keySet()) {
            // The maps and the staging list are reused for every channel, so they are emptied
            // first.
            permanentMap.clear();
            temporaryMap.clear();
            userInChannelRolesPart.clear();
            String channelId = (String) userInChannelRolesKey;
            try {
                // Turns the untyped map back into JSON and parses it as UserRoles to get typed
                // role lists. Both exceptions and errors skip the channel.
                userRoles = new Gson().fromJson(new Gson().toJson(userInChannelRoles.get(channelId)), UserRoles.class);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            } catch (Error e) {
                e.printStackTrace();
                continue;
            }


            // 身份
            for (UserRoles.RoleEntity permanent : userRoles.permanent) {
                // Groups codes per user in arrival order: (u1,2), (u1,5), (u2,3) give u1 "2,5" and
                // u2 "3".
                String roles = permanentMap.get(permanent.userId);
                if (!Strings.isNullOrEmpty(roles)) {
                    roles += ",";
                    roles += permanent.roleCode;
                } else {
                    roles = String.valueOf(permanent.roleCode);
                }
                permanentMap.put(permanent.userId, roles);
            }

            // 临时
            for (UserRoles.RoleEntity temporary : userRoles.temporary) {
                String roles = temporaryMap.get(temporary.userId);
                if (!Strings.isNullOrEmpty(roles)) {
                    roles += ",";
                    roles += temporary.roleCode;
                } else {
                    roles = String.valueOf(temporary.roleCode);
                }
                temporaryMap.put(temporary.userId, roles);
            }

            // A user with permanent roles gets one row that also takes their temporary codes.
            for (String userId : permanentMap.keySet()) {
                UserInChannelRole userInChannelRole = new UserInChannelRole();
                userInChannelRole.channelId = channelId;
                userInChannelRole.userId = userId;
                userInChannelRole.permanentRole = permanentMap.get(userId);

                if (temporaryMap.containsKey(userId)) {
                    userInChannelRole.temporaryRole = temporaryMap.get(userId);
                    // Removing the merged user leaves only temporary-only users for the next loop,
                    // so no user gets two rows in one channel.
                    temporaryMap.remove(userId);
                }
                userInChannelRolesPart.add(userInChannelRole);
            }

            for (String userId : temporaryMap.keySet()) {
                UserInChannelRole userInChannelRole = new UserInChannelRole();
                userInChannelRole.channelId = channelId;
                userInChannelRole.userId = userId;
                userInChannelRole.temporaryRole = temporaryMap.get(userId);
                userInChannelRolesPart.add(userInChannelRole);
            }

            userInChannelRoleList.addAll(userInChannelRolesPart);
        }

        return userInChannelRoleList;
    }

    /**
     * Typed form of one channel's value in the PR10003 result, holding lists of role code and user
     * id pairs.
     */
    static class UserRoles {

        /**
         * temporary : [{"role_code":2,"user_id":"..."}]
         * permanent : [{"role_code":2,"user_id":"..."}]
         */

        @SerializedName(value = "permanent")
        public List<RoleEntity> permanent;
        @SerializedName(value = "temporary")
        public List<RoleEntity> temporary;

        public static UserRoles objectFromData(String str) {
            return new Gson().fromJson(str, UserRoles.class);
        }

        /**
         * Parses a JSON array. The TypeToken subclass keeps the generic element type that erasure
         * would otherwise drop.
         */
        public static List<UserRoles> arrayUserFromData(String str) {
            Type listType = new TypeToken<ArrayList<UserRoles>>() {
            }.getType();
            return new Gson().fromJson(str, listType);
        }

        public static class RoleEntity {
            /**
             * role_code : 2
             * user_id : ...
             */

            @SerializedName(value = "role_code")
            public int roleCode;
            @SerializedName(value = "user_id")
            public String userId;

            public static RoleEntity objectFromData(String str) {

                return new Gson().fromJson(str, RoleEntity.class);
            }

            public static List<RoleEntity> arrayPermanentEntityFromData(String str) {

                Type listType = new TypeToken<ArrayList<RoleEntity>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

        }
    }

}
