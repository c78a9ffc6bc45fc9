/*
 * Drives the app from its launcher entry through SplashActivity into MainActivity, then checks
 * what start-up left in SettingsPrefs, ApiClient and UserManager. launch() sends the package's
 * launch intent to the splash screen and returns the next activity that screen starts, so most
 * tests call it and then read preferences. signIn() registers a fresh account and saves it on the
 * device. app().onCreate() is run again before a second launch so the application starts over from
 * what it stored. The last two tests host MainActivity directly to check tab fragment switching
 * and where each notification type's intent extras lead.
 */
package com.oblalor.manga.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.oblalor.manga.R;
import com.oblalor.manga.ServerTest;
import com.oblalor.manga.fragments.home.HomeCommunityFragment;
import com.oblalor.manga.fragments.home.HomeLibraryFragment;
import com.oblalor.manga.fragments.home.HomeMainFragment;
import com.oblalor.manga.fragments.home.HomeProfileFragment;
import com.oblalor.manga.fragments.home.HomeTagsFragment;
import com.oblalor.manga.ui.MainActivity;
import com.oblalor.manga.ui.SplashActivity;
import com.oblalor.manga.ui.SubscribeActivity;
import com.oblalor.manga.ui.WebviewActivity;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;
import com.oblalor.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiClient;
import unnamed.FragmentSwitcher;
import unnamed.HomeFragmentFactory;

/** Start, and the main screen with its tabs and notification types. */
public class StartTest extends ServerTest {

    /**
     * RuntimeEnvironment.getApplication() gives the application Robolectric built for this test;
     * the launch intent, package name and string resources are all read from it.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches as the launcher does and returns the intent Splash opens. */
    static Intent launch() {
        // The package manager is asked for the same intent the home screen would send, so the
        // splash activity is reached through the manifest's launcher entry instead of being named
        // directly.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        screen(SplashActivity.class, launch);
        // The splash screen hands off only after its start-up requests, which is why it gets a
        // limit of 20000; the returned intent is what the tests check the component of.
        return nextStartedActivity(20000);
    }

    /** A new user on the server, signed in on this device. */
    static User signIn(String name) {
        // System.nanoTime() in the address gives every call a distinct email, so repeated runs or
        // several sign-ins against the same server never reuse an existing account;
        // blockingFirst() waits for the sign-up answer on the calling thread.
        User user = ApiClient.getApi().signUp(name + System.nanoTime() + "@mail.test", "secret1", "", "")
                .blockingFirst();
        // With the returned user saved, the next launch treats the device as signed in.
        UserManager.saveUser(user);
        return user;
    }

    @Test
    public void freshStartStoresTokenAndSettingsThenOpensMain() {
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The token is read under the key "esagagqa" as it stands; it must be non-empty and equal
        // to what ApiClient now uses.
        String token = SettingsPrefs.getStringPref("esagagqa");
        assertFalse(token.isEmpty());
        assertEquals(token, ApiClient.getToken());
        // The "ppu" preference must equal the server address given as the manga.server system
        // property.
        assertEquals(System.getProperty("manga.server"), SettingsPrefs.getStringPref("ppu"));
        // in_review {0, version 1} with versionCode 1, open {0}
        assertTrue(SettingsPrefs.isLoginEnabled());
        assertTrue(SettingsPrefs.isRecommendEnabled());

        // a second start offers the stored token and keeps it
        app().onCreate();
        // onCreate was re-run so this launch behaves as a cold start that already has a stored
        // token; the stored value must come back unchanged.
        launch();
        assertEquals(token, SettingsPrefs.getStringPref("esagagqa"));
    }

    @Test
    public void godModeTurnsLoginAndRecommendOff() {
        // God mode is set before launch, so start-up sees it and both flags end false whatever the
        // server offers.
        SettingsPrefs.setGodMode(true);
        launch();
        assertFalse(SettingsPrefs.isLoginEnabled());
        assertFalse(SettingsPrefs.isRecommendEnabled());
    }

