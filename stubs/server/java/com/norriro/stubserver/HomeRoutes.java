/*
 * Stand-in for the app's backend (the real one can't be had): the home-page recommendations of the
 * local stand-in server (the app's MomentsService.getRecommendation*, read by MainPageFragment).
 *
 *   GET /v4/recommendations?type=4  -> {code, message, data: [course]}   (moments/entity/CourseListResponse.Course)
 *   GET /v4/recommendations?type=2  -> {code, message, data: [article]}  (ItemListResponse.ItemSummary: id, userId, title)
 *   GET /v4/recommendations?type=3  -> {code, message, data: [circle]}   (UserListResponse.UserSummary: id, name, avatar)
 *
 * These replies carry the list under "data" (the app's base/BaseResponse). The lists are the
 * server's own data: a few rows are seeded, and tests change the public lists.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HomeRoutes {

    public static final int TYPE_ARTICLES = 2;
    public static final int TYPE_CIRCLES = 3;
    public static final int TYPE_COURSES = 4;

    /** Courses: id, name, description, avatar, type (2 / 6 = open course), price, memberPrice, teacher {name, avatar}, outlineSize, outlines, labelColor, labelInfo. */
    public final List<JsonObject> courses = new CopyOnWriteArrayList<JsonObject>();
    /** Articles: id, userId, title. */
    public final List<JsonObject> articles = new CopyOnWriteArrayList<JsonObject>();
    /** Circles (boards): id, name, avatar. */
    public final List<JsonObject> circles = new CopyOnWriteArrayList<JsonObject>();

    HomeRoutes(Router router) {
        courses.add(Json.obj("id", 1, "name", "Getting started", "description", "A free open course for new members.",
                "type", 6, "price", 0.0, "memberPrice", 0.0, "teacher", Json.obj("name", "Ann Lee"),
                "outlineSize", 2, "outlines", Arrays.asList("Welcome", "First steps")));
        courses.add(Json.obj("id", 2, "name", "Business writing", "description", "Write clear reports and mails.",
                "type", 1, "price", 99.0, "memberPrice", 79.0, "teacher", Json.obj("name", "Tom Chen"),
                "outlineSize", 3, "outlines", Arrays.asList("Plain words", "Structure", "Review"),
                "labelColor", "#FF8800", "labelInfo", "New"));
        articles.add(Json.obj("id", 1, "userId", "000000000000000000000001", "title", "Five habits of good teams"));
        articles.add(Json.obj("id", 2, "userId", "000000000000000000000001", "title", "How to run a short meeting"));
        circles.add(Json.obj("id", 1, "name", "Readers' corner"));
        circles.add(Json.obj("id", 2, "name", "Startup talk"));

        router.get("/v4/recommendations", new Router.Handler() {
            public Reply handle(Request r) {
                return recommendations(r);
            }
        });
    }

    private Reply recommendations(Request r) {
        List<JsonObject> list;
        switch (r.intParam("type", -1)) {
            case TYPE_COURSES:
                list = courses;
                break;
            case TYPE_ARTICLES:
                list = articles;
                break;
            case TYPE_CIRCLES:
                list = circles;
                break;
            default:
                return Envelope.fail("Unknown recommendation type");
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : list) {
            data.add(row);
        }
        JsonObject body = Envelope.body(Envelope.OK, "", null);
        body.add("data", data);
        return Reply.json(body);
    }
}
