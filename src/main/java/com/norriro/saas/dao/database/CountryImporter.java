/*
 * Reads the bundled country.json asset, parses it with Gson into a list of Country objects and
 * inserts them through the Country DAO inside one ORMLite batch task, skipping entries whose key
 * is in a fixed exclusion list. Read and parse failures are only printed, so the method returns
 * normally and the table may be left empty.
 */
package com.norriro.saas.dao.database;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.norriro.saas.MyApplication;
import com.norriro.saas.entities.db.Country;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 国家数据保存的工具类<br>
 * 从assets中的country.json读取国家数据并写入数据库
 */

public class CountryImporter {


    public static void importCountries() {
        String json = null;
        try {
            // The whole asset is read into one buffer sized from available() and decoded with the
            // platform default charset.
            InputStream is = MyApplication.getInstance().getAssets().open("country.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Skips the database work when the read failed (json is still null) or the file was empty.
        if (!TextUtils.isEmpty(json)) {
            try {
                final Dao<Country, String> countryStringDao = MyApplication.getDataBaseHelper().getCountryDao();
                Type type = new TypeToken<List<Country>>() {
                }.getType();
                final List<Country> countries = new Gson().fromJson(json, type);
                // callBatchTasks groups every create call into one batch operation instead of
                // issuing them one by one.
                countryStringDao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        for (Country country : countries) {
                            if (country != null && !isUnsupportedCountry(country)) {
                                // A new Country is built from the parsed object, so only en, cn,
                                // key, code and py are passed on to the row.
                                countryStringDao.create(new Country(country.en, country.cn,
                                        country.key, country.code, country.py));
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

    /**
     * 不支持的地区代码
     */
    private static boolean isUnsupportedCountry(Country country) {
        // Matching is an exact, case-sensitive equals against country.key; a null key matches
        // nothing, so such entries are imported.
        String[] unSupportCountryCode = new String[]{
                "AN", "AQ", "BL", "CC", "CX",
                "ER", "FK", "FM", "IM", "KP",
                "MF", "MH", "MP", "NR", "NU",
                "PN", "SH", "TK", "TV", "VA",
                "WF"};
        for (String code : unSupportCountryCode) {
            if (code.equals(country.key)) {
                return true;
            }
        }
        return false;
    }
}
