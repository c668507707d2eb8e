/*
 * Stand-in for the app's backend (the real one can't be had): "my courses" of the local stand-in
 * server (the app's CourseService.getMyCourseList, shown by the main screen's second tab).
 *
 *   GET /v3/course/my-course-list   page (from 1), limit  -> {rows: [live show], count}
 *
 * A live show carries what course/model/LiveShowResponse.LiveShowItem reads: id, name, liveshowId,
 * avatar, showBegin / showEnd (epoch milliseconds as text), jobId, bbsId, labelColor, labelInfo.
 * A user joins a course outside the app (on the course web pages); enrol is that step here, and the
 * list reads back what was enrolled, the latest first. Needs a signed-in user.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CourseRoutes {

    private final Accounts accounts;
    /** Live shows each user has joined, by user id, the latest first. */
    private final Map<String, List<JsonObject>> enrolled = new LinkedHashMap<String, List<JsonObject>>();

    CourseRoutes(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.get("/v3/course/my-course-list", new Router.Handler() {
            public Reply handle(Request r) {
                return myCourses(r);
            }
        });
    }

    /** The user joins a course: the live show is added at the top of the user's list. */
    public synchronized void enrol(String userId, JsonObject liveShow) {
        List<JsonObject> list = enrolled.get(userId);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            enrolled.put(userId, list);
        }
        list.add(0, liveShow);
    }

    public synchronized List<JsonObject> coursesOf(String userId) {
        List<JsonObject> list = enrolled.get(userId);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(list);
    }

    private Reply myCourses(Request r) {
        UserRecord me = accounts.requireUser(r);
        int page = Math.max(r.intParam("page", 1), 1);
        int limit = Math.max(r.intParam("limit", 20), 1);
        List<JsonObject> all = coursesOf(me.id);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) {
            rows.add(all.get(i));
        }
        return Envelope.ok(Json.obj("rows", rows, "count", all.size()));
    }
}
