/*
 * Checks the profile tab (fragment tag "3") for guests and signed-in users: the nickname dialog's
 * checks, picking and uploading an avatar, the settings rows with invite code, bonus and email
 * verification, and email binding for a user without an email. Screens come from HomeTabsTest.tab
 * and its shared main, and users come from StartTest.signIn or direct ApiClient calls to the test
 * server. Tests either clear that shared field or set it from their own controller before opening
 * the tab.
 */
package com.oblalor.manga.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.ServerTest;
import com.oblalor.manga.dialogs.BindEmailDialog;
import com.oblalor.manga.ui.FeedBackActivity;
import com.oblalor.manga.ui.LoginActivity;
import com.oblalor.manga.ui.MainActivity;
import com.oblalor.manga.ui.SettingsActivity;
import com.oblalor.manga.ui.UploadActivity;
import com.oblalor.manga.ui.VersionCheckActivity;
import com.oblalor.manga.ui.ZenyDespActivity;
import com.oblalor.manga.ui.ZenyEarnActivity;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import unnamed.ApiClient;

/** The profile tab and its settings page. */
public class ProfileTest extends ServerTest {

    /**
     * Clears the shared screen so each call opens a new MainActivity on the profile tab.
     */
    private static View profile() {
        HomeTabsTest.main = null;
        return HomeTabsTest.tab(R.id.tab_profile, "3").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name for explicit intents, or the action for implicit ones such as
     * ACTION_VIEW or a chooser.
     */
    private static String opens(View root, int id) {
        root.findViewById(id).performClick();
        Intent next = nextStartedActivity(1000);
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /**
     * Fills in and confirms the latest dialog. A null toast skips the check, and the caller then
     * checks success itself.
     */
    private static void nickname(String name, String toast) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.findViewById(R.id.btn_confirm).performClick();
        // shown at all, not the latest: the feed reload that the sign-in starts answers meanwhile
        if (toast != null) idleUntil(() -> ShadowToast.showedToast(toast), 10000);
    }

    @Test
    public void profileShowsTheUserAndChangesNickname() {
        // A second user whose nickname must count as taken; nanoTime keeps the email unique.
        User taken = ApiClient.getApi().signUp("taken" + System.nanoTime() + "@mail.test", "secret1", "", "")
                .blockingFirst();
        View view = profile();
        idleUntil(() -> text(view, R.id.tv_username).equals(view.getContext().getString(R.string.sign_up_or_login)), 5000);
        assertEquals(View.GONE, view.findViewById(R.id.ll_vip).getVisibility());
        assertEquals(LoginActivity.class.getName(), opens(view, R.id.ll_username));

        User user = StartTest.signIn("profile");
        // Saving the token makes the open profile show the user's name without reopening the tab.
        UserManager.saveToken(user.getToken(), true, false);
        idleUntil(() -> text(view, R.id.tv_username).equals(user.getNickname()), 10000);
        assertEquals(user.getEmail(), text(view, R.id.tv_useremail));
        assertEquals("VIP: 0 days left", text(view, R.id.tv_vip));

        view.findViewById(R.id.ll_username).performClick();
        // Each call runs one case: empty, too short (2 letters where 3 to 10 are needed), taken,
        // and finally a valid five-letter name.
        nickname("", view.getContext().getString(R.string.not_be_empty_comment));
        nickname("ab", view.getContext().getString(R.string.length3_10));
        nickname(taken.getNickname(), view.getContext().getString(R.string.nick_name_exist));
        nickname("abc12", null);
        idleUntil(() -> text(view, R.id.tv_username).equals("abc12"), 10000);
        assertEquals("abc12", ApiClient.getApi().getCurrentUser().blockingFirst().getNickname());
    }

    /**
     * Seven bytes that are read back from the server and compared byte for byte.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    /** Signs in, taps the avatar and hands back a picked picture, which starts the upload. */
    private static void pickAvatar(String name) throws Exception {
        // Reuses the current screen, so each caller sets HomeTabsTest.main first.
        View view = HomeTabsTest.tab(R.id.tab_profile, "3").getView();
        StartTest.signIn(name);
        view.findViewById(R.id.iv_avatar).performClick();
        ShadowActivity activity = shadowOf(HomeTabsTest.main);
        // The avatar tap must start a get-content pick for a result, which is answered with a file
        // URI to the written picture.
        Intent pick = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(HomeTabsTest.main.getCacheDir(), "me.png");
        Files.write(picture.toPath(), PICTURE);
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void pickedAvatarIsUploadedAndShown() throws Exception {
        HomeTabsTest.main = null;
        pickAvatar("avatar");

        idleUntil(() -> !TextUtils.isEmpty(UserManager.getUser().getAvatar()), 20000);
        String avatar = UserManager.getUser().getAvatar();
        // The stored path must start with /avatar/ and end with .png; it is fetched under the
        // manga.server property's base plus "img".
        assertTrue(avatar, avatar.startsWith("/avatar/") && avatar.endsWith(".png"));
        try (InputStream in = new URL(System.getProperty("manga.server") + "img" + avatar).openStream()) {
            byte[] served = new byte[PICTURE.length];
            // A single read must return all seven bytes.
            assertEquals(PICTURE.length, in.read(served));
            assertArrayEquals(PICTURE, served);
        }
    }

    @Test
    public void avatarUploadLeftRunningStillUpdatesTheUser() throws Exception {
        // The controller is kept so the screen can be destroyed while the upload is still running.
        ActivityController<MainActivity> screen = screen(MainActivity.class, null);
        HomeTabsTest.main = screen.get();
        pickAvatar("leaver");
        // the user leaves the screen while the picture is on its way
        screen.pause().stop().destroy();
        // The user must still get an avatar after the screen is gone, and no toast may have been
        // shown.
        idleUntil(() -> !TextUtils.isEmpty(UserManager.getUser().getAvatar()), 20000);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsPageShowsInviteBonusVersionAndOpensRows() {
        // A guest's bonus row leads to login, and the invite code row is hidden.
        View guest = profile();
        assertEquals(LoginActivity.class.getName(), opens(guest, R.id.ll_bonus));
        assertEquals(View.GONE, guest.findViewById(R.id.ll_invite_code).getVisibility());

        User user = StartTest.signIn("settings");
        View view = profile();
        // Waits for both the bonus of 10 and the new-version marker, which may arrive in either
        // order.
        idleUntil(() -> text(view, R.id.tv_bonus_num).equals("10")
                && view.findViewById(R.id.tv_version_new).getVisibility() == View.VISIBLE, 10000);
        assertEquals("Your invite code: " + user.getInviteCode(), text(view, R.id.tv_invite_code));
        assertEquals("Friends invited: 0", text(view, R.id.tv_invite_count));

        // resend the verify email: sent, then too frequently within a minute
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_verify_email).getVisibility());
        view.findViewById(R.id.btn_verify_email).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(view.getContext().getString(R.string.email_resend_tip), message.getText().toString());
        // Leaves for the feed and returns to the profile before the second tap.
        HomeTabsTest.tab(R.id.tab_home, "0");
        HomeTabsTest.tab(R.id.tab_profile, "3");
        view.findViewById(R.id.btn_verify_email).performClick();
        // The second tap comes within a minute of the first, so it must be refused.
        idleUntil(() -> view.getContext().getString(R.string.resend_too_frequently)
                .equals(ShadowToast.getTextOfLatestToast()), 10000);

        assertEquals(FeedBackActivity.class.getName(), opens(view, R.id.ll_feedback));
        assertEquals(ZenyEarnActivity.class.getName(), opens(view, R.id.ll_bonus));
        assertEquals(ZenyDespActivity.class.getName(), opens(view, R.id.ll_bonus_num));
        assertEquals(SettingsActivity.class.getName(), opens(view, R.id.ll_settings));
        assertEquals(VersionCheckActivity.class.getName(), opens(view, R.id.ll_version));
        assertEquals(UploadActivity.class.getName(), opens(view, R.id.ll_upload));
        assertEquals(Intent.ACTION_VIEW, opens(view, R.id.ll_telegram));
        assertEquals(Intent.ACTION_CHOOSER, opens(view, R.id.ll_invite_code));
    }

    @Test
    public void userWithoutEmailIsOfferedToBindOne() {
        // A unique fbLogin user, which has no email.
        UserManager.saveUser(ApiClient.getApi().fbLogin("fb" + System.nanoTime(), "fb_login", "device").blockingFirst());
        View view = profile();
        idleUntil(() -> text(view, R.id.btn_verify_email).equals("Bind email"), 10000);
        view.findViewById(R.id.btn_verify_email).performClick();
        // Binding opens BindEmailDialog as an activity started for a result.
        assertEquals(BindEmailDialog.class.getName(),
                shadowOf(HomeTabsTest.main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
