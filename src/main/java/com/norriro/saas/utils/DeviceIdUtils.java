/*
 * Produces an install identifier that outlives a wipe of the app's preferences by copying it into
 * hidden files on every volume whose name contains "sdcard". getDeviceId2 reads the preference
 * first, then builds the list of copy paths under /mnt or /storage, depending on where the primary
 * external storage lives. If a stored ID exists, it is rewritten to all copies whenever any one
 * copy is missing. Without a stored ID, the first copy that opens supplies the value. When nothing
 * usable is found, a new ID is derived from a hardware identifier or random bits plus the current
 * time, then saved to preferences and to every copy; readStream joins a file's lines into one
 * string.
 */
package com.norriro.saas.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class DeviceIdUtils {

    /**
     * Lookup order is preferences, then the copy files, then a newly generated value. An ID found
     * in either store is kept unless it is empty or equals the one fixed value checked further
     * down.
     */
    @SuppressWarnings("resource")
    public static String getDeviceId2() {
        String did = PreferenceStore.getString(
                "app_unique_id", "");

        List<String> list = new ArrayList<>();

        File root = null;
        // The prefix of the primary storage path picks which parent directory is scanned. Any
        // other prefix leaves root null and the list empty, so only preferences are used.
        String primaryPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        if (primaryPath.toLowerCase().startsWith("/mnt")) {
            root = new File("/mnt");
        } else if (primaryPath.toLowerCase().startsWith("/storage")) {
            root = new File("/storage");
        }
        String[] sdNames = root != null ? root.list() : null;
        if (sdNames != null) {
            for (String sdName : sdNames) {
                // Matching is case-insensitive. For example, a /storage folder holding "sdcard0"
                // and "emulated" yields only one path, /storage/sdcard0 plus the hidden file name.
                if (sdName.toLowerCase().contains("sdcard")) {
                    String sdPath = root + File.separator + sdName;
                    String path = sdPath + File.separator + ".b5e5b7370587de9cec6330a44339dd49";
                    list.add(path);
                }
            }
        }

        if (did != null && did.length() > 0) {
            // One missing copy is enough to rewrite every listed path, including copies that
            // already existed, with the preference value.
            boolean fileLoss = false;
            for (String p : list) {
                File sdcardUniqueIdFile = new File(p);
                if (!sdcardUniqueIdFile.exists()) {
                    fileLoss = true;
                    break;
                }
            }

            if (fileLoss) {
                for (String p : list) {
                    File sdcardUniqueIdFile = new File(p);
                    try {
                        // A failed create is only logged; the PrintWriter below still tries to
                        // open the file and logs its own failure separately.
                        sdcardUniqueIdFile.createNewFile();
                    } catch (IOException e) {
                        LogTag.instance.error("open failed: EACCES");
                    }
                    PrintWriter printer = null;
                    try {
                        printer = new PrintWriter(sdcardUniqueIdFile);
                        printer.print(did);
                    } catch (FileNotFoundException e) {
                        LogTag.instance.error("FileNotFoundException");
                    } finally {
                        if (printer != null) {
                            printer.close();
                        }
                    }
                }
            }
        } else {
            // Without a stored ID, copies are tried in list order, and the first one that opens
            // supplies did, even if its contents are empty.
            for (String p : list) {
                File sdcardUniqueIdFile = new File(p);
                if (sdcardUniqueIdFile.exists()) {
                    InputStream input = null;
                    try {
                        input = new FileInputStream(sdcardUniqueIdFile);
                        did = readStream(input);
                        // 读到第一个备份文件即停止
                        break;
                    } catch (FileNotFoundException e) {
                        LogTag.instance.error("FileNotFoundException");
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            if (did != null && did.length() > 1) {
                PreferenceStore.put(
                        "app_unique_id", (Object) did);
            }
        }

        // An empty value, or one equal to this fixed string, is treated as unusable and replaced
        // by a newly generated ID.
        if (did.length() == 0
                || did.equals("1c0c1fd258592fda8de6afe59b649876")) {
            try {
                TelephonyManager tm = (TelephonyManager) MyApplication
                        .getInstance().getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Sources are tried in order: telephony device ID, then Wi-Fi MAC, then 64 random
                // bits. Each fallback runs only when did is null, so an exception here leaves the
                // earlier non-null did and skips the fallbacks.
                did = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (did == null) {
                try {
                    WifiManager wm = (WifiManager) MyApplication.getInstance()
                            .getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    did = wm.getConnectionInfo().getMacAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (did == null && (did == null || did.equals("9774d56d682e549c"))) {
                    SecureRandom r = new SecureRandom();
                    // new BigInteger(64, r) is uniform over 0 to 2^64-1. toString(16) drops
                    // leading zeros, giving up to 16 hex digits (255 would print as "ff").
                    did = new BigInteger(64, r).toString(16);
                }
            }
            // The source value is combined with a fixed prefix and the current millisecond time
            // before Md5Utils.md5, so the input differs on every call. Only the result is stored.
            did = Md5Utils.md5("phoncol" + ":" + did + ":timestamp:"
                    + System.currentTimeMillis());
            PreferenceStore.put("app_unique_id", (Object) did);

            // The new ID is copied to every listed path with the same create-then-print steps as
            // above; here an Error thrown by createNewFile is also caught.
            for (String p : list) {
                File sdcardUniqueIdFile = new File(p);
                try {
                    sdcardUniqueIdFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                PrintWriter printer = null;
                try {
                    printer = new PrintWriter(sdcardUniqueIdFile);
                    printer.print(did);
                } catch (FileNotFoundException e) {
                    LogTag.instance.error("FileNotFoundException");
                } finally {
                    if (printer != null) {
                        printer.close();
                    }
                }
            }
        }
        return did;
    }

    /**
     * Lines are appended without their line breaks, so "ab\ncd" yields "abcd". An IOException
     * returns whatever was read so far. Both the reader and the passed stream are closed here, so
     * the caller's own close afterwards is redundant.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
