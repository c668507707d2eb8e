package com.norriro.saas.entities.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Draft of an activity post, one row per board (bbs_id).
 */
@DatabaseTable(tableName = "activity_post_cache")
public class ActivityPostCache {

    @DatabaseField(columnName = "bbs_id", id = true)
    public int bbsId;

    @DatabaseField(columnName = "avatar_path")
    public String avatarPath;

    @DatabaseField(columnName = "title")
    public String title;

    @DatabaseField(columnName = "goal")
    public String goal;

    @DatabaseField(columnName = "fee")
    public String fee;

    @DatabaseField(columnName = "content")
    public String content;

    public ActivityPostCache() {
    }

    public ActivityPostCache(int bbsId, String avatarPath, String title, String goal, String fee, String content) {
        this.bbsId = bbsId;
        this.avatarPath = avatarPath;
        this.title = title;
        this.goal = goal;
        this.fee = fee;
        this.content = content;
    }
}
