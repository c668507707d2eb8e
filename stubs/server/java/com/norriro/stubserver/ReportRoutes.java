/*
 * Stand-in for the app's backend (the real one can't be had): reports (complaints) of the local
 * stand-in server (the app's api/http/ReportService, used by ComplaintFragment).
 *
 *   GET  /v3/report-list/list   type                           -> [{order, item}]  the reasons one can pick for that kind
 *   POST /v3/report/{kind}      target_id, content, extra      -> (empty)          kind: user, channel, moment, bbs-post,
 *                                                                                   bbs-reply, official-account
 *
 * content is the picked reasons (joined by the app), extra the free text; one of them must be
 * given. Reports are kept in the order made (reports()). Both routes need a signed-in user.
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ReportRoutes {

    static final List<String> KINDS = Arrays.asList("user", "channel", "moment", "bbs-post", "bbs-reply", "official-account");
    /** The reasons offered for every kind, first shown first. */
    static final List<String> REASONS = Arrays.asList("Spam or advertising", "Pornography", "Harassment or abuse",
            "Fraud", "Illegal content", "Other");

    private final Accounts accounts;
    private final List<JsonObject> reports = new ArrayList<JsonObject>();

    ReportRoutes(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.get("/v3/report-list/list", new Router.Handler() {
            public Reply handle(Request r) {
                return reasons(r);
            }
        });
        router.post("/v3/report/{kind}", new Router.Handler() {
            public Reply handle(Request r) {
                return report(r);
            }
        });
    }

    /** Every report made: {kind, reporter, target_id, content, extra}. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<JsonObject>(reports);
    }

    private Reply reasons(Request r) {
        accounts.requireUser(r);
        if (!KINDS.contains(r.text("type"))) {
            return Envelope.fail("Unknown report type");
        }
        JsonArray result = new JsonArray();
        for (int i = 0; i < REASONS.size(); i++) {
            result.add(Json.obj("order", REASONS.size() - i, "item", REASONS.get(i)));
        }
        return Envelope.ok(result);
    }

    private synchronized Reply report(Request r) {
        UserRecord me = accounts.requireUser(r);
        String kind = r.pathParam("kind");
        if (!KINDS.contains(kind)) {
            return Envelope.fail("Unknown report type");
        }
        String targetId = r.text("target_id");
        if (targetId == null) {
            return Envelope.fail("Nothing to report");
        }
        if (r.text("content") == null && r.text("extra") == null) {
            return Envelope.fail("Pick a reason or describe the problem");
        }
        reports.add(Json.obj("kind", kind, "reporter", me.id, "target_id", targetId,
                "content", r.param("content"), "extra", r.param("extra")));
        return Envelope.ok();
    }
}