    @Test
    public void signedInUserIsRefreshedAndARefusedOneSignedOut() {
        User user = signIn("start");
        // The nickname is changed on the server only, after the user was saved locally; seeing it
        // in UserManager after launch shows that start fetched the user again instead of keeping
        // the saved copy.
        ApiClient.getApi().updateNickname(user.getId(), "nick" + user.getId()).blockingFirst();
        launch();
        assertEquals("nick" + user.getId(), UserManager.getUser().getNickname());
        // the server's users are of type 1, whose recommend is off
        assertFalse(SettingsPrefs.isRecommendEnabled());

        // a user the server's token is not bound to: 403 signs out
        UserManager.saveUser(new Gson().fromJson("{\"id\":" + (user.getId() + 100000) + "}", User.class));
        // The saved user now has an id 100000 above the real one, which the stored token does not
        // belong to; this launch must still open MainActivity while clearing the user and showing
        // login_expired.
        app().onCreate();
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(UserManager.getUser());
        assertEquals(app().getString(R.string.login_expired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAnswerToTheTokenGoesOnWithTheStoredToken() {
        // Both preferences are seeded before going offline so the test can tell afterwards that
        // start neither replaced them nor cleared the login flag when no answer came.
        SettingsPrefs.setStringPref("esagagqa", "kept-token");
        SettingsPrefs.setStringPref("ppu", "old");
        offline(() -> {
            Intent main = launch();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            // the feed then reports the failure
            screen(MainActivity.class, main);
            // The network_failed toast comes from MainActivity's own request, so it is waited for
            // inside offline() after that screen has been created, not right after launch.
            idleUntil(() -> app().getString(R.string.network_failed).equals(ShadowToast.getTextOfLatestToast()), 20000);
        });
        // These checks run after offline() has returned: ApiClient still uses the seeded token and
        // "ppu" still holds "old".
        assertEquals("kept-token", ApiClient.getToken());
        assertEquals("old", SettingsPrefs.getStringPref("ppu"));
        assertTrue(SettingsPrefs.isLoginEnabled());
    }

    @Test
    public void refusedTokenIsReportedAndStartGoesOn() {
        // withServer is given the stub server's address with "gone/" appended for the duration of
        // the lambda; start-up must still reach MainActivity, and the network_failed toast is
        // checked once the block is done.
        withServer(StubServer.ensureStarted() + "gone/",
                () -> assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName()));
        assertEquals(app().getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsShowTheirFragmentsAndKeepThem() {
        // MainActivity is built with a null intent. HomeTabsTest.main is assigned here and again
        // after recreate, because HomeTabsTest.tab and the fragment-manager lookups below go
        // through it.
        ActivityController<MainActivity> screen = screen(MainActivity.class, null);
        HomeTabsTest.main = screen.get();
        int[] tabs = {R.id.tab_home, R.id.tab_genres, R.id.tab_library, R.id.tab_community, R.id.tab_profile};
        // Parallel arrays: tabs[i] is the tab selected, tags[i] the tag its fragment is found by,
        // and kinds[i] the class expected under it; for example R.id.tab_genres pairs with tag "4"
        // and HomeTagsFragment.
        String[] tags = {"0", "4", "2", "5", "3"};
        Class<?>[] kinds = {HomeMainFragment.class, HomeTagsFragment.class, HomeLibraryFragment.class,
                HomeCommunityFragment.class, HomeProfileFragment.class};
        Fragment first = null;
        for (int i = 0; i < tabs.length; i++) {
            Fragment f = HomeTabsTest.tab(tabs[i], tags[i]);
            assertTrue(kinds[i].isInstance(f) && f.isVisible());
            if (i == 0) first = f;
        }
        // Choosing home again must give back the very same instance, so switching hides and shows
        // existing fragments rather than building new ones; the profile fragment under "3" is then
        // hidden.
        assertSame(first, HomeTabsTest.tab(R.id.tab_home, "0"));
        assertTrue(first.isVisible());
        assertFalse(HomeTabsTest.main.getSupportFragmentManager().findFragmentByTag("3").isVisible());

        // recreated, the restored tabs are hidden when another one is chosen
        screen.recreate();
        HomeTabsTest.main = screen.get();
        FragmentManager fm = HomeTabsTest.main.getSupportFragmentManager();
        // After recreate the manager holds restored tab fragments; choosing library must show "2"
        // and leave the restored "0" hidden.
        assertTrue(HomeTabsTest.tab(R.id.tab_library, "2").isVisible());
        assertFalse(fm.findFragmentByTag("0").isVisible());
        // allowing state loss, the other tabs are removed and the chosen one stays
        FragmentSwitcher switcher = new FragmentSwitcher(fm, new HomeFragmentFactory(), R.id.fl_container);
        switcher.switchTo(3, true);
        switcher.switchTo(3, true);
        // executePendingTransactions flushes the switcher's transactions so the findFragmentByTag
        // checks see their result.
        fm.executePendingTransactions();
        assertTrue(fm.findFragmentByTag("3").isVisible());
        for (String tag : new String[]{"0", "2", "4", "5"}) assertNull(fm.findFragmentByTag(tag));
    }

    @Test
    public void notificationTypesOpenTheirScreens() {
        // MainActivity.start with type "wikibook" builds the intent that is then launched; during
        // creation the activity must go on to SubscribeActivity.
        MainActivity.start(app(), "wikibook", null);
        Intent intent = nextStartedActivity(1000);
        ActivityController<MainActivity> controller = screen(MainActivity.class, intent);
        MainActivity main = controller.get();
        assertEquals(SubscribeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // newIntent hands extras to the running activity as a new intent; type "url" must open
        // WebviewActivity with "scheme" copied into the "url" extra.
        controller.newIntent(new Intent().putExtra("type", "url").putExtra("scheme", "http://example.test/x"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.test/x", web.getStringExtra("url"));

        // An unknown type starts nothing, so getNextStartedActivity returns null.
        controller.newIntent(new Intent().putExtra("type", "other"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
