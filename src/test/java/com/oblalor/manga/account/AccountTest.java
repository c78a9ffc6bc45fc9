/*
 * Drives the account screens against the stub server and checks both the app's state (saved user,
 * prefs, activity results, toasts, view visibility) and the server's, read back through
 * serverUser. Tests create fresh users with time-based emails so they do not collide on the shared
 * server, and signedIn stores such a user as the app's current one. The helpers type into fields,
 * click with one looper idle, and open screens through ServerTest.screen so they are closed after
 * each test. Events collects the UserStateChangeEvent and NewVersion posts from the EventBus,
 * registered before and unregistered after each test. Facebook sign-in is simulated by calling the
 * callback the screen registered.
 */
package com.oblalor.manga.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.LoginResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oblalor.manga.R;
import com.oblalor.manga.ServerTest;
import com.oblalor.manga.dialogs.BindEmailDialog;
import com.oblalor.manga.services.UpdateService;
import com.oblalor.manga.ui.FeedBackActivity;
import com.oblalor.manga.ui.LoginActivity;
import com.oblalor.manga.ui.SettingsActivity;
import com.oblalor.manga.ui.VersionCheckActivity;
import com.oblalor.manga.ui.WebviewActivity;
import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.manga.utils.ShareUrls;
import com.oblalor.network.entity.event.NewVersion;
import com.oblalor.network.entity.event.UserStateChangeEvent;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;

/** Login, sign-up and Facebook; settings; bind email, feedback, version and web page. */
public class AccountTest extends ServerTest {
    /**
     * Seven characters, a length the app accepts; the sign-up cases use 5 and 65 characters as
     * lengths it rejects.
     */
    static final String PWD = "secret1";

    /** Receives the events the account screens post. */
    public static class Events {
        /**
         * JUnit makes a new test instance per test, so this list starts empty in each test and the
         * size checks count only that test's posts.
         */
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(UserStateChangeEvent e) {
            got.add(e);
        }

        @Subscribe
        public void on(NewVersion e) {
            got.add(e);
        }
    }

    private final Events events = new Events();

    @Before
    public void register() {
        // Robolectric starts no content provider of the manifest: start the SDK's init provider.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.oblalor.manga.FacebookInitProvider");
        // Registered per test, matching the unregister in @After, so events from one test never
        // land in the next test's list.
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
        // Clears the endpoint the proxy switch may have set, so it does not carry into the next
        // test.
        AppConstant.setS3EndPoint(null);
    }

    static String newEmail() {
        // System.nanoTime keeps each address distinct within a run, so sign-up never meets an
        // existing account on the shared stub server.
        return "u" + System.nanoTime() + "@test.io";
    }

    /** A user signed up on the server (with an email) or through Facebook (without), stored as signed in. */
    static User signedIn(boolean withEmail) {
        // blockingFirst makes the call synchronous, so the user exists on the server before any
        // screen opens.
        User u = withEmail ? ApiClient.getApi().signUp(newEmail(), PWD, "", "").blockingFirst()
                : ApiClient.getApi().fbLogin("fb" + System.nanoTime(), "fb_login", "test").blockingFirst();
        // Stores the user as the app's current one, as the login screens do after a success.
        UserManager.saveUser(u);
        return u;
    }

    /** The server's view of the token's user; null when the token is bound to no user. */
    static JsonObject serverUser(String token) {
        try {
            // Built from the app's own API base URL, so it follows any server address set through
            // withServer.
            HttpURLConnection c = (HttpURLConnection) new URL(AppConstant.getApiBaseUrl() + "user").openConnection();
            c.setRequestProperty("Authorization", "Bearer " + token);
            // The logout test relies on this path to prove the old token no longer finds a user.
            if (c.getResponseCode() != 200) return null;
            try (InputStreamReader r = new InputStreamReader(c.getInputStream(), "UTF-8")) {
                return new Gson().fromJson(r, JsonObject.class);
            }
        } catch (Exception e) {
            // Network and parse failures fail the test instead of reading as a missing user.
            throw new AssertionError(e);
        }
    }

