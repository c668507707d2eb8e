/*
 * Parses a JSON response whose "result.data" holds a single report id, and offers static helpers
 * at each of the three levels that turn a JSON string into that type or into a list of it. Each
 * helper makes a new Gson per call and keeps no state between calls. A null input string yields
 * null, and malformed JSON makes Gson throw JsonSyntaxException.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <br>项目举报管理页返回结果实体
 */
public class ProjectReportEntity extends BasicEntity{
    @SerializedName("result")
    private ResultEntity result;

    /**
     * Parses a whole response whose top-level object carries code, message and result.
     */
    public static ProjectReportEntity objectFromData(String str) {
        return new Gson().fromJson(str, ProjectReportEntity.class);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type ArrayList<ProjectReportEntity> past
     * erasure, so Gson builds entities rather than raw maps; the input must be a JSON array.
     */
    public static List<ProjectReportEntity> arrayProjectReportEntityFromData(String str) {
        Type listType = new TypeToken<ArrayList<ProjectReportEntity>>() {}.getType();
        return new Gson().fromJson(str, listType);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * A single object, not a list; null when "data" is missing.
         */
        @SerializedName("data")
        private DataEntity data;

        /**
         * Expects JSON for the result object alone, without the outer code and message.
         */
        public static ResultEntity objectFromData(String str) {
            return new Gson().fromJson(str, ResultEntity.class);
        }

        public static List<ResultEntity> arrayResultEntityFromData(String str) {
            Type listType = new TypeToken<ArrayList<ResultEntity>>() {}.getType();
            return new Gson().fromJson(str, listType);
        }

        public void setData(DataEntity data) {
            this.data = data;
        }

        public DataEntity getData() {
            return data;
        }

        public static class DataEntity {

            @SerializedName("report_id")
            private String reportId;

            public static DataEntity objectFromData(String str) {
                return new Gson().fromJson(str, DataEntity.class);
            }

            public static List<DataEntity> arrayDataEntityFromData(String str) {
                Type listType = new TypeToken<ArrayList<DataEntity>>() {}.getType();
                return new Gson().fromJson(str, listType);
            }

            public void setReportId(String reportId) {
                this.reportId = reportId;
            }

            public String getReportId() {
                return reportId;
            }
        }
    }
}
