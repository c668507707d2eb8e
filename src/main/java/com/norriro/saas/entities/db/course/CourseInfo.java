/*
 * Maps rows of the course_info table through ORMLite. Its static helpers fetch the DAO from
 * MyApplication's database helper to upsert by id, look up by id, or update matching rows. Each
 * helper swallows SQLException, so callers cannot tell a database error from missing data.
 */
package com.norriro.saas.entities.db.course;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norriro.saas.MyApplication;

import java.sql.SQLException;
import java.util.Map;

@DatabaseTable(tableName = "course_info")
public class CourseInfo {

    @DatabaseField(id = true, columnName = "id")
    public int id;
    @DatabaseField(columnName = "notice")
    public String notice;
    /**
     * The Java field read is stored in the column named unread, which defaults to false.
     */
    @DatabaseField(columnName = "unread", defaultValue = "false")
    public boolean read;

    public CourseInfo() {
    }

    public CourseInfo(int id, String notice) {
        this.id = id;
        this.notice = notice;
    }

    public static void create(CourseInfo info) {
        try {
            Dao<CourseInfo, Integer> courseInfoDao = MyApplication.getDataBaseHelper().getCourseInfoDao();
            courseInfoDao.createOrUpdate(info);
        } catch (SQLException e) {
        }
    }

    public static CourseInfo queryById(int id) {
        CourseInfo info = null;
        try {
            Dao<CourseInfo, Integer> courseInfoDao = MyApplication.getDataBaseHelper().getCourseInfoDao();
            info = courseInfoDao.queryForId(id);
        } catch (SQLException e) {
        }
        return info;
    }

    /**
     * Sets each map entry as a column-to-value pair on every row where column key equals value.
     * For example, key "id", value 5 and map {notice: "x"} rewrite row 5 and return true, while no
     * match or an SQLException returns false.
     */
    public static boolean updateBy(String key, Object value, Map<String, Object> map) {
        int count = 0;
        try {
            Dao<CourseInfo, Integer> courseInfoDao = MyApplication.getDataBaseHelper().getCourseInfoDao();
            UpdateBuilder<CourseInfo, Integer> builder = courseInfoDao.updateBuilder();
            builder.where().eq(key, value);
            for (Map.Entry<String, Object> map1 : map.entrySet()) {
                builder.updateColumnValue(map1.getKey(), map1.getValue());
            }

            count = builder.update();

        } catch (SQLException e) {
        }
        return count > 0;
    }

}
