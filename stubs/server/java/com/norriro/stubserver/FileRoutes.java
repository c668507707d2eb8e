/*
 * Stand-in for the app's backend (the real one can't be had): uploaded files of the local stand-in
 * server (e.g. the sign-up avatar), kept in memory and served back at GET /files/{name}.
 */
package com.norriro.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FileRoutes {

    private final Map<String, Request.Upload> files = new LinkedHashMap<String, Request.Upload>();
    private final Accounts accounts;

    FileRoutes(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.get("/files/{name}", new Router.Handler() {
            public Reply handle(Request request) {
                Request.Upload file = get(request.pathParam("name"));
                if (file == null) {
                    return Reply.json(404, Envelope.body(Envelope.FAIL, "No such file", null));
                }
                return new Reply(200, contentType(request.pathParam("name"), file.contentType), file.bytes);
            }
        });
        // POST /v3/upload/picture (CommonService): each file part is kept; its URL comes back under
        // the part's name as entities/api/CommonUpFileEntity reads it (voice -> message, codecVoice
        // -> codec_voice). Needs a signed-in user.
        router.post("/v3/upload/picture", new Router.Handler() {
            public Reply handle(Request request) {
                FileRoutes.this.accounts.requireUser(request);
                if (request.uploads.isEmpty()) {
                    return Envelope.fail("Choose a file");
                }
                com.google.gson.JsonObject result = new com.google.gson.JsonObject();
                for (java.util.Map.Entry<String, Request.Upload> part : request.uploads.entrySet()) {
                    String key = part.getKey().equals("voice") ? "message" : part.getKey().equals("codecVoice") ? "codec_voice" : part.getKey();
                    result.addProperty(key, save(request, part.getValue()));
                }
                return Envelope.ok(result);
            }
        });
    }

    /** Keeps the upload and returns its absolute URL on this server. */
    public synchronized String save(Request request, Request.Upload upload) {
        String name = upload.filename == null ? "" : upload.filename;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "";
        String id = accounts.nextId() + ext;
        files.put(id, upload);
        return request.root + "/files/" + id;
    }

    /** Keeps bytes under a name (e.g. a hot patch file) and returns its path, /files/{name}. */
    public synchronized String put(String name, byte[] bytes) {
        files.put(name, new Request.Upload(name, null, bytes));
        return "/files/" + name;
    }

    private static String contentType(String name, String sent) {
        if (sent != null && !sent.startsWith("multipart/")) return sent;
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    public synchronized Request.Upload get(String name) {
        return name == null ? null : files.get(name);
    }
}
