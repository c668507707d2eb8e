package com.norriro.saas.entities.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Draft of a task post, one row per board (bbs_id).
 */
@DatabaseTable(tableName = "task_post_cache")
public class TaskPostCache {

    @DatabaseField(columnName = "bbs_id", id = true)
    public int bbsId;

    @DatabaseField(columnName = "title")
    public String title;

    @DatabaseField(columnName = "goal")
    public String goal;

    @DatabaseField(columnName = "content")
    public String content;

    public TaskPostCache() {
    }

    public TaskPostCache(int bbsId, String title, String goal, String content) {
        this.bbsId = bbsId;
        this.title = title;
        this.goal = goal;
        this.content = content;
    }
}
