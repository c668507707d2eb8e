package com.norriro.saas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norriro.saas.entities.api.ChangePasswordEntity;
import com.norriro.saas.entities.api.SMSCodeEntity;
import com.norriro.saas.entities.api.SetPasswordEntity;
import com.norriro.saas.entities.api.VoiceCodeEntity;
import com.norriro.saas.entities.db.Country;
import com.norriro.saas.ui.activities.ArbitraryNavigationActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.fragment.CountrySelectFragment;
import com.norriro.saas.ui.fragment.SettingFragment;
import com.norriro.saas.ui.fragment.account.ResetPasswordFragment;
import com.norriro.saas.ui.fragment.account.SetNewPasswordFragment;
import com.norriro.saas.ui.fragment.account.SignInAccountFragment;
import com.norriro.saas.ui.fragment.account.VerifyCodeFragment;
import com.norriro.saas.ui.fragment.contact.ChangeAccountFragment;
import com.norriro.saas.ui.fragment.contact.ChangePasswordFragment;
import com.norriro.saas.ui.guilde.GuideActivity;
import com.norriro.saas.ui.widget.PreferenceAbstractItem;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ValidationUtils;
import com.norriro.stubserver.StubServer;
import com.norriro.stubserver.UserRecord;
import com.norriro.xinshengdaxue.wxapi.WXEntryActivity;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.norriro.saas.TestSupport.actionView;
import static com.norriro.saas.TestSupport.pick;
import static com.norriro.saas.TestSupport.pickSheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign in, sign up, codes, WeChat, passwords, binding, country codes, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String PASSWORD = "Secret123";

    private StubServer server;
    private final Probe probe = new Probe();
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    /** Hears the app's bus: a screen gets an event in the same dispatch as this. */
    public static final class Probe {
        final List<Object> events = new CopyOnWriteArrayList<Object>();

        @Subscribe
        public void hear(Object event) {
            events.add(event);
        }

        <T> T await(final Class<T> type) throws Exception {
            TestSupport.waitUntil(() -> first(type) != null);
            T event = first(type);
            events.remove(event);
            return event;
        }

        private <T> T first(Class<T> type) {
            for (Object e : events) {
                if (type.isInstance(e)) return type.cast(e);
            }
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        MyApplication.bus().register(probe);
    }

    @After
    public void tearDown() {
        MyApplication.bus().unregister(probe);
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    @Test
    public void signInWithPhoneEmailOrAccountNameOpensMain() throws Exception {
        UserRecord user = server.accounts().addUser("13911170001", "t78-in@example.com", ValidationUtils.encryptPassword(PASSWORD), "Ada");
        user.username = "t78ada";
        for (String account : new String[]{"13911170001", "t78-in@example.com", "t78ada"}) {
            UserSession.logout(true);
            SignInAccountFragment signIn = signInScreen(R.id.sign_in_button);
            // the screen's title reads on its see-through bar
            screens.get(screens.size() - 1).visible();
            assertTrue(TestSupport.readable(TestSupport.withText(signIn.getActivity().findViewById(R.id.toolbar_actionbar), "Norriro")));
            type(signIn, R.id.txt_phone_or_email, account);
            type(signIn, R.id.txt_pwd, PASSWORD);
            click(signIn, R.id.next_step);
            assertEquals(MainActivity.class.getName(), TestSupport.nextStartedActivity(signIn.getActivity()).getComponent().getClassName());
            assertEquals(user.id, UserSession.getUser().getUserId());
        }
    }

    @Test
    public void signUpWithSmsThenVoiceCodeCreatesAccountAndOpensMain() throws Exception {
        SignInAccountFragment signUp = signInScreen(R.id.sign_up_button);
        type(signUp, R.id.real_name, "Grace");
        type(signUp, R.id.txt_phone_or_email, "13911170002");
        type(signUp, R.id.txt_pwd, PASSWORD);
        click(signUp, R.id.next_step);
        confirm();
        VerifyCodeFragment verify = open(TestSupport.nextStartedActivity(signUp.getActivity()));
        probe.await(SMSCodeEntity.class);
        assertEquals("sms", server.outbox().messages().get(server.outbox().messages().size() - 1).channel);

        click(verify, R.id.text_other_verify);
        pick(verify.getString(R.string.txt_verify_voice));
        confirm();
        probe.await(VoiceCodeEntity.class);
        type(verify, R.id.text_verify_code, server.outbox().lastCode("13911170002"));
        click(verify, R.id.button_done);

        assertEquals(MainActivity.class.getName(), TestSupport.nextStartedActivity(verify.getActivity()).getComponent().getClassName());
        UserRecord created = server.accounts().byPhone("13911170002");
        assertEquals("Grace", created.fullname);
        assertEquals(ValidationUtils.encryptPassword(PASSWORD), created.password);
        assertEquals(created.id, UserSession.getUser().getUserId());
    }

    @Test
    public void weChatSignInWithoutWeChatAppOrRefusedAuthIsShown() throws Exception {
        SignInAccountFragment signIn = signInScreen(R.id.sign_in_button);
        click(signIn, R.id.ll_login_way_wechat);
        assertEquals(signIn.getString(R.string.wx_not_install), dialogMessage());

        // WeChat's answers come back through WXEntryActivity (the WeChat app itself is not here)
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).get();
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry.onResp(refused);
        assertEquals(signIn.getString(R.string.errcode_failure), toastText());

        SendAuth.Resp granted = new SendAuth.Resp();
        granted.errCode = BaseResp.ErrCode.ERR_OK;
        granted.code = "t78-unbound-wechat";
        entry.onResp(granted);
        TestSupport.waitUntil(() -> signIn.getString(R.string.bind_wechat_tips).equals(dialogMessage()));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void forgotPasswordResetsItWithSmsCodeAndNewOneSignsIn() throws Exception {
        server.accounts().addUser("13911170003", null, ValidationUtils.encryptPassword(PASSWORD), "Ben");
        SignInAccountFragment signIn = signInScreen(R.id.sign_in_button);
        click(signIn, R.id.switch_sign_in_way);
        pick(signIn.getString(R.string.resend_pwd));
        ResetPasswordFragment reset = open(TestSupport.nextStartedActivity(signIn.getActivity()));
        type(reset, R.id.reset_pwd_input, "13911170003");
        click(reset, R.id.button_done);
        confirm();
        VerifyCodeFragment verify = open(TestSupport.nextStartedActivity(reset.getActivity()));
        probe.await(SMSCodeEntity.class);
        type(verify, R.id.text_verify_code, server.outbox().lastCode("13911170003"));
        click(verify, R.id.button_done);
        SetNewPasswordFragment newPassword = open(TestSupport.nextStartedActivity(verify.getActivity()));
        type(newPassword, R.id.text_pwd_first, "Fresh4567");
        type(newPassword, R.id.text_repeat_pwd, "Fresh4567");
        click(newPassword, R.id.button_done);
        probe.await(ChangePasswordEntity.class);
        assertTrue(newPassword.getActivity().isFinishing());

        SignInAccountFragment again = signInScreen(R.id.sign_in_button);
        type(again, R.id.txt_phone_or_email, "13911170003");
        type(again, R.id.txt_pwd, "Fresh4567");
        click(again, R.id.next_step);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStartedActivity(again.getActivity()).getComponent().getClassName());
    }

    @Test
    public void countryPickerListsImportedCountriesSearchesAndReturnsDialingCode() throws Exception {
        SignInAccountFragment signIn = signInScreen(R.id.sign_in_button);
        click(signIn, R.id.switch_area_code);
        ShadowActivity.IntentForResult pick = startedForResult(signIn.getActivity());
        CountrySelectFragment picker = open(pick.intent);
        final ListView list = (ListView) picker.getView().findViewById(R.id.listview);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 50);

        android.support.v7.widget.SearchView search = searchView(picker);
        // one country under its letter's section row, found by pinyin, then by name
        search.setQuery("riben", false);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2 && "Japan".equals(countryAt(list, 1)));
        search.setQuery("Germany", false);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2 && "Germany".equals(countryAt(list, 1)));
        list.performItemClick(null, 1, 1);

        Intent result = Shadows.shadowOf(picker.getActivity()).getResultIntent();
        Shadows.shadowOf(signIn.getActivity()).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, result);
        assertEquals("+49 ", ((TextView) signIn.getView().findViewById(R.id.country_code)).getText().toString());
    }

    @Test
    public void resetScreenOpenedForEmailTakesTheCountryOfAPhoneNumber() throws Exception {
        // opened in e-mail mode, as the code screen's reset link opens it
        android.os.Bundle args = new android.os.Bundle();
        args.putInt(ResetPasswordFragment.typeArgKey, 2);
        ResetPasswordFragment reset = open(new Intent().putExtra("intent_params_fragment_name", ResetPasswordFragment.class.getName())
                .putExtra("intent_params_bundle", args));
        click(reset, R.id.choose_area_code);
        ShadowActivity.IntentForResult pick = startedForResult(reset.getActivity());
        CountrySelectFragment picker = open(pick.intent);
        final ListView list = (ListView) picker.getView().findViewById(R.id.listview);
        searchView(picker).setQuery("Germany", false);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && "Germany".equals(countryAt(list, 1)));
        list.performItemClick(null, 1, 1);
        Shadows.shadowOf(reset.getActivity()).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
                Shadows.shadowOf(picker.getActivity()).getResultIntent());
        type(reset, R.id.reset_pwd_input, "15123456789");
        click(reset, R.id.button_done);
        assertEquals("+49 15123456789", dialogMessage());

        // opened again in phone mode, the saved number comes back with its country
        args.putInt(ResetPasswordFragment.typeArgKey, 1);
        ResetPasswordFragment again = open(new Intent().putExtra("intent_params_fragment_name", ResetPasswordFragment.class.getName())
                .putExtra("intent_params_bundle", args));
        click(again, R.id.button_done);
        assertEquals("+49 15123456789", dialogMessage());
    }

    @Test
    public void setFirstPasswordThenChangeItFromSettings() throws Exception {
        TestSupport.signIn(server, "13911170004", ValidationUtils.encryptPassword(PASSWORD));
        // as after a sign-in by code: no password yet
        server.accounts().byPhone("13911170004").password = "";
        UserSession.getUser().hasPassword = false;
        SettingFragment settings = openSettings();
        assertEquals(settings.getString(R.string.text_205), rowText(settings, settings.getString(R.string.text_208)));
        clickRow(settings, settings.getString(R.string.text_208));
        ShadowActivity.IntentForResult setPassword = startedForResult(settings.getActivity());
        ChangePasswordFragment set = open(setPassword.intent);
        assertEquals(View.GONE, set.getView().findViewById(R.id.input_old_pwd).getVisibility());
        type(set, R.id.input_new_pwd, "First1234");
        type(set, R.id.input_repeat_pwd, "First1234");
        click(set, R.id.next_step);
        probe.await(SetPasswordEntity.class);
        assertEquals(ValidationUtils.encryptPassword("First1234"), server.accounts().byPhone("13911170004").password);
        Shadows.shadowOf(settings.getActivity()).callOnActivityResult(setPassword.requestCode, Activity.RESULT_OK, null);
        assertEquals(settings.getString(R.string.setted_pass), rowText(settings, settings.getString(R.string.text_208)));

        clickRow(settings, settings.getString(R.string.text_208));
        pickSheet(settings, R.id.change_password);
        ChangePasswordFragment change = open(TestSupport.nextStartedActivity(settings.getActivity()));
        type(change, R.id.input_old_pwd, "First1234");
        type(change, R.id.input_new_pwd, "Newer8910");
        type(change, R.id.input_repeat_pwd, "Newer8910");
        click(change, R.id.next_step);
        probe.await(ChangePasswordEntity.class);
        assertTrue(change.getActivity().isFinishing());
        assertEquals(ValidationUtils.encryptPassword("Newer8910"), server.accounts().byPhone("13911170004").password);
    }

    @Test
    public void bindEmailWithCodeFromSettingsShowsIt() throws Exception {
        TestSupport.signIn(server, "13911170005", ValidationUtils.encryptPassword(PASSWORD));
        SettingFragment settings = openSettings();
        clickRow(settings, settings.getString(R.string.text_207));
        ShadowActivity.IntentForResult changeAccount = startedForResult(settings.getActivity());
        ChangeAccountFragment change = open(changeAccount.intent);
        type(change, R.id.et_input, "t78-bind@example.com");
        actionView(change.getActivity(), R.id.action_option_button).performClick();
        confirm();
        ShadowActivity.IntentForResult verifyCode = startedForResult(change.getActivity());
        VerifyCodeFragment verify = open(verifyCode.intent);
        probe.await(SMSCodeEntity.class);
        type(verify, R.id.text_verify_code, server.outbox().lastCode("t78-bind@example.com"));
        click(verify, R.id.button_done);
        TestSupport.waitUntil(() -> verify.getActivity().isFinishing());

        assertEquals("t78-bind@example.com", server.accounts().byPhone("13911170005").email);
        Shadows.shadowOf(change.getActivity()).callOnActivityResult(verifyCode.requestCode, Activity.RESULT_OK, null);
        assertTrue(change.getActivity().isFinishing());
        Shadows.shadowOf(settings.getActivity()).callOnActivityResult(changeAccount.requestCode, Activity.RESULT_OK, null);
        assertEquals("t78-bind@example.com", rowText(settings, settings.getString(R.string.text_207)));
    }

    @Test
    public void signOutFromSettingsReturnsToGuide() throws Exception {
        TestSupport.signIn(server, "13911170006", ValidationUtils.encryptPassword(PASSWORD));
        MainActivity main = start(MainActivity.class, null);
        SettingFragment settings = openSettings(main);
        clickRow(settings, settings.getString(R.string.logout));
        confirm();
        Intent guide = TestSupport.nextStartedActivity(main);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertFalse(UserSession.isLoggedIn());
        assertTrue(settings.getActivity().isFinishing());
    }

    @Test
    public void signInOnAnotherDeviceKicksToSignInScreen() throws Exception {
        TestSupport.signIn(server, "13911170007", ValidationUtils.encryptPassword(PASSWORD));
        MainActivity main = start(MainActivity.class, null);
        final String userId = UserSession.getUser().getUserId();
        TestSupport.waitUntil(() -> server.chat.socket().isConnected(userId));
        TestSupport.tokenOf("13911170007", ValidationUtils.encryptPassword(PASSWORD));

        Intent signInIntent = TestSupport.nextStartedActivity(main);
        assertEquals(SignInAccountFragment.class.getName(), signInIntent.getStringExtra("intent_params_fragment_name"));
        assertEquals(MainActivity.class.getName(), TestSupport.nextStartedActivity(main).getComponent().getClassName());
        assertFalse(UserSession.isLoggedIn());
        SignInAccountFragment signIn = open(signInIntent);
        String tips = signIn.getString(R.string.txt_single_login_tips);
        String end = tips.substring(tips.indexOf("%3$s") + 4);
        TestSupport.waitUntil(() -> dialogMessage() != null && dialogMessage().endsWith(end));
    }

    @Test
    public void signInRefusesShortPhoneLocallyAndWrongPasswordWithServerMessage() throws Exception {
        server.accounts().addUser("13911170008", null, ValidationUtils.encryptPassword(PASSWORD), "Cy");
        SignInAccountFragment signIn = signInScreen(R.id.sign_in_button);
        assertFalse(signIn.getView().findViewById(R.id.next_step).isEnabled());
        int sent = requests("/v3/passport/sign-in");
        type(signIn, R.id.txt_phone_or_email, "1391117000");
        type(signIn, R.id.txt_pwd, PASSWORD);
        click(signIn, R.id.next_step);
        assertEquals(signIn.getString(R.string.text_433), dialogMessage());
        assertEquals(sent, requests("/v3/passport/sign-in"));

        type(signIn, R.id.txt_phone_or_email, "13911170008");
        type(signIn, R.id.txt_pwd, "Wrong9999");
        click(signIn, R.id.next_step);
        TestSupport.waitUntil(() -> "The account or password is wrong".equals(dialogMessage()));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void signUpRefusesWeakPasswordLocallyAndWrongEmailCodeWithServerMessage() throws Exception {
        SignInAccountFragment signUp = signInScreen(R.id.sign_up_button);
        click(signUp, R.id.switch_sign_in_way);
        type(signUp, R.id.real_name, "Dee");
        type(signUp, R.id.txt_phone_or_email, "t78-up@example.com");
        type(signUp, R.id.txt_pwd, "short");
        int checks = requests("/v3/passport/check");
        click(signUp, R.id.next_step);
        assertEquals(String.format(signUp.getString(R.string.text_448), 8), dialogMessage());
        type(signUp, R.id.txt_pwd, "alllowercase");
        click(signUp, R.id.next_step);
        assertEquals(signUp.getString(R.string.text_442), dialogMessage());
        assertEquals(checks, requests("/v3/passport/check"));

        type(signUp, R.id.txt_pwd, PASSWORD);
        click(signUp, R.id.next_step);
        confirm();
        VerifyCodeFragment verify = open(TestSupport.nextStartedActivity(signUp.getActivity()));
        probe.await(SMSCodeEntity.class);
        String code = server.outbox().lastCode("t78-up@example.com");
        type(verify, R.id.text_verify_code, code.equals("1234") ? "4321" : "1234");
        click(verify, R.id.button_done);
        TestSupport.waitUntil(() -> "The verification code is wrong or has expired".equals(dialogMessage()));
        assertNull(server.accounts().byEmail("t78-up@example.com"));
    }

    @Test
    public void passwordFormsRefuseMismatchShortReusedAndWrongOldPassword() throws Exception {
        TestSupport.signIn(server, "13911170009", ValidationUtils.encryptPassword(PASSWORD));
        SettingFragment settings = openSettings();
        clickRow(settings, settings.getString(R.string.text_208));
        pickSheet(settings, R.id.change_password);
        ChangePasswordFragment change = open(TestSupport.nextStartedActivity(settings.getActivity()));
        int sent = requests("/v3/passport/change");
        String[][] refused = {
                {PASSWORD, "Short1", "Short1", change.getString(R.string.text_405)},
                {PASSWORD, PASSWORD, PASSWORD, change.getString(R.string.same_password)},
                {PASSWORD, "Newer8910", "Newer8911", change.getString(R.string.repeat_new_password)},
                {PASSWORD, "abcdefghij", "abcdefghij", change.getString(R.string.new_pwd_alert)}};
        for (String[] form : refused) {
            type(change, R.id.input_old_pwd, form[0]);
            type(change, R.id.input_new_pwd, form[1]);
            type(change, R.id.input_repeat_pwd, form[2]);
            click(change, R.id.next_step);
            assertEquals(form[3], dialogMessage());
        }
        assertEquals(sent, requests("/v3/passport/change"));

        type(change, R.id.input_old_pwd, "NotMine123");
        type(change, R.id.input_new_pwd, "Newer8910");
        type(change, R.id.input_repeat_pwd, "Newer8910");
        click(change, R.id.next_step);
        TestSupport.waitUntil(() -> "The old password is wrong".equals(dialogMessage()));
        assertFalse(change.getActivity().isFinishing());
        assertEquals(ValidationUtils.encryptPassword(PASSWORD), server.accounts().byPhone("13911170009").password);
    }

    @Test
    public void bindingAnAddressOfAnotherAccountIsRefusedBeforeAnyCode() throws Exception {
        server.accounts().addUser(null, "t78-taken@example.com", "x", "Eve");
        TestSupport.signIn(server, "13911170010", ValidationUtils.encryptPassword(PASSWORD));
        SettingFragment settings = openSettings();
        clickRow(settings, settings.getString(R.string.text_207));
        ChangeAccountFragment change = open(TestSupport.nextStartedActivity(settings.getActivity()));
        actionView(change.getActivity(), R.id.action_option_button).performClick();
        assertEquals(change.getString(R.string.text_231), dialogMessage());
        type(change, R.id.et_input, "t78-taken@example.com");
        actionView(change.getActivity(), R.id.action_option_button).performClick();
        confirm();
        TestSupport.waitUntil(() -> String.format(change.getString(R.string.text_440), change.getString(R.string.text_email)).equals(dialogMessage()));
        assertNull(server.outbox().lastCode("t78-taken@example.com"));
        assertNull(Shadows.shadowOf(change.getActivity()).peekNextStartedActivity());
    }

    // ---- helpers ----

    private <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    private SignInAccountFragment signInScreen(int guideButton) throws Exception {
        GuideActivity guide = start(GuideActivity.class, null);
        guide.findViewById(guideButton).performClick();
        return open(TestSupport.nextStartedActivity(guide));
    }

    /** The screen the activity started for a result (Robolectric lists plain starts too, with request code -1). */
    private static ShadowActivity.IntentForResult startedForResult(final Activity activity) throws Exception {
        TestSupport.waitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null
                && Shadows.shadowOf(activity).peekNextStartedActivityForResult().requestCode >= 0);
        return Shadows.shadowOf(activity).getNextStartedActivityForResult();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(Intent intent) {
        return (T) start(ArbitraryNavigationActivity.class, intent).getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
    }

    /** The settings page as the me page's toolbar button opens it. */
    private SettingFragment openSettings() throws Exception {
        return openSettings(start(MainActivity.class, null));
    }

    private SettingFragment openSettings(MainActivity main) throws Exception {
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.buttom_setting).performClick();
        SettingFragment settings = open(TestSupport.nextStartedActivity(main));
        ShadowLooper.idleMainLooper();
        return settings;
    }

    private static void type(Fragment fragment, int id, String text) {
        editText(fragment.getView().findViewById(id)).setText(text);
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText || child instanceof ViewGroup && editText(child) != null) return editText(child);
        }
        return null;
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static PreferenceAbstractItem row(Fragment fragment, String label) {
        return row((ViewGroup) fragment.getView(), label);
    }

    private static PreferenceAbstractItem row(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PreferenceAbstractItem && label.equals(((TextView) ((ViewGroup) child).getChildAt(1)).getText().toString())) {
                return (PreferenceAbstractItem) child;
            }
            if (child instanceof ViewGroup) {
                PreferenceAbstractItem found = row((ViewGroup) child, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void clickRow(Fragment fragment, String label) {
        row(fragment, label).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String rowText(Fragment fragment, String label) {
        ViewGroup content = (ViewGroup) row(fragment, label).getChildAt(3);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || Shadows.shadowOf(dialog).getMessage() == null ? null : Shadows.shadowOf(dialog).getMessage().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static android.support.v7.widget.SearchView searchView(Fragment fragment) {
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) fragment.getActivity().findViewById(R.id.toolbar_actionbar);
        android.view.MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        android.support.v4.view.MenuItemCompat.expandActionView(item);
        return (android.support.v7.widget.SearchView) android.support.v4.view.MenuItemCompat.getActionView(item);
    }

    private static String countryAt(ListView list, int position) {
        Object row = list.getAdapter().getItem(position);
        return row instanceof Cursor ? new Country().objectFromCursor((Cursor) row).en : null;
    }

    private static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) ((ViewGroup) view).getChildAt(1)).getText().toString();
    }

    private static int requests(String path) {
        Integer count = CommonUtils.requestCounts.get(path);
        return count == null ? 0 : count;
    }
}