    /**
     * Polls the server on every idle pass until the user's pushToken equals the Firebase token of
     * this run; fails after 10 s.
     */
    static void pushTokenSent(String token) {
        String push = FirebaseInstanceId.getInstance().getToken();
        idleUntil(() -> {
            JsonObject u = serverUser(token);
            // A missing or JSON-null pushToken counts as not sent yet, so the loop keeps idling
            // instead of throwing.
            return u != null && u.has("pushToken") && !u.get("pushToken").isJsonNull() && push.equals(u.get("pushToken").getAsString());
        }, 10000);
    }

    static String toast() {
        // Only the latest toast is read; earlier toasts of the same test are not checked.
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static CharSequence error(Activity a, int id) {
        View v = a.findViewById(id);
        // Some ids name the EditText itself, which holds its own error; the others name a
        // TextInputLayout, which holds it instead.
        return v instanceof EditText ? ((EditText) v).getError()
                : ((android.support.design.widget.TextInputLayout) v).getError();
    }

    /**
     * Only sets text; validation runs on the next click.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // One idle runs what the click posted before the test asserts; server answers still need
        // idleUntil.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent extras) {
        // An explicit intent for the class; only the extras of the given intent are copied, not
        // its component.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) i.putExtras(extras);
        // Goes through screen() so the activity is closed in ServerTest's @After.
        return screen(type, i).get();
    }

    static Object field(Object o, String name) throws Exception {
        // Walks up the superclasses so private fields declared in a base class are found; the
        // nearest class declaring the name wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /** Hands the Facebook callback the screen registered a login result with a token, as the SDK does. */
    @SuppressWarnings("unchecked")
    static void facebookSignsIn(Activity a, String fbToken) throws Exception {
        // The screen's callbackManager holds a map from request code to the wrapper registered for
        // it.
        Map<Integer, Object> callbacks = (Map<Integer, Object>) field(field(a, "callbackManager"), "callbacks");
        // The Facebook login request code selects the wrapper this screen registered for login.
        Object wrapper = callbacks.get(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
        // fbToken is the value the tests vary so each sign-in is new; the granted permission set
        // holds only email.
        AccessToken token = new AccessToken(fbToken, "1", "fbuser", Collections.singleton("email"),
                null, null, null, null, null);
        ((FacebookCallback<LoginResult>) field(wrapper, "val$callback"))
                .onSuccess(new LoginResult(token, Collections.singleton("email"), Collections.<String>emptySet()));
    }

    static Intent signUpMode(boolean signUp) {
        Intent i = new Intent();
        // LoginActivity reads isSignUp to choose its form; the sign-up tests open it with no
        // extras and use the sign-up fields.
        i.putExtra("isSignUp", signUp);
        return i;
    }

    // ---------------------------------------------------------------- login, sign-up, Facebook

    @Test
    public void emailLoginSavesUserAndSendsPushToken() {
        // The API sign-up sets the client's token, so it is cleared to make the screen start
        // signed out.
        String email = ApiClient.getApi().signUp(newEmail(), PWD, "", "").blockingFirst().getEmail();
        ApiClient.setToken(null);
        LoginActivity a = open(LoginActivity.class, signUpMode(false));
        type(a, R.id.et_email_login, email);
        type(a, R.id.et_pwd_login, PWD);
        click(a, R.id.btn_login);
        // The screen finishes only after a successful login, so this is the wait for the server's
        // answer.
        idleUntil(a::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(email, UserManager.getUser().getEmail());
        // Exactly one UserStateChangeEvent is posted by the login.
        assertEquals(1, events.got.size());
        // Checked against the token of the user the screen saved.
        pushTokenSent(UserManager.getUser().getToken());
    }

    @Test
    public void loginChecksAndServerRefusals() {
        String email = ApiClient.getApi().signUp(newEmail(), PWD, "", "").blockingFirst().getEmail();
        ApiClient.setToken(null);
        LoginActivity a = open(LoginActivity.class, signUpMode(false));
        // Each click hits one check in turn: bad email, empty password, wrong password for a known
        // email, then an unknown email.
        type(a, R.id.et_email_login, "not-an-email");
        click(a, R.id.btn_login);
        assertEquals(a.getString(R.string.email_error), String.valueOf(error(a, R.id.til_email_login)));
        type(a, R.id.et_email_login, email);
        click(a, R.id.btn_login);
        // The password field is still empty here, so the email passes and the password check
        // fails.
        assertEquals(a.getString(R.string.pwd_error), String.valueOf(error(a, R.id.til_pwd_login)));
        type(a, R.id.et_pwd_login, PWD + "x");
        click(a, R.id.btn_login);
        // A wrong password for a known email is refused by the server, shown as a toast.
        idleUntil(() -> a.getString(R.string.login_pwd_error).equals(toast()), 10000);
        type(a, R.id.et_email_login, newEmail());
        click(a, R.id.btn_login);
        // An unknown email with the same password gets a different refusal toast.
        idleUntil(() -> a.getString(R.string.login_no_info).equals(toast()), 10000);
        assertFalse(a.isFinishing());
        assertNull(UserManager.getUser());
    }

    @Test
    public void signUpSavesTokenAndSendsPushToken() {
        // The inviter's code is typed in so the server credits the invite, checked at the end.
        User inviter = ApiClient.getApi().signUp(newEmail(), PWD, "", "").blockingFirst();
        String email = newEmail();
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.etinvite_signup, inviter.getInviteCode());
        type(a, R.id.et_email_signup, email);
        type(a, R.id.et_pwd_signup, PWD);
        type(a, R.id.et_pwd2_signup, PWD);
        click(a, R.id.btn_sign_up);
        idleUntil(a::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The token is read from SettingsPrefs right away, while the saved user is awaited
        // separately below.
        String token = SettingsPrefs.getStringPref("esagagqa");
        assertEquals(email, serverUser(token).get("email").getAsString());
        idleUntil(() -> UserManager.getUser() != null, 10000);
        assertEquals(email, UserManager.getUser().getEmail());
        pushTokenSent(token);
        // The server credited the invite to the inviter: one invite counted.
        assertEquals(1, serverUser(inviter.getToken()).get("inviteCount").getAsInt());
    }

    @Test
    public void signUpChecksAndServerRefusal() {
        String taken = ApiClient.getApi().signUp(newEmail(), PWD, "", "").blockingFirst().getEmail();
        ApiClient.setToken(null);
        LoginActivity a = open(LoginActivity.class, null);
        // 65 'p' characters: new char[65] is all '\0', and each is replaced.
        String long65 = new String(new char[65]).replace('\0', 'p');
        String[][] cases = {{"bad-email", PWD, PWD, "email"}, {"a@b.io", PWD, PWD, "email"},
                {newEmail(), "12345", "12345", "count"}, {newEmail(), long65, long65, "count"},
                {newEmail(), PWD, PWD + "2", "repeat"}};
        for (String[] c : cases) {
            type(a, R.id.et_email_signup, c[0]);
            type(a, R.id.et_pwd_signup, c[1]);
            type(a, R.id.et_pwd2_signup, c[2]);
            click(a, R.id.btn_sign_up);
            if (c[3].equals("email")) {
                assertEquals(a.getString(R.string.email_error), String.valueOf(error(a, R.id.til_email_signup)));
            } else if (c[3].equals("count")) {
                assertEquals(a.getString(R.string.pwd_error_count), String.valueOf(error(a, R.id.til_pwd_signup)));
            } else {
                assertEquals(a.getString(R.string.pwd_repeat_error), String.valueOf(error(a, R.id.til_pwd2_signup)));
            }
        }
        // The last case left a mismatched repeat; resetting it makes the form valid, so only the
        // server's refusal of the taken email remains.
        type(a, R.id.et_email_signup, taken);
        type(a, R.id.et_pwd2_signup, PWD);
        click(a, R.id.btn_sign_up);
        idleUntil(() -> a.getString(R.string.sign_up_error).equals(toast()), 10000);
        assertFalse(a.isFinishing());
        assertEquals("", SettingsPrefs.getStringPref("esagagqa"));
    }

    @Test
    public void facebookLoginThroughServer() throws Exception {
        LoginActivity a = open(LoginActivity.class, signUpMode(false));
        // Bypasses the SDK's login UI and hands the screen a login result directly.
        facebookSignsIn(a, "fbtoken" + System.nanoTime());
        idleUntil(a::isFinishing, 10000);
        User u = UserManager.getUser();
        assertTrue(u.getFbId().startsWith("fb"));
        // The saved user's fb id must equal what the server stored for its token.
        assertEquals(u.getFbId(), serverUser(u.getToken()).get("fbId").getAsString());
        assertEquals(1, events.got.size());
        pushTokenSent(u.getToken());
    }

    // ---------------------------------------------------------------- settings

    @Test
    public void settingsShowUserVersionAndLogout() {
        // Signed up with an email, so tv_email shows it.
        User u = signedIn(true);
        String latest = ApiClient.getApi().getAppVersion("android_update").blockingFirst().getVersionName();
        SettingsActivity a = open(SettingsActivity.class, null);
        assertEquals(u.getEmail(), text(a, R.id.tv_email));
        // The latest version arrives from the server asynchronously, so the label is polled.
        idleUntil(() -> text(a, R.id.tv_latest).equals("Latest version: " + latest), 10000);
        click(a, R.id.ll_version);
        assertEquals(VersionCheckActivity.class.getName(), nextStartedActivity(10000).getComponent().getClassName());
        // The links open through intents that Robolectric records instead of running, so their
        // data strings are checked.
        click(a, R.id.ll_telegram);
        assertEquals(ShareUrls.getTelegramUrl(), nextStartedActivity(10000).getDataString());
        click(a, R.id.fl_download_from_web);
        assertEquals(ShareUrls.getDownloadPageUrl(), nextStartedActivity(10000).getDataString());
        click(a, R.id.ll_logout);
        idleUntil(() -> UserManager.getUser() == null, 10000);
        // Logout posts one UserStateChangeEvent, hides the account rows, and the server no longer
        // accepts the old token.
        assertEquals(1, events.got.size());
        assertEquals(View.GONE, a.findViewById(R.id.ll_email).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_facebook).getVisibility());
        assertNull(serverUser(u.getToken()));
    }

    @Test
    public void settingsPicProxySwitchAndCache() throws Exception {
        // Set before the screen opens so the switch has a proxy address to apply.
        SettingsPrefs.setStringPref("ppu", "http://proxy.test/");
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 50000 zero bytes in the cache folder, so clearing the cache changes the shown size.
            out.write(new byte[50000]);
        }
        SettingsActivity a = open(SettingsActivity.class, null);
        android.widget.CompoundButton sw = a.findViewById(R.id.switch_picproxy);
        // Starts unchecked because nothing in this test has turned the proxy on yet.
        assertFalse(sw.isChecked());
        sw.performClick();
        assertTrue(SettingsPrefs.getBooleanPref("pp"));
        assertEquals("http://proxy.test/", AppConstant.getS3EndPoint());
        // A second screen reads the saved state, showing the checked state survives reopening.
        assertTrue(open(SettingsActivity.class, null).<android.widget.CompoundButton>findViewById(R.id.switch_picproxy).isChecked());
        // off again: uploads go to the server's own endpoint
        sw.performClick();
        // Switching off points the endpoint back at the current manga.server address.
        assertEquals(System.getProperty("manga.server"), AppConstant.getS3EndPoint());
        String before = text(a, R.id.tv_cache);
        click(a, R.id.ll_cache);
        assertFalse(junk.exists());
        // Only a change of the cache label is checked, not its exact text.
        assertFalse(before.equals(text(a, R.id.tv_cache)));
    }

    @Test
    public void settingsFacebookBindAndUnbind() throws Exception {
        User u = signedIn(true);
        SettingsActivity a = open(SettingsActivity.class, null);
        // fb_login is shown while no Facebook id is bound.
        assertEquals(View.VISIBLE, a.findViewById(R.id.fb_login).getVisibility());
        facebookSignsIn(a, "fbbind" + System.nanoTime());
        idleUntil(() -> UserManager.getUser().getFbId() != null, 10000);
        assertEquals(View.GONE, a.findViewById(R.id.fb_login).getVisibility());
        assertEquals("Unbind", text(a, R.id.tv_facebook_bind_state));
        assertNotNull(serverUser(u.getToken()).get("fbId").getAsString());
        click(a, R.id.tv_facebook_bind_state);
        // Tapping the bind state again unbinds: the saved fb id goes null and the server's fbId
        // becomes JSON null.
        idleUntil(() -> UserManager.getUser().getFbId() == null, 10000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fb_login).getVisibility());
        assertTrue(serverUser(u.getToken()).get("fbId").isJsonNull());
    }

