/*
 * Decides where the app goes at launch and then closes itself. onCreate keeps a default
 * environment prefix and calls PingEntity.cleanData on a version change. When the stored app info
 * is incomplete, it first loads a bundled JSON config on a background thread, and both routes then
 * call checkForUpdate. That method pings the server, stores any returned config sections and ends
 * in openAppUpdater or navigateNext, which open the updater, the guide or the main screen. A
 * Handler finishes the splash a short delay after the next screen starts, and onDestroy sets
 * destroyed and clears the handler so late callbacks stop.
 */
package com.norriro.saas.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.PingEntity;
import com.norriro.saas.ui.guilde.GuideActivity;
import com.norriro.saas.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class SplashActivity extends FragmentActivity {

    private AlertDialog alertDialog;
    private final int serverPort = 8123;
    /**
     * Message codes for the handler: MSG_FINISH closes this activity and MSG_NAVIGATE runs
     * navigateNext.
     */
    private final int MSG_FINISH = 1;
    private final int MSG_NAVIGATE = 2;

    /**
     * Milliseconds to wait before finishing once the next screen has started (800), and before
     * navigating after a failed ping (200).
     */
    private int splashDelayMs = 800;
    private int navigateDelayMs = 200;

    @SuppressWarnings("FieldCanBeLocal")
    private Handler handler;

    /**
     * Set in onDestroy. navigateNext checks it so that a late callback starts no screen from a
     * destroyed splash.
     */
    private boolean destroyed = false;

    public SplashActivity() {
        // Created with the constructing thread's looper, so messages are handled on the main
        // thread. Each case first drops any other queued copies of the same message so that it
        // acts once.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MSG_FINISH: {
                        removeMessages(MSG_FINISH);
                        finish();
                        break;
                    }
                    case MSG_NAVIGATE: {
                        removeMessages(MSG_NAVIGATE);
                        navigateNext();
                        break;
                    }
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen is requested before super.onCreate runs and before any content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        CommonUtils.requestCounts.clear();

        super.onCreate(savedInstanceState);

        // Written only when absent, so a previously chosen environment is kept.
        if (!PreferenceStore.contains("prefs_environment_prefix")) {
            // default value...
            PreferenceStore.put("prefs_environment_prefix", (Object) "pro");
        }
        // On a first run or after a version change, the stored ping data is cleared before the app
        // info is read back from storage.
        boolean needsVersionUpdate = needsVersionUpdate();
        if (needsVersionUpdate) {
            PingEntity.cleanData();
        }
        PingEntity.PingAppInfo appInfo = new PingEntity.PingAppInfo();
        appInfo.xml2Entity();
        // Incomplete stored app info means the bundled defaults are loaded first. Both branches
        // then reach checkForUpdate.
        if (appInfo.hasNull()) {
            loadDefaultConfigThenProceed();
        } else {
            checkForUpdate();
        }


    }

    /**
     * True when no version is stored yet or the stored one differs from getVersion. It stays true
     * until navigateNext stores the current value.
     */
    private boolean needsVersionUpdate() {
        String lastVersion = PreferenceStore.getString("prefs_version", "");
        String currentVersion = getVersion();
        return TextUtils.isEmpty(lastVersion) || !currentVersion.equals(lastVersion);
    }

    /**
     * Reads the bundled default config off the main thread and stores each section that is
     * present. On an error the update check still runs, so the next screen still opens.
     */
    private void loadDefaultConfigThenProceed() {
        // Observable.just emits one item, so the map body runs once on the background scheduler
        // and the subscriber runs on the main thread.
        Observable.just(new Object())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        // A missing or unreadable asset yields null, so nothing is parsed or
                        // stored.
                        String json = getFromAssets("app_default_config.json");
                        if (json != null) {
                            Gson gson = new Gson();
                            // Malformed JSON makes Gson throw, and that error reaches onError
                            // below.
                            PingEntity.Extra extra = gson.fromJson(json, PingEntity.Extra.class);
                            if (extra != null) {
                                PingEntity.PingAppInfo appInfo = extra.appInfo;
                                if (appInfo != null) {
                                    appInfo.set2XML();
                                }
                                PingEntity.PingFeature pingFeature = extra.feature;
                                if (pingFeature != null) {
                                    pingFeature.set2XML();
                                }
                                PingEntity.PingCourse pingCourse = extra.course;
                                if (pingCourse != null) {
                                    pingCourse.set2XML();
                                }
                                PingEntity.PingH pingH = extra.h;
                                if (pingH != null) {
                                    pingH.set2XML();
                                }
                            }
                        }
                        return null;
                    }
                }).subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                checkForUpdate();
            }

            @Override
            public void onNext(Object o) {
                // The update check opens the next screen itself on every path.
                checkForUpdate();
            }
        });
    }

    private void checkForUpdate() {

        // Without a network, or without a ping call, the next screen opens at once. A failed ping
        // opens it after navigateDelayMs through the handler.
        if (!MyApplication.hasNetwork()) {	// no network
            navigateNext();
        } else {
            Observable<List<PingEntity>> pingCall = ApiClient.getInstance().pingServer();
            if (pingCall == null) {
                navigateNext();
                return;
            }
            pingCall.subscribe(new rx.Subscriber<List<PingEntity>>() {
                @Override
                public void onNext(List<PingEntity> pingEntities) {
                    handlePingResponse(pingEntities);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    scheduleNavigate();
                }

                // Only the first entity is used, and only when its value is present and
                // formatValue accepts it. Any config sections in the reply are then stored. Any
                // case that does not open the updater falls through to navigateNext.
                public void handlePingResponse(List<PingEntity> pingEntities) {
                    if (pingEntities != null && pingEntities.size() > 0) {
                        PingEntity ping = pingEntities.get(0);
                        if (ping.mValue != null && ping.formatValue()) {

                            if (ping.result.extra != null) {
                                if (ping.result.extra.feature != null) {
                                    ping.result.extra.feature.set2XML();
                                }
                                if (ping.result.extra.appInfo != null) {
                                    ping.result.extra.appInfo.set2XML();
                                }
                                if (ping.result.extra.course != null) {
                                    ping.result.extra.course.set2XML();
                                }
                                if (ping.result.extra.h != null) {
                                    ping.result.extra.h.set2XML();
                                }
                            }

                            // Either bound opens the updater. Running code 40 with minimum 38 and
                            // latest 42 opens it because 42 is above 40, while minimum 38 and
                            // latest 40 navigates normally.
                            if (ping.result.androidBuildMin > CommonUtils.getAppVersionCode()
                                    || ping.result.androidBuildLatest > CommonUtils.getAppVersionCode()) {
                                openAppUpdater(ping.result.androidBuildLatest, ping.result.androidBuildMin, ping.result.apkDownloadUrl);
                                return;
                            }
                        }
                    }

                    navigateNext();
                }
            });



        }
    }

    /**
     * Reads the asset line by line and joins the lines with no separator, since readLine strips
     * line breaks. Any exception, such as a missing file, is printed and gives null.
     */
    public String getFromAssets(String fileName){
    StringBuilder result;
    try {
        InputStreamReader inputReader = new InputStreamReader( getAssets().open(fileName) );
        BufferedReader bufReader = new BufferedReader(inputReader);
        result = new StringBuilder();
        String line;
        while((line = bufReader.readLine()) != null)
        {
            result.append(line);
        }
        return result.toString();
    } catch (Exception e) {
        e.printStackTrace();
        result = null;
    }
    return result==null ? null :result.toString();
}

    /**
     * Dismissing the dialog and removing queued messages stop work after destruction. The handler
     * is then null, so openAppUpdater, scheduleNavigate and navigateNext post nothing more.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (handler != null) {
            handler.removeMessages(MSG_FINISH);
            handler.removeMessages(MSG_NAVIGATE);
        }
        handler = null;
    }

    private void openAppUpdater(int latestVersionCode, int minVersionCode, String downloadUrl) {
        // The updater gets both version bounds and the download URL, and is flagged to launch the
        // main activity. The splash then finishes splashDelayMs later.
        Intent appUpdater = new Intent(this, AppUpdaterActivity.class);
        appUpdater.putExtra("intent_params_int_key_build_latest_version", latestVersionCode);
        appUpdater.putExtra("intent_params_int_key_build_min_version", minVersionCode);
        appUpdater.putExtra("intent_params_string_key_download_url", downloadUrl);
        appUpdater.putExtra("intent_params_boolean_key_need_launch_main_activity", true);
        startActivity(appUpdater);
        overridePendingTransition(R.anim.anim_not_change, R.anim.pop_out);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_FINISH, splashDelayMs);
        }
    }

    private void scheduleNavigate() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_NAVIGATE, navigateDelayMs);
        }
    }

    private void navigateNext() {
        // Skipped once destroyed. On a first run or a version change, it reports the channel and
        // version as a $ChannelQuery event, stores the current version and calls
        // UserSession.clearSavedCredentials. All of this happens before it chooses the guide for
        // logged-out users or the main screen otherwise.
        if (!destroyed) {
            if (needsVersionUpdate()) {
                try {
                    ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    if (info != null && info.metaData != null) {
                        // Falls back to official when the manifest meta-data has no SAAS_CHANNEL
                        // entry.
                        String channelName = info.metaData.getString("SAAS_CHANNEL", "official");
                        JSONObject object = new JSONObject();
                        object.put("channel_name", channelName);
                        object.put("version", CommonUtils.getAppVersionName());
                        CommonUtils.trackEvent("$ChannelQuery", object);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Storing the version here makes needsVersionUpdate false on later launches until
                // the app version changes.
                PreferenceStore.put("prefs_version", (Object) getVersion());
                UserSession.clearSavedCredentials();
            }
            if (!UserSession.isLoggedIn()) {
                startActivity(new Intent(this, GuideActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.anim_not_change, R.anim.pop_out);
            }
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_FINISH, splashDelayMs);
            }
        }
    }

    /**
     * Joins versionName and versionCode without a separator, so name 2.1 and code 45 give 2.145.
     * This string is what prefs_version stores and compares.
     */
    public String getVersion() {
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            version = packageInfo.versionName + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
