package com.norriro.saas;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.norriro.saas.dagger.component.ApplicationComponent;
import com.norriro.saas.dao.database.DatabaseHelper;
import com.norriro.saas.utils.DeviceIdUtils;
import com.norriro.saas.utils.HotPatchManager;
import com.norriro.saas.utils.notification.NotificationHelper;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The application object and the app-wide services: event bus, database helper, network state,
 * toasts and the device id.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    private static DatabaseHelper databaseHelper;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetworkMonitor networkMonitor;

    private ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceStore.init();
        HotPatchManager.getInstance().loadPatch();
        Fresco.initialize(this);
        FileDownloader.setup(this);
        NotificationHelper.getInstance().initialize(this);
        networkMonitor = new NetworkMonitor();
        networkMonitor.register(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Bus bus() {
        return bus;
    }

    /**
     * One helper for the whole process, opened on first use and never closed.
     */
    public static synchronized DatabaseHelper getDataBaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper.getInstance(instance);
        }
        return databaseHelper;
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    /**
     * Application-wide objects for the fragment component; made on first use.
     */
    public synchronized ApplicationComponent getApplicationComponent() {
        if (applicationComponent == null) {
            applicationComponent = new ApplicationComponent();
        }
        return applicationComponent;
    }

    public static boolean hasNetwork() {
        ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getStringFromXml(int resId) {
        return getString(resId);
    }

    /**
     * Short toast; shown on the main thread whatever thread calls.
     */
    public static void st(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void st(int resId) {
        toast(instance.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Long toast.
     */
    public static void lt(int resId) {
        toast(instance.getString(resId), Toast.LENGTH_LONG);
    }

    private static void toast(final String text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(instance, text, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(instance, text, duration).show();
                }
            });
        }
    }

    /**
     * The app's persistent device id (DeviceIdUtils).
     */
    public static String getDeviceId_2() {
        return DeviceIdUtils.getDeviceId2();
    }

    /**
     * Pull-to-refresh in web views, switched in developer mode.
     */
    public static boolean isWebViewPtrEnable() {
        return PreferenceStore.getBoolean("prefs_dev_mode_webview_ptr_enable", false);
    }
}
