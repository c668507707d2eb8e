// Stand-in for AndFix (com.alipay.euler.andfix), not served by any registry: only the members this app calls.
// It keeps AndFix's patch bookkeeping (patches are copied into the app's "apatch" dir and dropped when the app
// version changes; loadPatch takes up the kept ones) but applies nothing: AndFix's method replacement is native code.
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {

    private static final String DIR = "apatch";
    private static final String SP_NAME = "_andfix_";
    private static final String SP_VERSION = "version";

    private final Context context;
    private final File patchDir;
    /** The names of the kept patches that loadPatch has taken up. */
    public final List<String> loaded = new ArrayList<String>();

    public PatchManager(Context context) {
        this.context = context;
        this.patchDir = new File(context.getFilesDir(), DIR);
    }

    public void init(String appVersion) {
        if (!patchDir.exists() && !patchDir.mkdirs()) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String version = sp.getString(SP_VERSION, null);
        File[] files = patchDir.listFiles();
        if (version == null || !version.equalsIgnoreCase(appVersion)) {
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            sp.edit().putString(SP_VERSION, appVersion).apply();
        }
    }

    /** Takes up the kept patches; applying them is native and not done (see the note at the top). */
    public void loadPatch() {
        File[] files = patchDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!loaded.contains(files[i].getName())) loaded.add(files[i].getName());
        }
    }

    public void addPatch(String path) throws IOException {
        File src = new File(path);
        File dest = new File(patchDir, src.getName());
        if (!src.exists()) {
            throw new IOException("patch file not found: " + path);
        }
        if (dest.exists()) {
            return;
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
