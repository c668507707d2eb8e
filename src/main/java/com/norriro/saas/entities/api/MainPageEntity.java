/*
 * Models a home page built from sections. The result array is kept raw, while BaseMainPageEntity
 * and its subclasses describe one section: its type code (constants 1 to 4 named post, user,
 * active and cover), weight, style, name and the attributes to show. The post, user and active
 * subclasses each map the "contents" key to their own typed list and return it from getData, so a
 * caller can take a section's items without knowing their element type.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;
import com.norriro.saas.entities.db.Post;
import com.norriro.saas.entities.db.User;

import java.util.List;

public class MainPageEntity extends BasicEntity {

    /**
     * Left as a raw JsonArray; no typed section list is built from it in this class.
     */
    @SerializedName("result")
    public JsonArray result;


    /**
     * Does not override getData, so it returns the base null; its content is the single cover and
     * id instead of a list.
     */
    public static class CoverEntity extends BaseMainPageEntity{

        @SerializedName("cover")
        public String cover;
        @SerializedName("id")
        public String id;


    }

    /**
     * The count fields start at -1, and since Gson runs the implicit constructor they stay -1 when
     * the key is missing: no "like_count" gives likeCount -1, while "like_count":0 gives 0.
     */
    public static class ActiveEntity {
        @SerializedName("id")
        public String id;
        /**
         * The JSON key avatar fills the field named cover.
         */
        @SerializedName("avatar")
        public String cover;
        @SerializedName("title")
        public String title;
        /**
         * Read as a long; a non-numeric value for activity_begin_at fails the parse.
         */
        @SerializedName("activity_begin_at")
        public long beginTime;
        @SerializedName("user")
        public User user;
        @SerializedName("reply_count")
        public int replyCount = -1;
        @SerializedName("like_count")
        public int likeCount = -1;
        @SerializedName("activity_user_count")
        public int activivityUserCount = -1;

    }

    public static class ActiveMainEntity extends BaseMainPageEntity{
        @SerializedName(value = "contents")
        public List<ActiveEntity> actives;

        /**
         * Returns the list instance Gson filled, or null if "contents" was missing.
         */
        @Override
        public List<? extends Object> getData() {
            return actives;
        }
    }

    public static class PostMainEntity extends BaseMainPageEntity {
        @SerializedName(value = "contents")
        public List<Post> posts;

        @Override
        public List<? extends Object> getData() {
            return posts;
        }
    }

    public static class UserMainEntity extends BaseMainPageEntity {
        @SerializedName(value = "contents")
        public List<User> users;

        @Override
        public List<? extends Object> getData() {
            return users;
        }
    }

    public static class BaseMainPageEntity {
        /**
         * Static constants are skipped by Gson, so they are never read from or written to the
         * JSON.
         */
        public static final int TYPE_POST = 1;
        public static final int TYPE_USER = 2;
        public static final int TYPE_ACTIVE = 3;
        public static final int TYPE_COVER = 4;
        @SerializedName(value = "type")
        public int type;

        /**
         * The base returns null; only subclasses with a "contents" list override it, so callers
         * must handle null.
         */
        public List<? extends Object> getData() {
            return null;
        }

        //排序
        @SerializedName(value = "weight")
        public int weight;

        //样式
        @SerializedName(value = "style")
        public int style;

        //标题
        @SerializedName(value = "name")
        public String name;

        //显示属性
        @SerializedName(value = "show_attrs")
        public List<String> showAttrs;

        /**属性 支持的属性**/

        public static final String author = "author";//作者/user
        /**
         * Like author above, these are the supported attribute names that can appear in showAttrs;
         * several equal ActiveEntity's JSON keys, e.g. replyCount is "reply_count".
         */
        public static final String commentCount = "comment_count";//评论数
        public static final String voteCount = "vote_count";//点赞数
        public static final String activityBeginAt = "activity_begin_at";//开始时间
        public static final String replyCount = "reply_count";
        public static final String likeCount = "like_count";
        public static final String activityUserCount = "activity_user_count";
        public static final String uvCount = "pv_count";//info
        public static final String gender = "gender";//用户性别
        public static final String city = "city";//用户城市
        public static final String industry = "industry";//用户行业



    }
}
