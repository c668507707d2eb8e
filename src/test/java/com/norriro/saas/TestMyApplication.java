package com.norriro.saas;

import com.facebook.soloader.SoLoader;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.dao.database.DatabaseHelper;
import com.norriro.saas.utils.HotPatchManager;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The application Robolectric builds for tests (it picks "Test" + the manifest's application class):
 * Fresco's native loader has no native libraries here, so it runs in test mode; the X5 web view SDK is told not
 * to report home; and the process-wide state a previous test left behind (the database helper, the hot patch
 * manager's files, the signed-in user) is dropped first.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        Map<String, Object> x5 = new HashMap<>();
        x5.put(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, "false");
        QbSdk.initTbsSettings(x5);
        clear(MyApplication.class, "databaseHelper");
        clear(DatabaseHelper.class, "instance");
        rearmButterKnifeClicks();
        renewPatchManager();
        super.onCreate();
        UserSession.signOut();
        renewRoleDao();
    }

    /** ChannelManager keeps the roles table of the database it met first; each test has a new database. */
    private static void renewRoleDao() {
        try {
            Field dao = ChannelManager.class.getDeclaredField("roleDao");
            dao.setAccessible(true);
            dao.set(ChannelManager.getInstance(), getDataBaseHelper().getUserInChannelRoleDao());
        } catch (ReflectiveOperationException | java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** HotPatchManager keeps the patch manager of the application it met first; each test's app has new files. */
    private static void renewPatchManager() {
        if (getInstance() != null) clear(HotPatchManager.class, HotPatchManager.getInstance(), "patchManager");
    }

    /**
     * ButterKnife ignores clicks until a click's re-arming runnable has run on the main looper; a test that
     * ended before it ran (its looper is dropped) would leave every later test's @OnClick views dead.
     */
    private static void rearmButterKnifeClicks() {
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> owner, String name) {
        clear(owner, null, name);
    }

    /** Sets the field of the object (null: the static field) to null. */
    private static void clear(Class<?> owner, Object target, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
