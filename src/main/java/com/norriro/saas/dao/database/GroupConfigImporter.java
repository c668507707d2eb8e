/*
 * Seeds the GroupAccess table from the bundled asset group_config.json. It reads the whole file
 * into a string, turns it into a list with Gson, and inserts each non-null entry in one ORMLite
 * batch. A read failure or empty content ends the import silently. Parse and insert errors are
 * only printed.
 */
package com.norriro.saas.dao.database;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.norriro.saas.MyApplication;
import com.norriro.saas.entities.db.GroupAccess;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

public class GroupConfigImporter {
    public static void loadGroupConfig() {
        String json = null;
        try {
            // The buffer size comes from available() and is filled by a single read(). The bytes
            // are decoded with the platform default charset.
            InputStream is = MyApplication.getInstance().getAssets().open("group_config.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            final Dao<GroupAccess, String> groupAccessesDao = MyApplication.getDataBaseHelper().getGroupAccessDao();
            // The anonymous TypeToken subclass keeps the generic List<GroupAccess> type, so Gson
            // builds GroupAccess objects rather than generic maps.
            Type fooType = new TypeToken<List<GroupAccess>>() {
            }.getType();
            final List<GroupAccess> groups = new Gson().fromJson(json, fooType);
            // callBatchTasks runs every create inside one batch on the DAO's connection. An
            // exception thrown by any create leaves the batch and is caught by the outer handler.
            groupAccessesDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (GroupAccess groupAccess : groups) {
                        if (groupAccess != null) {
                            groupAccessesDao.create(groupAccess);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
