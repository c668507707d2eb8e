package com.norriro.saas.entities.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Draft of a homework post, one row per board (bbs_id).
 */
@DatabaseTable(tableName = "publish_homework_cache")
public class PublishHomeworkCache {

    @DatabaseField(columnName = "bbs_id", id = true)
    public int bbsId;

    @DatabaseField(columnName = "title")
    public String title;

    @DatabaseField(columnName = "content")
    public String content;

    public PublishHomeworkCache() {
    }

    public PublishHomeworkCache(int bbsId, String title, String content) {
        this.bbsId = bbsId;
        this.title = title;
        this.content = content;
    }
}
