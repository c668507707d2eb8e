/*
 * Stand-in for the app's backend (the real one can't be had): the config ping of the local
 * stand-in server, answered Consul-KV style like the app's consul URL (CommonService.ping).
 *
 *   GET /v1/kv/client/x  ->  [{"Key":"client/x","Value":Base64({"code":1,"message":"","result":"<json>"}),...}]
 *
 * The decoded result is what entities/api/PingEntity.formatValue reads (it takes "result" with
 * getString, so it is sent as JSON text); its content comes from Settings.
 *
 *   GET /download/{name}  ->  the update's file, when the path is Settings.apkDownloadUrl or preUpdateUrl
 */
package com.norriro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class ConfigRoutes {

    private final Settings settings;

    ConfigRoutes(Settings settings, Router router) {
        this.settings = settings;
        router.get("/v1/kv/client/x", new Router.Handler() {
            public Reply handle(Request request) {
                return ping(request);
            }
        });
        router.get("/download/{name}", new Router.Handler() {
            public Reply handle(Request request) {
                return download(request);
            }
        });
    }

    private Reply download(Request request) {
        String path = "/download/" + request.pathParam("name");
        byte[] file = path.equals(settings.apkDownloadUrl) ? settings.apkFile
                : path.equals(settings.preUpdateUrl) ? settings.preUpdateFile : null;
        if (file == null) {
            return Reply.json(404, Envelope.body(Envelope.FAIL, "No such file", null));
        }
        return new Reply(200, "application/vnd.android.package-archive", file);
    }

    private Reply ping(Request request) {
        JsonObject value = new JsonObject();
        value.addProperty("code", Envelope.OK);
        value.addProperty("message", "");
        value.addProperty("result", Json.text(settings.pingValue(request.root)));
        JsonObject kv = new JsonObject();
        kv.addProperty("LockIndex", 0);
        kv.addProperty("Key", "client/x");
        kv.addProperty("Flags", 0);
        kv.addProperty("Value", Base64.getEncoder().encodeToString(Json.text(value).getBytes(StandardCharsets.UTF_8)));
        kv.addProperty("CreateIndex", 1);
        kv.addProperty("ModifyIndex", 1);
        JsonArray list = new JsonArray();
        list.add(kv);
        return Reply.json(list);
    }
}
