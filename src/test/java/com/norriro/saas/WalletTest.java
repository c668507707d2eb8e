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

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.SignInEntity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.activities.PasswordInputActivity;
import com.norriro.saas.ui.activities.SplashActivity;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.ui.chat.ui.fragment.ChannelInvitationFragment;
import com.norriro.saas.ui.chat.ui.fragment.ChannelMultiDetailFragment;
import com.norriro.saas.ui.chat.ui.fragment.ChannelWithFundRaisingCreateFragment;
import com.norriro.saas.ui.chat.ui.fragment.FundRaisingFragment;
import com.norriro.saas.ui.chat.ui.fragment.FundRaisingPayoutRecordFragment;
import com.norriro.saas.ui.fragment.BuyMemberFragment;
import com.norriro.saas.ui.fragment.JoinGroupFragment;
import com.norriro.saas.ui.fragment.Tab4Fragment;
import com.norriro.saas.ui.fragment.edit.ChannelAmountEditFragment;
import com.norriro.saas.ui.fragment.edit.ChannelNameEditFragment;
import com.norriro.saas.ui.fragment.wallet.ForgetPayPwdFragment;
import com.norriro.saas.ui.fragment.wallet.PayManageFragment;
import com.norriro.saas.ui.fragment.wallet.PayPasswordChangeFragment;
import com.norriro.saas.ui.fragment.wallet.PayPasswordConfirmFragment;
import com.norriro.saas.ui.fragment.wallet.PayPasswordResetFragment;
import com.norriro.saas.ui.fragment.wallet.PayPasswordSettingFragment;
import com.norriro.saas.ui.fragment.wallet.RechargeMoneyFragment;
import com.norriro.saas.ui.fragment.wallet.WalletFragment;
import com.norriro.saas.ui.fragment.wallet.WalletPhoneCodeFragment;
import com.norriro.saas.ui.fragment.wallet.WalletRecordFragment;
import com.norriro.saas.ui.fragment.wallet.WeChatBindingFragment;
import com.norriro.saas.ui.fragment.wallet.WithdrawCashFragment;
import com.norriro.saas.ui.fragment.wallet.WithdrawCashResultFragment;
import com.norriro.saas.x5.X5WebActivity;
import com.norriro.stubserver.ChannelRoutes;
import com.norriro.stubserver.StubServer;
import com.norriro.stubserver.UserRecord;
import com.norriro.stubserver.WalletRoutes;
import com.norriro.xinshengdaxue.wxapi.WXEntryActivity;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wallet (balance, top-up, withdrawal, records, pay password, WeChat binding), membership and paid groups. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private StubServer server;
    /** Who opened each screen, and with which request code, to hand a finished screen's result back. */
    private final Map<Activity, Activity> openers = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /** The screens the app started that the test has not opened yet, oldest first. */
    private final List<ShadowActivity.IntentForResult> started = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        server.settings().feature.put("wallet", "1");
        // From the start: the splash screen stores the config ping (the wallet switch, its web pages).
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        screens.add(splash);
        TestSupport.nextStartedActivity(splash.get());
    }

    @After
    public void tearDown() {
        server.settings().feature.put("wallet", "0");
        server.funds.setChargeChannel(null);
        for (ActivityController<? extends Activity> screen : screens) {
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
    }

    // ---- the jobs ----

    @Test
    public void mePageOpensWalletWithItsBalance() throws Exception {
        UserRecord me = signIn("13511100001");
        topUp(me, "25.5");
        Activity mePage = open(new Tab4Fragment(), null);
        click(mePage, "Wallet");
        Activity wallet = next(mePage, WalletFragment.class);
        TestSupport.waitUntil(() -> text(wallet).contains("25.50"));
    }

    @Test
    public void topUpMakesAnUnpaidChargeUntilThePaymentServiceConfirmsIt() throws Exception {
        UserRecord me = signIn("13511100002");
        Activity wallet = setPayPassword("13511100002", "123456");
        installWeChat();
        wallet.findViewById(R.id.recharge_money).performClick();
        Activity recharge = next(wallet, RechargeMoneyFragment.class);
        ((EditText) recharge.findViewById(R.id.text_charge)).setText(".");
        assertFalse(recharge.findViewById(R.id.button_charge).isEnabled());
        ((EditText) recharge.findViewById(R.id.text_charge)).setText("100");
        recharge.findViewById(R.id.button_charge).performClick();
        // the Ping++ stand-in answers unpaid
        TestSupport.waitUntil(() -> "Payment cancelled".equals(toast()));
        WalletRoutes.Charge charge = lastCharge(me);
        assertEquals(10000, charge.cents);
        assertFalse(charge.paid);
        assertEquals(0.0, server.wallet.balance(me.id), 0);
        assertFalse(recharge.isFinishing());

        assertTrue(server.wallet.confirmCharge(charge.id));
        Pingpp.deliverResult(shown(recharge), "success");
        assertTrue(recharge.isFinishing());
        Activity again = open(new WalletFragment(), null);
        TestSupport.waitUntil(() -> text(again).contains("100.00"));
    }

    @Test
    public void withdrawalTakesThePayPasswordAndRefusesAWrongOne() throws Exception {
        UserRecord me = signIn("13511100003");
        setPayPassword("13511100003", "123456");
        topUp(me, "100");
        server.wallet.setRealName(me.id, "Ann Lee", 1, "110101199001011234");
        bindWeChat("wx-ann-3");
        Activity wallet = open(new WalletFragment(), null);
        TestSupport.waitUntil(() -> text(wallet).contains("100.00"));
        wallet.findViewById(R.id.withdraw_cash).performClick();
        Activity withdraw = next(wallet, WithdrawCashFragment.class);
        TestSupport.waitUntil(() -> text(withdraw).contains("wx-ann-3") && text(withdraw).contains("100.00"));
        ((EditText) withdraw.findViewById(R.id.text_transfer)).setText(".");
        assertFalse(withdraw.findViewById(R.id.button_transfer).isEnabled());
        ((EditText) withdraw.findViewById(R.id.text_transfer)).setText("30");

        withdraw.findViewById(R.id.button_transfer).performClick();
        Activity wrong = next(withdraw, PasswordInputActivity.class);
        ((EditText) wrong.findViewById(R.id.pay_pwd_input_view)).setText("654321");
        TestSupport.waitUntil(wrong::isFinishing);
        assertEquals("The payment password is wrong, 4 tries left", toast());
        assertEquals(100.0, server.wallet.balance(me.id), 0);

        withdraw.findViewById(R.id.button_transfer).performClick();
        Activity right = next(withdraw, PasswordInputActivity.class);
        ((EditText) right.findViewById(R.id.pay_pwd_input_view)).setText("123456");
        Activity result = next(withdraw, WithdrawCashResultFragment.class);
        assertTrue(text(result).contains("30.00"));
        assertTrue(withdraw.isFinishing());
        assertEquals(70.0, server.wallet.balance(me.id), 0);
    }

    @Test
    public void recordsListTheWalletsMovesAndOpenTheirDetails() throws Exception {
        UserRecord me = signIn("13511100004");
        Activity wallet = setPayPassword("13511100004", "123456");
        topUp(me, "100");
        topUp(me, "20.5");
        click(wallet, "Transactions");
        Activity records = next(wallet, WalletRecordFragment.class);
        TestSupport.waitUntil(() -> text(records).contains("+20.50") && text(records).contains("+100.00"));

        // the details are a web page (an X5 WebView, not rendered here): the app's part is the record's link
        click(records, "+20.50");
        Intent details = nextIntent(records, X5WebActivity.class);
        int recordId = server.wallet.records(me.id).get(1).id;
        assertEquals(server.url() + "/web/wallet/transaction?record_id=" + recordId,
                details.getStringExtra("bundle_params_string_key_link_address"));

        // deleted from the row's menu, one after the other: the last one leaves the list empty
        for (String amount : new String[] {"+20.50", "+100.00"}) {
            View row = find(records.getWindow().getDecorView(), amount);
            while (!row.isLongClickable()) row = (View) row.getParent();
            row.performLongClick();
            ListView sheet = (ListView) records.findViewById(R.id.list);
            sheet.performItemClick(null, 0, sheet.getAdapter().getItemId(0));
            TestSupport.waitUntil(() -> !text(records).contains(amount));
        }
        assertTrue(text(records).contains("No records yet"));
    }

    @Test
    public void payPasswordIsSetWithThePhonesCodeAndChangedWithTheOldOne() throws Exception {
        signIn("13511100005");
        Activity wallet = setPayPassword("13511100005", "123456");
        TestSupport.waitUntil(() -> text(wallet).contains("0.00"));
        Activity settings = paySettings(wallet);
        assertTrue(text(settings).contains("13511100005"));

        click(settings, "Change payment password");
        Activity change = next(settings, PayPasswordChangeFragment.class);
        enterPassword(change, "123456");
        Activity reset = next(change, PayPasswordResetFragment.class);
        enterPassword(reset, "246810");
        Activity confirm = next(reset, PayPasswordConfirmFragment.class);
        enterPassword(confirm, "246810");
        TestSupport.waitUntil(confirm::isFinishing);
        assertEquals("Payment password set", toast());
        back(confirm);
        back(reset);
        assertTrue(change.isFinishing());

        // the old password is refused now, the new one is taken
        Activity again = open(new PayPasswordChangeFragment(), null);
        enterPassword(again, "123456");
        TestSupport.waitUntil(() -> "The payment password is wrong, 4 tries left".equals(dialogMessage()));
        enterPassword(again, "246810");
        next(again, PayPasswordResetFragment.class);
    }

    @Test
    public void forgottenPayPasswordIsResetWithRealNameImageCodeAndPhoneCode() throws Exception {
        UserRecord me = signIn("13511100006");
        server.wallet.setRealName(me.id, "Ann Lee", 1, "110101199001011234");
        Activity wallet = setPayPassword("13511100006", "123456");
        TestSupport.waitUntil(() -> text(wallet).contains("0.00"));
        Activity settings = paySettings(wallet);
        click(settings, "Forgot payment password");
        Activity forget = next(settings, ForgetPayPwdFragment.class);
        TestSupport.waitUntil(() -> server.wallet.imageCode(MyApplication.getDeviceId_2()) != null);
        ((EditText) forget.findViewById(R.id.verify_name)).setText("Ann Lee");
        type((EditText) forget.findViewById(R.id.et_certificate), "110101199001011234");
        ((EditText) forget.findViewById(R.id.et_phone_num)).setText("13511100006");
        type((EditText) forget.findViewById(R.id.et_verify_code), server.wallet.imageCode(MyApplication.getDeviceId_2()));
        forget.findViewById(R.id.action_option_button).performClick();

        Activity code = next(forget, WalletPhoneCodeFragment.class);
        Activity reset = enterPhoneCode(code, "13511100006", PayPasswordResetFragment.class);
        enterPassword(reset, "135790");
        Activity confirm = next(reset, PayPasswordConfirmFragment.class);
        enterPassword(confirm, "135790");
        TestSupport.waitUntil(confirm::isFinishing);
        back(confirm);
        back(reset);
        back(code);
        assertTrue(forget.isFinishing());

        Activity change = open(new PayPasswordChangeFragment(), null);
        enterPassword(change, "135790");
        next(change, PayPasswordResetFragment.class);
    }

    @Test
    public void withdrawalFirstBindsWeChatWhichTheStandInSaysIsNotInstalled() throws Exception {
        signIn("13511100007");
        Activity wallet = setPayPassword("13511100007", "123456");
        TestSupport.waitUntil(() -> text(wallet).contains("0.00"));
        wallet.findViewById(R.id.withdraw_cash).performClick();
        Activity bind = next(wallet, WeChatBindingFragment.class);
        bind.findViewById(R.id.button_bind).performClick();
        assertEquals("WeChat is not installed", dialogMessage());

        // WeChat's answer, as the WeChat app hands it to WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-ann-7";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        TestSupport.waitUntil(bind::isFinishing);
        back(bind);
        Activity withdraw = next(wallet, WithdrawCashFragment.class);
        TestSupport.waitUntil(() -> text(withdraw).contains("wx-ann-7"));
    }

    @Test
    public void membershipIsBoughtThroughThePaymentStandIn() throws Exception {
        UserRecord seller = server.accounts().addUser("13511100081", null, "pw", "Seller");
        ChannelRoutes.ChannelRecord members = paidGroup(seller, "Members", 99f);
        server.funds.setChargeChannel(members.id);
        UserRecord me = signIn("13511100008");
        connectSocket();
        Activity join = open(new JoinGroupFragment(), null);
        join.findViewById(R.id.button_done).performClick();
        Activity buy = next(join, BuyMemberFragment.class);
        TestSupport.waitUntil(() -> text(buy).contains("￥99.00"));
        ((EditText) buy.findViewById(R.id.text_phone)).setText("13511100008");
        ((EditText) buy.findViewById(R.id.text_email)).setText("ann8@example.com");
        buy.findViewById(R.id.button_done).performClick();
        chooseInSheet(0);
        // Alipay (its SDK's stand-in) answers cancelled: unpaid
        TestSupport.waitUntil(() -> "Payment failed".equals(toast()));
        String order = order(members.id, me.id);
        assertEquals("unpaid", server.groups.orders.get(order).get("status").getAsString());
        assertEquals(0, me.isMember);

        assertTrue(server.funds.confirmOrder(order));
        assertEquals(1, me.isMember);
        TestSupport.waitUntil(() -> "Payment succeeded".equals(toast()));
        nextIntent(buy, MainActivity.class);
    }

    @Test
    public void paidGroupIsCreatedWithAJoinFeeWhichItsOwnerChanges() throws Exception {
        UserRecord me = signIn("13511100009");
        connectSocket();
        Activity create = open(new ChannelWithFundRaisingCreateFragment(), null);
        click(create, "Group name");
        edit(next(create, ChannelNameEditFragment.class), "Book club");
        click(create, "Fee");
        edit(next(create, ChannelAmountEditFragment.class), "9.5");
        ((View) create.findViewById(R.id.action_option_button).getParent()).performClick();
        TestSupport.waitUntil(create::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(create).getResultCode());
        ChannelRoutes.ChannelRecord group = groupNamed("Book club");
        assertEquals(me.id, group.ownerId);
        assertEquals(2, group.specialType);
        assertEquals(9.5f, group.joinPay, 0);

        // the chat's settings (as its toolbar opens them for the stored channel), "Fund raising", the owner's menu
        TestSupport.waitUntil(() -> ChannelRole.isOwner(group.id));
        Channel stored = Channel.queryById(group.id);
        Bundle args = new Bundle();
        args.putString("bundle_params_string_key_channel_id", stored.channelId);
        args.putInt("bundle_params_string_key_channel_special_type", stored.specialType);
        Activity settings = open(new ChannelMultiDetailFragment(), args);
        click(settings, "Fund raising");
        Activity books = next(settings, FundRaisingFragment.class);
        Shadows.shadowOf(books).clickMenuItem(R.id.action_overflow);
        chooseInList((ListView) books.findViewById(R.id.list), "Change join condition");
        Activity amount = next(books, ChannelAmountEditFragment.class);
        assertEquals("9.5", ((EditText) amount.findViewById(R.id.edittext)).getText().toString());
        edit(amount, "12");
        TestSupport.waitUntil(() -> "Fee changed".equals(toast()));
        assertEquals(12f, group.joinPay, 0);
    }

    @Test
    public void paidGroupBooksShowIncomeAndRecordPayouts() throws Exception {
        UserRecord owner = signIn("13511100010");
        ChannelRoutes.ChannelRecord group = paidGroup(owner, "Fund", 9.9f);
        UserRecord payer = signIn("13511100011");
        ApiClient.getInstance().createFundRaisingOrder(group.id, owner.id, "Bob", "13511100011", "bob@example.com");
        TestSupport.waitUntil(() -> order(group.id, payer.id) != null);
        assertTrue(server.funds.confirmOrder(order(group.id, payer.id)));

        signInAgain(owner);
        Activity books = openBooks(group);
        TestSupport.waitUntil(() -> text(books).contains("9.90 yuan") && text(books).contains("User 13511100011"));
        click(books, "Withdraw income");
        Activity payout = next(books, FundRaisingPayoutRecordFragment.class);
        ((EditText) payout.findViewById(R.id.amount)).setText("2.5");
        ((EditText) payout.findViewById(R.id.reason)).setText("Snacks");
        payout.findViewById(R.id.action_option_button).performClick();
        TestSupport.waitUntil(payout::isFinishing);

        Activity again = openBooks(group);
        TestSupport.waitUntil(() -> text(again).contains("7.40") && text(again).contains("2.50 yuan") && text(again).contains("Snacks"));
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) again.findViewById(R.id.view_pager);
        assertEquals("Payouts", pages.getAdapter().getPageTitle(1));
    }

    @Test
    public void payingToJoinStaysUnpaidUntilTheOrderIsConfirmed() throws Exception {
        UserRecord owner = server.accounts().addUser("13511100013", null, "pw", "Owner");
        ChannelRoutes.ChannelRecord group = paidGroup(owner, "Club", 9.5f);
        UserRecord me = signIn("13511100014");
        connectSocket();
        // the invitation the way a channel link opens it
        Bundle args = new Bundle();
        args.putParcelable("bundle_params_key_user_in_channel", ApiClient.getInstance().checkUserInChannelSync(group.id).result);
        Activity invitation = open(new ChannelInvitationFragment(), args);
        assertTrue(text(invitation).contains("Fee: 9.50 yuan. Pay once"));
        assertTrue(TestSupport.readable(TestSupport.withText(invitation.findViewById(R.id.toolbar_actionbar), "Group invitation")));
        invitation.findViewById(R.id.action_button).performClick();
        chooseInSheet(0);
        TestSupport.waitUntil(() -> "Payment failed".equals(toast()));
        String order = order(group.id, me.id);
        assertEquals("unpaid", server.groups.orders.get(order).get("status").getAsString());
        assertFalse(group.members.containsKey(me.id));
        assertFalse(invitation.isFinishing());

        // WeChat Pay gets the server's order, but no WeChat app is here (the sheet takes one tap in 800 ms)
        Thread.sleep(900);
        invitation.findViewById(R.id.action_button).performClick();
        chooseInSheet(1);
        TestSupport.waitUntil(() -> "WeChat is not installed".equals(toast()));
        assertTrue(server.groups.orders.values().stream().anyMatch(o -> "wcpay".equals(o.get("pay_method").getAsString())
                && "unpaid".equals(o.get("status").getAsString())));
        assertFalse(group.members.containsKey(me.id));

        // Alipay's paid answer (only a test's own call gives it) shows the paid state
        PayTask.answerNextPay("9000");
        Thread.sleep(900);
        invitation.findViewById(R.id.action_button).performClick();
        chooseInSheet(0);
        TestSupport.waitUntil(() -> "Paid".equals(((TextView) invitation.findViewById(R.id.action_button)).getText().toString()));
        assertFalse(invitation.findViewById(R.id.action_button).isEnabled());

        assertTrue(server.funds.confirmOrder(order));
        assertTrue(group.members.containsKey(me.id));
        TestSupport.waitUntil(invitation::isFinishing);
    }

    // ---- the rules they rest on ----

    @Test
    public void walletOpensOnlyForVerifiedUsersAndFirstAsksForThePhone() throws Exception {
        TestSupport.signIn(server, "13511100015", "pw");
        Activity mePage = open(new Tab4Fragment(), null);
        click(mePage, "Wallet");
        TestSupport.waitUntil(() -> "Please verify your identity before using the wallet".equals(toast()));
        assertNull(Shadows.shadowOf(mePage).peekNextStartedActivity());

        signIn("13511100016");
        Activity wallet = open(new WalletFragment(), null);
        TestSupport.waitUntil(() -> text(wallet).contains("0.00"));
        wallet.findViewById(R.id.recharge_money).performClick();
        Activity phone = next(wallet, WalletPhoneCodeFragment.class);
        assertTrue(wallet.isFinishing());
        assertEquals(18, phone.getIntent().getBundleExtra("intent_params_bundle").getInt("action_type_wallet_relate"));
    }

    @Test
    public void topUpWithoutWeChatIsRefusedAndChargesNothing() throws Exception {
        UserRecord me = signIn("13511100017");
        Activity wallet = setPayPassword("13511100017", "123456");
        wallet.findViewById(R.id.recharge_money).performClick();
        Activity recharge = next(wallet, RechargeMoneyFragment.class);
        EditText amount = (EditText) recharge.findViewById(R.id.text_charge);
        amount.setText("0");
        assertFalse(recharge.findViewById(R.id.button_charge).isEnabled());
        amount.setText("50");
        recharge.findViewById(R.id.button_charge).performClick();
        assertEquals("WeChat is not installed", dialogMessage());
        assertNull(lastCharge(me));
    }

    @Test
    public void payPasswordSettingRefusesMissingOrWrongCodesAndUnequalPasswords() throws Exception {
        signIn("13511100018");
        Activity wallet = open(new WalletFragment(), null);
        wallet.findViewById(R.id.recharge_money).performClick();
        Activity code = next(wallet, WalletPhoneCodeFragment.class);
        code.findViewById(R.id.action_option_button).performClick();
        assertEquals("Please get a verification code first", toast());

        ((EditText) code.findViewById(R.id.et_phone_input)).setText("13511100018");
        code.findViewById(R.id.tv_verify_code).performClick();
        TestSupport.waitUntil(() -> smsKeyArrived(code));
        String sent = server.outbox().lastCode("13511100018");
        ((EditText) code.findViewById(R.id.et_verify_code)).setText("000000".equals(sent) ? "111111" : "000000");
        code.findViewById(R.id.action_option_button).performClick();
        TestSupport.waitUntil(() -> "The verification code is wrong or has expired".equals(toast()));

        ((EditText) code.findViewById(R.id.et_verify_code)).setText(sent);
        code.findViewById(R.id.action_option_button).performClick();
        Activity setting = next(code, PayPasswordSettingFragment.class);
        enterPassword(setting, "123456");
        Activity confirm = next(setting, PayPasswordConfirmFragment.class);
        enterPassword(confirm, "123457");
        assertEquals("The two passwords do not match", toast());
        assertFalse(confirm.isFinishing());
        // still no password: the wallet asks for the phone again
        Activity again = open(new WalletFragment(), null);
        TestSupport.waitUntil(() -> text(again).contains("0.00"));
        again.findViewById(R.id.recharge_money).performClick();
        next(again, WalletPhoneCodeFragment.class);
    }

    @Test
    public void fiveWrongPayPasswordsLockTheWallet() throws Exception {
        signIn("13511100019");
        setPayPassword("13511100019", "123456");
        Activity change = open(new PayPasswordChangeFragment(), null);
        for (int tries = 4; tries >= 0; tries--) {
            enterPassword(change, "000000");
            final String expected = tries > 0 ? "The payment password is wrong, " + tries + " tries left"
                    : "The payment password is wrong; your wallet is locked";
            TestSupport.waitUntil(() -> expected.equals(dialogMessage()));
        }
        Activity wallet = open(new WalletFragment(), null);
        TestSupport.waitUntil(() -> text(wallet).contains("0.00"));
        wallet.findViewById(R.id.recharge_money).performClick();
        assertEquals("Your wallet is locked", toast());
        assertNull(Shadows.shadowOf(wallet).peekNextStartedActivity());
    }

    @Test
    public void withdrawalLimitsTheAmountAndNeedsAVerifiedIdentity() throws Exception {
        UserRecord me = signIn("13511100020");
        setPayPassword("13511100020", "123456");
        topUp(me, "10");
        Activity withdraw = open(new WithdrawCashFragment(), null);
        TestSupport.waitUntil(() -> text(withdraw).contains("10.00"));
        EditText amount = (EditText) withdraw.findViewById(R.id.text_transfer);
        amount.setText("12");
        assertFalse(withdraw.findViewById(R.id.button_transfer).isEnabled());
        assertEquals("The amount exceeds your balance", ((TextView) withdraw.findViewById(R.id.text_transfer_tips)).getText().toString());
        amount.setText("5");
        assertTrue(withdraw.findViewById(R.id.button_transfer).isEnabled());

        // no real name checked: explained, no password asked
        withdraw.findViewById(R.id.button_transfer).performClick();
        assertEquals("Please verify your identity first", dialogMessage());
        assertNull(Shadows.shadowOf(withdraw).peekNextStartedActivity());
        assertEquals(10.0, server.wallet.balance(me.id), 0);
    }

    @Test
    public void payoutIsRefusedBeyondTheBalanceAndItsReasonIsCut() throws Exception {
        UserRecord owner = signIn("13511100021");
        ChannelRoutes.ChannelRecord group = paidGroup(owner, "Empty", 3f);
        Bundle args = new Bundle();
        args.putString("bundle_params_string_key_channel_id", group.id);
        Activity payout = open(new FundRaisingPayoutRecordFragment(), args);
        EditText reason = (EditText) payout.findViewById(R.id.reason);
        reason.setText("A reason longer than fifteen");
        assertEquals("The reason can be at most 15 characters", toast());
        assertEquals(15, reason.length());
        ((EditText) payout.findViewById(R.id.amount)).setText("1");
        payout.findViewById(R.id.action_option_button).performClick();
        TestSupport.waitUntil(() -> "The payout exceeds the balance".equals(toast()));
        assertFalse(payout.isFinishing());
        assertTrue(server.funds.entries().stream().noneMatch(e -> e.channelId.equals(group.id)));
    }

    // ---- helpers ----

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

    /** An existing user signed in again through the app. */
    private static void signInAgain(UserRecord user) throws Exception {
        final SignInEntity[] result = new SignInEntity[1];
        ApiClient.getInstance().signInByPhone("86", user.phone, null, null, "pw", "device-1", new rx.Subscriber<SignInEntity>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            public void onNext(SignInEntity entity) {
                result[0] = entity;
            }
        });
        TestSupport.waitUntil(() -> result[0] != null);
    }

    /** The chat socket, as the main screen's sync connects it: the server's pushes reach the app. */
    private static void connectSocket() throws Exception {
        com.norriro.saas.api.message.ApiClient.getInstance().sync();
        TestSupport.waitUntil(() -> com.norriro.saas.api.message.ApiClient.getInstance().getSocket().connected());
    }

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

    /** The WeChat account bound the way the binding screen does it (its code stands for the account). */
    private static void bindWeChat(String code) throws Exception {
        final Object[] result = new Object[1];
        com.norriro.saas.api.http.ThirdAuthRequester.getInstance().loginByWechat(code, AppConfig.getInstance().getWeixinId(),
                new rx.Subscriber<com.norriro.saas.entities.api.thirdauth.ThirdAuthInfoEntity>() {
                    public void onCompleted() {
                    }

                    public void onError(Throwable e) {
                        throw new AssertionError(e);
                    }

                    public void onNext(com.norriro.saas.entities.api.thirdauth.ThirdAuthInfoEntity entity) {
                        result[0] = entity;
                    }
                });
        TestSupport.waitUntil(() -> result[0] != null);
    }

    /**
     * The pay password set the way the wallet asks for it first: the phone and its code, the password
     * twice; the phone screen then reopens the wallet, which is returned.
     */
    private Activity setPayPassword(String phone, String password) throws Exception {
        Activity wallet = open(new WalletFragment(), null);
        wallet.findViewById(R.id.recharge_money).performClick();
        Activity code = next(wallet, WalletPhoneCodeFragment.class);
        ((EditText) code.findViewById(R.id.et_phone_input)).setText(phone);
        Activity setting = enterPhoneCode(code, phone, PayPasswordSettingFragment.class);
        enterPassword(setting, password);
        Activity confirm = next(setting, PayPasswordConfirmFragment.class);
        enterPassword(confirm, password);
        TestSupport.waitUntil(confirm::isFinishing);
        back(confirm);
        back(setting);
        Activity wallet2 = next(code, WalletFragment.class);
        // the wallet reloads its info from the server before it knows the password is set
        android.support.v4.app.Fragment shown = ((android.support.v4.app.FragmentActivity) wallet2)
                .getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        java.lang.reflect.Field set = WalletFragment.class.getDeclaredField("payPasswordSet");
        set.setAccessible(true);
        TestSupport.waitUntil(() -> set.getBoolean(shown));
        return wallet2;
    }

    /** Asks for the phone's code, enters it and goes on to the given screen. */
    private Activity enterPhoneCode(Activity code, String phone, Class<?> then) throws Exception {
        String before = server.outbox().lastCode(phone);
        code.findViewById(R.id.tv_verify_code).performClick();
        TestSupport.waitUntil(() -> smsKeyArrived(code) && server.outbox().lastCode(phone) != null
                && !server.outbox().lastCode(phone).equals(before));
        ((EditText) code.findViewById(R.id.et_verify_code)).setText(server.outbox().lastCode(phone));
        code.findViewById(R.id.action_option_button).performClick();
        return next(code, then);
    }

    /** WeChat's package on the device (the top-up screen looks for it). */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The key of the sent code has come back (the screen's Next needs it). */
    private static boolean smsKeyArrived(Activity code) throws Exception {
        java.lang.reflect.Field key = WalletPhoneCodeFragment.class.getDeclaredField("smsKey");
        key.setAccessible(true);
        return key.get(shown(code)) != null;
    }

    private static void enterPassword(Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.pay_pwd_input_view)).setText(password);
        screen.findViewById(R.id.action_option_button).performClick();
    }

    /** Types one character at a time, as a keyboard does (some fields take one character per edit). */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    /** An edit screen given its text and saved. */
    private void edit(Activity editor, String text) throws Exception {
        ((EditText) editor.findViewById(R.id.edittext)).setText(text);
        editor.findViewById(R.id.action_option_button).performClick();
        back(editor);
    }

    /** The wallet's overflow, then its popup's only item (Payment settings). */
    private Activity paySettings(Activity wallet) throws Exception {
        ((ArbitraryNavigationActivity) wallet).getToolBar().getMenu().performIdentifierAction(R.id.action_overflow, 0);
        ((WalletFragment) shown(wallet)).onMenuItemClick(new RoboMenuItem(R.id.wallet_manage));
        return next(wallet, PayManageFragment.class);
    }

    /** A paid group of the owner's on the server. */
    private ChannelRoutes.ChannelRecord paidGroup(UserRecord owner, String name, float joinPay) {
        ChannelRoutes.ChannelRecord group = server.channels.createGroup(owner.id, name, Collections.<String>emptyList());
        group.specialType = 2;
        group.joinPay = joinPay;
        return group;
    }

    private ChannelRoutes.ChannelRecord groupNamed(String name) {
        for (ChannelRoutes.ChannelRecord c : server.channels.channels()) {
            if (name.equals(c.name)) return c;
        }
        return null;
    }

    /** The user's order for the group's join fee, or null. */
    private String order(String channelId, String userId) {
        for (Map.Entry<String, JsonObject> e : server.groups.orders.entrySet()) {
            if (channelId.equals(e.getValue().get("channel_id").getAsString())
                    && userId.equals(e.getValue().get("user_id").getAsString())) return e.getKey();
        }
        return null;
    }

    /** The group's books, as the channel settings' "Fund raising" item opens them. */
    private Activity openBooks(ChannelRoutes.ChannelRecord group) throws Exception {
        Bundle args = new Bundle();
        args.putString("bundle_params_string_key_channel_id", group.id);
        args.putFloat("bundle_params_string_key_join_pay", group.joinPay);
        return open(new FundRaisingFragment(), args);
    }

    /** Picks an item of the action sheet on screen. */
    private static void chooseInSheet(int position) throws Exception {
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = listIn(sheet.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void chooseInList(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(title)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    private static ListView listIn(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The fragment in a navigation host, as NavigationHelper.startArbitrary opens it. */
    private Activity open(Fragment fragment, Bundle args) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArbitraryNavigationActivity.class);
        intent.putExtra("intent_params_fragment_name", fragment.getClass().getName());
        intent.putExtra("intent_params_bundle", args);
        return launch(intent);
    }

    private Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup().visible();
        screens.add(screen);
        TestSupport.waitUntil(() -> true);
        return screen.get();
    }

    /** Finished screens go, as Android destroys them (their fragments leave the app's bus). */
    private void destroyFinished() {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
    }

    /** The screen (an activity or a hosted fragment) that the app started, built. */
    private Activity next(Activity from, Class<?> screen) throws Exception {
        destroyFinished();
        ShadowActivity.IntentForResult started = startedFor(from, screen);
        Activity opened = launch(started.intent);
        openers.put(opened, from);
        requestCodes.put(opened, started.requestCode);
        return opened;
    }

    private Intent nextIntent(Activity from, Class<?> screen) throws Exception {
        return startedFor(from, screen).intent;
    }

    /** Waits for the app to start the screen; what was started before it is done with. */
    private ShadowActivity.IntentForResult startedFor(Activity from, Class<?> screen) throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(from);
        try {
            TestSupport.waitUntil(() -> {
                List<ShadowActivity.IntentForResult> fresh = new ArrayList<>();
                for (ShadowActivity.IntentForResult s = shadow.getNextStartedActivityForResult(); s != null; s = shadow.getNextStartedActivityForResult()) {
                    fresh.add(0, s);
                }
                while (shadow.getNextStartedActivity() != null) {
                    // the same starts, in the other list
                }
                started.addAll(fresh);
                for (ShadowActivity.IntentForResult s : started) {
                    if (opens(s.intent, screen)) return true;
                }
                return false;
            });
        } catch (AssertionError e) {
            StringBuilder seen = new StringBuilder();
            for (ShadowActivity.IntentForResult s : started) seen.append(' ').append(s.intent).append(s.intent.getStringExtra("intent_params_fragment_name"));
            throw new AssertionError(screen.getSimpleName() + " not started; started:" + seen + "; last toast: " + toast());
        }
        while (!opens(started.get(0).intent, screen)) started.remove(0);
        return started.remove(0);
    }

    private static boolean opens(Intent intent, Class<?> screen) {
        return screen.getName().equals(intent.getComponent().getClassName())
                || screen.getName().equals(intent.getStringExtra("intent_params_fragment_name"));
    }

    /** A finished screen's result handed to the screen that opened it. */
    private void back(Activity finished) {
        assertTrue(finished.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(finished);
        Shadows.shadowOf(openers.get(finished)).callOnActivityResult(requestCodes.get(finished), shadow.getResultCode(), shadow.getResultIntent());
        destroyFinished();
    }

    private static Fragment shown(Activity host) {
        return ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
    }

    /** Clicks the clickable view that holds this text. */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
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

    /** The message of the latest alert dialog shown. */
    private static String dialogMessage() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(Shadows.shadowOf(dialog).getMessage());
    }

    /** The latest toast's text, the app's icon toasts (PopupHelper) included. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() != null ? text(toast.getView()).trim() : ShadowToast.getTextOfLatestToast();
    }
}