    // ---------------------------------------------------------------- bind email, feedback, version, web page

    @Test
    public void bindEmailFromSettings() {
        String taken = ApiClient.getApi().signUp(newEmail(), PWD, "", "").blockingFirst().getEmail();
        // A Facebook-only user without email, so settings offer to bind one.
        User u = signedIn(false);
        SettingsActivity settings = open(SettingsActivity.class, null);
        assertEquals("Bind email", text(settings, R.id.tv_email));
        click(settings, R.id.tv_facebook_bind_state); // unbinding Facebook asks for an email first
        assertEquals(BindEmailDialog.class.getName(),
                shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(settings, R.id.tv_email);
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(BindEmailDialog.class.getName(), asked.intent.getComponent().getClassName());
        // The dialog is built from the recorded intent, as the system would start it.
        BindEmailDialog d = screen(BindEmailDialog.class, asked.intent).get();
        type(d, R.id.et_email, "nope");
        click(d, R.id.btn_confirm);
        // On this dialog the errors sit on the EditText fields themselves.
        assertEquals(d.getString(R.string.email_error), String.valueOf(error(d, R.id.et_email)));
        type(d, R.id.et_email, taken);
        type(d, R.id.et_password, "123");
        click(d, R.id.btn_confirm);
        assertEquals(d.getString(R.string.pwd_error_count), String.valueOf(error(d, R.id.et_password)));
        type(d, R.id.et_password, PWD);
        // A taken email with a valid password is refused by the server, so the dialog stays open.
        click(d, R.id.btn_confirm);
        idleUntil(() -> d.findViewById(R.id.btn_confirm).isEnabled(), 10000);
        assertFalse(d.isFinishing());
        String email = newEmail();
        type(d, R.id.et_email, email);
        click(d, R.id.btn_confirm);
        idleUntil(d::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // Delivers the dialog's result to settings by hand, since Robolectric does not route
        // results between activities.
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(email, text(settings, R.id.tv_email));
        assertEquals(email, serverUser(u.getToken()).get("email").getAsString());
    }

    @Test
    public void feedbackReachesServer() {
        FeedBackActivity a = open(FeedBackActivity.class, null);
        // Empty content is refused locally with a toast and the screen stays open.
        click(a, R.id.btn_send);
        assertEquals(a.getString(R.string.feedback_empty), toast());
        assertFalse(a.isFinishing());
        type(a, R.id.et_content, "pages load slowly");
        click(a, R.id.btn_send);
        idleUntil(a::isFinishing, 10000);
        assertEquals(a.getString(R.string.feedback_sent), toast());
    }

    @Test
    public void versionCheckAndUpdateService() {
        VersionCheckActivity a = open(VersionCheckActivity.class, null);
        // The service the screen started is only recorded, so it is created and run by hand with
        // start id 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<UpdateService> newer = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        idleUntil(() -> a.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE, 10000);
        // The stub server reports 1.1.0 as the latest version.
        assertEquals(a.getString(R.string.version_latest, "1.1.0"), text(a, R.id.tv_latest));
        assertEquals(1, events.got.size());
        // Finding a newer version keeps the service running.
        assertFalse(shadowOf(newer.get()).isStoppedBySelf());
        click(a, R.id.btn_download);
        assertEquals("http://www.comics.example/download.html", nextStartedActivity(10000).getDataString());

        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(a.getPackageName());
        // With the installed version code raised to 2, the next check finds nothing newer: the
        // service stops itself and no second NewVersion is posted.
        installed.versionCode = 2;
        ServiceController<UpdateService> same = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        idleUntil(() -> shadowOf(same.get()).isStoppedBySelf(), 10000);
        assertEquals(1, events.got.size());
    }

    @Test
    public void webviewLoadsUrl() {
        // The url extra names the page; the test checks the WebView was asked to load exactly that
        // address.
        Intent extras = new Intent().putExtra("url", AppConstant.getServerUrl() + "page.html");
        WebviewActivity a = open(WebviewActivity.class, extras);
        assertEquals(AppConstant.getServerUrl() + "page.html",
                shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
