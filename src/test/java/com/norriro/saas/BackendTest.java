package com.norriro.saas;

import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.PassportService;
import com.norriro.saas.api.http.ServiceFactory;
import com.norriro.saas.entities.api.PingEntity;
import com.norriro.saas.entities.api.SMSCodeEntity;
import com.norriro.saas.entities.api.SignInEntity;
import com.norriro.saas.entities.api.UserDetailEntity;
import com.norriro.saas.ui.fragment.account.SignInAccountFragment;
import com.norriro.stubserver.StubServer;
import com.norriro.stubserver.UserRecord;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The stand-in backend, reached through the app's own client classes. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private static final String WRONG_CODE = "The verification code is wrong or has expired";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        server.settings().androidBuildLatest = 1;
        server.settings().androidBuildMin = 1;
    }

    /** What the app posts on its bus for the calls made without a subscriber. */
    public static class Posted {
        SMSCodeEntity code;
        UserDetailEntity detail;

        @Subscribe
        public void onCode(SMSCodeEntity entity) {
            code = entity;
        }

        @Subscribe
        public void onDetail(UserDetailEntity entity) {
            detail = entity;
        }
    }

    @Test
    public void signUpWithTheCodeTheServerSent() throws Exception {
        String key = sendSignUpCode("13956000601").getResult().getKey();
        SignInEntity reply = signUp("13956000601", key, server.outbox().lastCode("13956000601"), "secret601");

        assertEquals(1, reply.code);
        assertTrue(UserSession.isLoggedIn());
        UserRecord user = server.accounts().byPhone("13956000601");
        assertEquals(user.id, UserSession.getUser().userId);
        assertEquals("Ann 13956000601", user.fullname);
        assertEquals(SignInAccountFragment.encryptPassword("secret601"), user.password);
    }

    @Test
    public void signInWithTheSamePassword() throws Exception {
        String key = sendSignUpCode("13956000602").getResult().getKey();
        String userId = signUp("13956000602", key, server.outbox().lastCode("13956000602"), "secret602").result.userId;
        UserSession.logout(false);

        SignInEntity reply = signIn("13956000602", "secret602");
        assertEquals(1, reply.code);
        assertEquals(userId, UserSession.getUser().userId);
        assertEquals(userId, server.accounts().byToken(UserSession.getToken()).id);
    }

    @Test
    public void wrongCodeOrPasswordIsRefusedWithTheServersMessage() throws Exception {
        String key = sendSignUpCode("13956000603").getResult().getKey();
        String code = server.outbox().lastCode("13956000603");
        String wrong = code.equals("0000") ? "1111" : "0000";
        SignInEntity refused = signUp("13956000603", key, wrong, "secret603");
        assertNotEquals(1, refused.code);
        assertEquals(WRONG_CODE, refused.message);
        assertNull(server.accounts().byPhone("13956000603"));
        assertFalse(UserSession.isLoggedIn());

        server.accounts().addUser("13956000613", null, SignInAccountFragment.encryptPassword("secret613"), "Bo");
        SignInEntity wrongPassword = signIn("13956000613", "secret-613");
        assertNotEquals(1, wrongPassword.code);
        assertEquals("The account or password is wrong", wrongPassword.message);
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void pingReturnsTheConfiguredVersions() throws Exception {
        server.settings().androidBuildLatest = 7;
        server.settings().androidBuildMin = 3;
        final Object[] pings = new Object[1];
        ApiClient.getInstance().pingServer().subscribe(list -> pings[0] = list);
        TestSupport.waitUntil(() -> pings[0] != null);

        @SuppressWarnings("unchecked")
        PingEntity ping = ((List<PingEntity>) pings[0]).get(0);
        assertTrue(ping.formatValue());
        assertEquals(7, ping.result.androidBuildLatest);
        assertEquals(3, ping.result.androidBuildMin);
        assertEquals(server.url() + "/download/app.apk", ping.result.apkDownloadUrl);
    }

    @Test
    public void onlyTheLatestCodeCountsAndARegisteredPhoneGetsNoSignUpCode() throws Exception {
        String firstKey = sendSignUpCode("13956000604").getResult().getKey();
        String firstCode = server.outbox().lastCode("13956000604");
        String key = sendSignUpCode("13956000604").getResult().getKey();
        String code = server.outbox().lastCode("13956000604");
        assertEquals(WRONG_CODE, signUp("13956000604", firstKey, firstCode, "secret604").message);
        assertEquals(1, signUp("13956000604", key, code, "secret604").code);
        UserSession.logout(false);

        SMSCodeEntity again = sendSignUpCode("13956000604");
        assertNotEquals(1, again.getCode());
        assertEquals("This phone number is already registered", again.message);
    }

    @Test
    public void aSessionTheServerEndedSignsTheAppOut() throws Exception {
        TestSupport.signIn(server, "13956000605", "secret605");
        String userId = UserSession.getUser().userId;
        Posted posted = new Posted();
        MyApplication.bus().register(posted);
        ApiClient.getInstance().getUserDetail(userId, null);
        TestSupport.waitUntil(() -> posted.detail != null);
        assertEquals(userId, posted.detail.result.userId);

        ServiceFactory.createService(PassportService.class, UserSession.getToken()).signOut().toBlocking().first();
        posted.detail = null;
        ApiClient.getInstance().getUserDetail(userId, null);
        TestSupport.waitUntil(() -> posted.detail != null && !UserSession.isLoggedIn());
        MyApplication.bus().unregister(posted);
        assertEquals(1, posted.detail.needLogin);
    }

    private SMSCodeEntity sendSignUpCode(String phone) throws Exception {
        final Posted posted = new Posted();
        MyApplication.bus().register(posted);
        ApiClient.getInstance().sendPhoneCode("86", phone, 4);
        TestSupport.waitUntil(() -> posted.code != null);
        MyApplication.bus().unregister(posted);
        return posted.code;
    }

    private SignInEntity signUp(String phone, String key, String code, String password) throws Exception {
        final SignInEntity[] reply = new SignInEntity[1];
        ApiClient.getInstance().signUp("86", phone, null, key, code, SignInAccountFragment.encryptPassword(password),
                "device-1", "Ann " + phone, null, "Shanghai", "Education", "-1", subscriber(reply));
        TestSupport.waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    private SignInEntity signIn(String phone, String password) throws Exception {
        final SignInEntity[] reply = new SignInEntity[1];
        ApiClient.getInstance().signInByPhone("86", phone, null, null, SignInAccountFragment.encryptPassword(password),
                "device-1", subscriber(reply));
        TestSupport.waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    private static rx.Subscriber<SignInEntity> subscriber(final SignInEntity[] reply) {
        return new rx.Subscriber<SignInEntity>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            public void onNext(SignInEntity entity) {
                reply[0] = entity;
            }
        };
    }
}
