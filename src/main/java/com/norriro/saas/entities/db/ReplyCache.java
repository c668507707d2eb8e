package com.norriro.saas.entities.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Draft of a reply, one row per post (post_id).
 */
@DatabaseTable(tableName = "reply_cache")
public class ReplyCache {

    @DatabaseField(columnName = "post_id", id = true)
    public int postId;

    @DatabaseField(columnName = "content")
    public String content;

    public ReplyCache() {
    }

    public ReplyCache(int postId, String content) {
        this.postId = postId;
        this.content = content;
    }
}
