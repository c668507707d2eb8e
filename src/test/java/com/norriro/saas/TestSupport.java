package com.norriro.saas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.SignInEntity;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.stubserver.StubServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * What the tests share: the stand-in server on a free port, one for the run (the app finds it through saas.server), a signed-in
 * user made through the app's own sign-in call, and running the main looper until the app has done something.
 */
final class TestSupport {

    private TestSupport() {
    }

    private static StubServer server;

    /** One server for the whole run (starting its socket servers is slow); tests use their own users. */
    static StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("saas.server", server.url());
        return server;
    }

    /** Runs the main looper (the app's network replies are observed on it) until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for the app");
    }

    /**
     * Robolectric hands a bound service a null binder: FileDownloader's download service (bound by every download)
     * gets its own binder, so downloads run as on a device. The service is made without running the main looper, so
     * no bind (e.g. by a download still running from an earlier test) is answered before the binder is in place.
     */
    static void bindFileDownloader() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class);
        ServiceController<FileDownloadService.SeparateProcessService> service =
                ServiceController.of(new FileDownloadService.SeparateProcessService(), intent);
        ReflectionHelpers.callInstanceMethod(service, "attach");
        service.get().onCreate();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
    }

    static Intent nextStartedActivity(final Activity activity) throws Exception {
        waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Makes a user on the server and signs in through ApiClient, as the sign-in screen does. */
    static void signIn(StubServer server, String phone, String password) throws Exception {
        server.accounts().addUser(phone, null, password, "User " + phone);
        final SignInEntity[] result = new SignInEntity[1];
        ApiClient.getInstance().signInByPhone("86", phone, null, null, password, "device-1", new rx.Subscriber<SignInEntity>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            public void onNext(SignInEntity entity) {
                result[0] = entity;
            }
        });
        waitUntil(() -> result[0] != null);
        // The splash screen clears the credentials on a new install: mark this version as seen.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        PreferenceStore.put("prefs_version", info.versionName + info.versionCode);
    }

    /** Another user's session on another device (not the app's): the token of a password sign-in. */
    static String tokenOf(String phone, String password) throws Exception {
        String reply = http("POST", "/v3/passport/sign-in", null,
                "country_code=86&phone=" + phone + "&password=" + password + "&device_id=other-" + phone);
        return new com.google.gson.JsonParser().parse(reply).getAsJsonObject()
                .getAsJsonObject("result").get("token").getAsString();
    }

    /**
     * A request to the stand-in server as a copy of the app on another device would make it (token null: signed out; a form,
     * or JSON when it starts with "{"); the reply's body.
     */
    static String http(String method, String path, String token, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("x-app-id", AppConfig.appId);
        if (token != null) c.setRequestProperty("x-access-token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", form.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** A view inside the action bar item a fragment puts into its host's toolbar. */
    static View actionView(Activity host, int id) {
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) host.findViewById(R.id.toolbar_actionbar);
        return toolbar.getMenu().findItem(R.id.actionbar_action_item_0).getActionView().findViewById(id);
    }


    static Fragment shown(Activity host) {
        return ((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
    }

    /** The test clock stands still while a pull-down animation runs: let the frames' animations end at once. */
    static void instant(View view) {
        if (view instanceof PtrFrameLayout) {
            ((PtrFrameLayout) view).setDurationToClose(0);
            ((PtrFrameLayout) view).setDurationToCloseHeader(0);
            ((PtrFrameLayout) view).setLoadingMinTime(0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                instant(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Lets time pass on the main looper (the screens load 100 ms after opening) until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The texts a view shows, visible text views only, one per line. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }

    /** The first text view under root that shows exactly this text, shown or not. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view (or list row) that holds this text. */
    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View view = withText(root, text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            assertTrue(text + " is not clickable", view.getParent() instanceof View);
            view = (View) view.getParent();
        }
        if (!view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** Taps the screen's toolbar action button (the app sets its listener on the button or on its frame). */
    static void tapAction(Activity activity) {
        View view = activity.findViewById(R.id.action_option_button);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** Picks a row of the latest action sheet. */
    static void pick(String item) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = findList((ViewGroup) sheet.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no sheet item " + item);
    }

    /** Picks a menu item of the bottom sheet shown by the fragment's host. */
    static void pickSheet(Fragment fragment, int itemId) {
        ViewGroup layout = ((BasicActivity) fragment.getActivity()).getBottomSheetLayout();
        CustomMenuSheetView sheet = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof CustomMenuSheetView) sheet = (CustomMenuSheetView) layout.getChildAt(i);
        }
        for (int i = 0; i < sheet.getMenu().size(); i++) {
            if (sheet.getMenu().getItem(i).getItemId() == itemId) {
                findList(sheet).performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * Whether a text can be read where it is drawn: laid out with some width, in a colour that stands out (contrast 3:1 or
     * more) from the first opaque background colour behind it.
     */
    static boolean readable(View view) {
        View behind = view;
        while (!(behind.getBackground() instanceof ColorDrawable) || ((ColorDrawable) behind.getBackground()).getAlpha() < 255) {
            behind = (View) behind.getParent();
        }
        return view.getWidth() > 0 && ColorUtils.calculateContrast(((TextView) view).getCurrentTextColor(),
                ((ColorDrawable) behind.getBackground()).getColor()) >= 3;
    }

    static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) return (ListView) child;
            if (child instanceof ViewGroup && findList((ViewGroup) child) != null) return findList((ViewGroup) child);
        }
        return null;
    }
}
