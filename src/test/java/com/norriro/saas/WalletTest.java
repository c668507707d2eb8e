package com.norriro.saas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.SplashActivity;
import com.norriro.saas.ui.fragment.Tab4Fragment;
import com.norriro.saas.ui.fragment.wallet.RechargeMoneyFragment;
import com.norriro.saas.ui.fragment.wallet.WalletFragment;
import com.norriro.saas.ui.fragment.wallet.WalletPhoneCodeFragment;
import com.norriro.stubserver.StubServer;
import com.norriro.stubserver.UserRecord;
import com.norriro.stubserver.WalletRoutes;
import com.pingplusplus.android.Pingpp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 11: the wallet (balance, top-up, withdrawal, records, pay password, WeChat binding), membership and paid groups. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        server.settings().feature.put("wallet", "1");
        // From the start: the splash screen stores the config ping (the wallet switch, its web pages).
        TestSupport.nextStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @After
    public void tearDown() {
        server.settings().feature.put("wallet", "0");
    }

    @Test
    public void mePageOpensWalletWithItsBalance() throws Exception {
        UserRecord me = signIn("13511100001");
        topUp(me, "25.5");
        Activity mePage = open(new Tab4Fragment(), null);
        click(mePage, "Wallet");
        Activity wallet = next(mePage);
        assertTrue(shown(wallet) instanceof WalletFragment);
        TestSupport.waitUntil(() -> text(wallet).contains("25.50"));
    }

    @Test
    public void topUpCreatesAnUnpaidChargeUntilThePaymentServiceConfirmsIt() throws Exception {
        UserRecord me = signIn("13511100002");
        setPayPassword("13511100002", "123456");
        installWeChat();
        Activity wallet = open(new WalletFragment(), null);
        wallet.findViewById(R.id.recharge_money).performClick();
        Activity recharge = next(wallet);
        ((EditText) recharge.findViewById(R.id.text_charge)).setText("100");
        recharge.findViewById(R.id.button_charge).performClick();
        TestSupport.waitUntil(() -> "Payment cancelled".equals(toast()));
        WalletRoutes.Charge charge = lastCharge(me);
        assertEquals(10000, charge.cents);
        assertFalse(charge.paid);
        assertEquals(0.0, server.wallet.balance(me.id), 0);
        assertFalse(recharge.isFinishing());

        server.wallet.confirmCharge(charge.id);
        Pingpp.deliverResult(shown(recharge), "success");
        assertTrue(recharge.isFinishing());
        Activity again = open(new WalletFragment(), null);
        TestSupport.waitUntil(() -> text(again).contains("100.00"));
    }

    // ---- helpers ----

    /** Money in the user's wallet: a top-up charge made by the app's own call, confirmed by the payment service. */
    private void topUp(UserRecord me, String amount) throws Exception {
        int before = server.wallet.charges().size();
        ApiClient.getInstance().createCharge(amount, "alipay");
        TestSupport.waitUntil(() -> server.wallet.charges().size() > before);
        assertTrue(server.wallet.confirmCharge(lastCharge(me).id));
    }

    private WalletRoutes.Charge lastCharge(UserRecord me) {
        WalletRoutes.Charge last = null;
        for (WalletRoutes.Charge charge : server.wallet.charges()) {
            if (charge.userId.equals(me.id)) last = charge;
        }
        return last;
    }

    /** The pay password set the way the wallet asks for it first: the phone's code, then the password twice. */
    private void setPayPassword(String phone, String password) throws Exception {
        Activity wallet = open(new WalletFragment(), null);
        wallet.findViewById(R.id.recharge_money).performClick();
        Activity code = next(wallet);
        ((EditText) code.findViewById(R.id.et_phone_input)).setText(phone);
        code.findViewById(R.id.tv_verify_code).performClick();
        TestSupport.waitUntil(() -> server.outbox().lastCode(phone) != null);
        ((EditText) code.findViewById(R.id.et_verify_code)).setText(server.outbox().lastCode(phone));
        TestSupport.waitUntil(() -> smsKeyArrived(code));
        code.findViewById(R.id.action_option_button).performClick();
        Activity setting = next(code);
        ((EditText) setting.findViewById(R.id.pay_pwd_input_view)).setText(password);
        setting.findViewById(R.id.action_option_button).performClick();
        Activity confirm = next(setting);
        ((EditText) confirm.findViewById(R.id.pay_pwd_input_view)).setText(password);
        confirm.findViewById(R.id.action_option_button).performClick();
        TestSupport.waitUntil(confirm::isFinishing);
    }

    private static boolean smsKeyArrived(Activity code) throws Exception {
        java.lang.reflect.Field key = WalletPhoneCodeFragment.class.getDeclaredField("smsKey");
        key.setAccessible(true);
        return key.get(shown(code)) != null;
    }

    /** WeChat's package on the device (the top-up screen looks for it). */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** A user made on the server and signed in through the app, real-name verified (the wallet's entry rule). */
    private UserRecord signIn(String phone) throws Exception {
        TestSupport.signIn(server, phone, "pw");
        UserRecord me = server.accounts().byPhone(phone);
        me.verifyStatus = 1;
        User user = UserSession.getUser();
        user.verifyStatus = 1;
        UserSession.setUser(user);
        return me;
    }

    /** The fragment in a navigation host, as NavigationHelper.startArbitrary opens it. */
    private static Activity open(Fragment fragment, Bundle args) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArbitraryNavigationActivity.class);
        intent.putExtra("intent_params_fragment_name", fragment.getClass().getName());
        intent.putExtra("intent_params_bundle", args);
        return launch(intent);
    }

    private static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        TestSupport.waitUntil(() -> true);
        return activity;
    }

    /** The screen the activity started next, built. */
    private static Activity next(Activity from) throws Exception {
        return launch(TestSupport.nextStartedActivity(from));
    }

    private static Fragment shown(Activity host) {
        return ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
    }

    /** Clicks the clickable view that holds this text. */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** All visible text of a screen, one line per view. */
    private static String text(View root) {
        StringBuilder sb = new StringBuilder();
        if (root.getVisibility() != View.VISIBLE) return "";
        if (root instanceof TextView) sb.append(((TextView) root).getText()).append('\n');
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) sb.append(text(((ViewGroup) root).getChildAt(i)));
        }
        return sb.toString();
    }

    private static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** The latest toast's text, the app's icon toasts (PopupHelper) included. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() != null ? text(toast.getView()).trim() : ShadowToast.getTextOfLatestToast();
    }
}
