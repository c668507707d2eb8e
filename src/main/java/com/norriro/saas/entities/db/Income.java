package com.norriro.saas.entities.db;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Income summary of one fund raising, parsed from server JSON; not stored locally.
 */
public class Income {

    @SerializedName("fund_raising_id")
    private String fundraisingId;

    @SerializedName("description")
    private String description;

    @SerializedName("charge_count")
    private String chargeCount;

    public static List<Income> arrayDataEntityFromData(String str) {

        Type listType = new TypeToken<ArrayList<Income>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getFundraisingId() {
        return fundraisingId;
    }

    public String getDescription() {
        return description;
    }

    public String getChargeCount() {
        return chargeCount;
    }
}
