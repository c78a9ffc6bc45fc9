/*
 * Checks the app's helper classes under Robolectric through their static calls, against the test
 * server that the ServerTest base provides. Asynchronous answers such as the order callback and
 * the mission update are awaited with idleUntil, polling a flag in a one-element array that the
 * callbacks set. Several tests change shared state: the shelf and download-queue singletons, the
 * UI language, reader settings, Build.DISPLAY and the external storage state. So a test that reads
 * such state depends on what earlier tests left behind.
 */
package com.oblalor.manga.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.oblalor.manga.ServerTest;
import com.oblalor.manga.base.App;
import com.oblalor.manga.dialogs.ChangeLanguageDialog.Language;
import com.oblalor.manga.ui.ComicDetailActivity;
import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.ComicShelf;
import com.oblalor.manga.utils.DensityUtils;
import com.oblalor.manga.utils.FileUtils;
import com.oblalor.manga.utils.IdLinkHandler;
import com.oblalor.manga.utils.ImageUtils;
import com.oblalor.manga.utils.OrderRequest;
import com.oblalor.manga.utils.OrientationUtils;
import com.oblalor.manga.utils.PreferenceUtils;
import com.oblalor.manga.utils.RomUtils;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.manga.utils.ShareUrls;
import com.oblalor.network.HistoryManager;
import com.oblalor.network.MissionBox;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.Mission;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ApiClient;

/** The utilities the screens rest on. */
public class UtilsTest extends ServerTest {

    static ComicInfo comic(long id, int provider, String cover) {
        return new Gson().fromJson("{\"id\":" + id + ",\"provider\":" + provider + ",\"cover\":\"" + cover
                + "\",\"source_cover\":\"http://direct.test/" + id + ".jpg\"}", ComicInfo.class);
    }

    @Test
    public void idLinkOpensTheComicInDirectRead() {
        AppCompatActivity a = PartsTest.host();
        // The id after the "#id_" prefix becomes the long extra "comicId", so "#id_42" opens comic
        // 42 with directRead set.
        assertTrue(IdLinkHandler.handleIdLink(a, "#id_42"));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ComicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(42, open.getLongExtra("comicId", 0));
        assertTrue(open.getBooleanExtra("directRead", false));
        // A non-numeric id is refused, and so is a full URL that merely contains the fragment.
        assertFalse(IdLinkHandler.handleIdLink(a, "#id_forty"));
        assertFalse(IdLinkHandler.handleIdLink(a, "http://x.test/#id_3"));
        // Neither refused link started an activity, so the queue holds nothing after the first
        // intent.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void shelfMatchesComicsById() {
        ComicShelf shelf = ComicShelf.getInstance();
        // The shelf is a singleton shared with other tests, so it is emptied before counting.
        shelf.clear();
        shelf.addComics(Arrays.asList(comic(1, 0, "a.png"), comic(2, 0, "b.png")));
        // A second comic with id 1 is appended rather than replacing the first. This gives [1:a,
        // 2:b, 1:c], and removeComic then drops only the earlier id-1 entry, leaving [2:b, 1:c].
        // That is why the size is 2 and index 1 has cover c.png.
        shelf.addComic(comic(1, 0, "c.png"));
        assertTrue(shelf.containsComic(comic(2, 0, "other.png")));
        shelf.removeComic(comic(1, 0, "x.png"));
        assertEquals(2, shelf.getSize());
        assertEquals("c.png", shelf.getComics().get(1).getCover());
        // getComics hands out a list that keeps its two items after clear(), so it is not the
        // shelf's live list.
        List<ComicInfo> before = shelf.getComics();
        shelf.clear();
        assertFalse(shelf.containsComic(comic(2, 0, "b.png")));
        assertEquals(2, before.size());
    }

    @Test
    public void refusedOrderReportsItsProductAndId() {
        // An array lets the anonymous callback record values while the reference stays effectively
        // final.
        Object[] error = new Object[3];
        // Product 7 with a null purchase token is refused by the server with status 422. The
        // callback gets that code inside the message, the product id back, and a null order id,
        // which is mapped to "none".
        OrderRequest.requestOrder(7, null, "verify", new OrderRequest.OrderCallback() {
            @Override
            public void onOrderSuccess(String orderId) {
                error[0] = "success";
            }

            @Override
            public void onOrderError(String message, long productId, String orderId) {
                error[0] = message;
                error[1] = productId;
                error[2] = orderId == null ? "none" : orderId;
            }
        });
        idleUntil(() -> error[0] != null, 10000);
        assertTrue(String.valueOf(error[0]).contains("422"));
        assertEquals(7L, error[1]);
        assertEquals("none", error[2]);
    }

    @Test
    public void orientationAndRomDetection() {
        // setQualifiers swaps the device configuration, so isLandscape reads the new orientation
        // at once.
        RuntimeEnvironment.setQualifiers("land");
        assertTrue(OrientationUtils.isLandscape(App.instance));
        RuntimeEnvironment.setQualifiers("port");
        assertFalse(OrientationUtils.isLandscape(App.instance));
        String display = Build.DISPLAY;
        try {
            // The ROM type is taken from Build.DISPLAY: "Flyme 5.1.3 beta" counts as FLYME, while
            // "Flyme 5.1" falls to MARSHMALLOW.
            ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "Flyme 5.1.3 beta");
            assertEquals(RomUtils.FLYME, RomUtils.getRomType());
            ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "Flyme 5.1");
            assertEquals(RomUtils.MARSHMALLOW, RomUtils.getRomType());
        } finally {
            // Build.DISPLAY is static and seen by every later test, so it is put back even when an
            // assertion fails.
            ReflectionHelpers.setStaticField(Build.class, "DISPLAY", display);
        }
    }

    @Test
    public void shareLinksCarryLanguageUserAndCategory() {
        // UI language index 2 gives lang=Chinese and index 1 gives lang=English. The invite link
        // carries a param only once a user is saved.
        PreferenceUtils.setUiLanguage(App.instance, 2, false);
        String guest = ShareUrls.getInviteUrl(App.instance);
        assertTrue(guest.contains("invitation.html?lang=Chinese&android=1"));
        // The nanoTime address keeps repeated runs from signing up an existing account.
        User u = ApiClient.getApi().signUp("s" + System.nanoTime() + "@test.io", "secret1", "", "").blockingFirst();
        UserManager.saveUser(u);
        PreferenceUtils.setUiLanguage(App.instance, 1, false);
        assertTrue(ShareUrls.getInviteUrl(App.instance).endsWith("lang=English&param=" + u.getParam() + "&android=1"));
        // Passing true gives index=8 and code=1, while false gives index=0 and code=0. The type is
        // percent-encoded, so "Big Eyes" becomes Big%20Eyes.
        assertTrue(ShareUrls.getCategoryUrl(true, "Big Eyes", "cute", true)
                .endsWith("comics here: http://h5.comics.example/category_details/index.html?index=8&code=1&type=Big%20Eyes&android=1"));
        assertTrue(ShareUrls.getCategoryUrl(false, "Misc", "odd", false).contains("?index=0&code=0&type=Misc"));
    }

    @Test
    public void fileHelpersFindDeleteAndPlace() throws Exception {
        // Only the last dot counts and the dot is kept: "a.tar.gz" gives ".gz". No dot, or a dot
        // with nothing after it, gives "".
        assertEquals(".gz", FileUtils.getFileExtension("a.tar.gz"));
        assertEquals("", FileUtils.getFileExtension("README"));
        assertEquals("", FileUtils.getFileExtension("trail."));
        // A nanoTime-named folder keeps runs apart. findFirstFile must descend two folders to
        // reach 1.png.
        File root = new File(FileUtils.getLocalComicDir(), "t" + System.nanoTime());
        File page = new File(root, "7/7001/1.png");
        assertTrue(page.getParentFile().mkdirs() && page.createNewFile());
        assertEquals(page, FileUtils.findFirstFile(root));
        FileUtils.deletePath(root.getPath());
        assertFalse(root.exists());
        assertTrue(FileUtils.getLocalComicDir().endsWith(App.instance.getPackageName() + "/LocalComic/"));
        File download = FileUtils.createDownloadFile("http://x.test/p/q.png");
        assertEquals("Download", download.getParentFile().getName());
        assertTrue(download.getName().endsWith(".png"));
        // no extension in the last segment: no dot of the host in the name
        assertEquals("Download", FileUtils.createDownloadFile("http://x.test/p/q").getParentFile().getName());
        // Storage is unmounted last because it makes the comic folder "" and download files null
        // for every later call in this run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("", FileUtils.getLocalComicDir());
        assertNull(FileUtils.createDownloadFile("http://x.test/q.png"));
    }

    @Test
    public void imageUrlsAreSizedAndServed() throws Exception {
        String host = AppConstant.getImageHost();
        // An empty path stays empty instead of becoming the bare host.
        assertEquals("", ImageUtils.buildImageUrl("", 10, 10));
        // The size goes before the extension and a missing leading slash is added, so
        // "cover/5.png" at 60x80 becomes host + "/cover/5_60x80.png". A gif keeps its path
        // unsized.
        assertEquals(host + "/cover/5_60x80.png", ImageUtils.buildImageUrl("cover/5.png", 60, 80));
        assertEquals(host + "/a/b.gif", ImageUtils.buildImageUrl("/a/b.gif", 60, 80));
        assertEquals(host + "/cover/5_60x80.png", ImageUtils.getCoverUrl(comic(5, 0, "/cover/5.png"), 60, 80));
        // Provider 0 builds the URL from cover, while provider 3 uses source_cover as is.
        assertEquals("http://direct.test/8.jpg", ImageUtils.getCoverUrl(comic(8, 3, "/cover/8.png"), 60, 80));
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(ImageUtils.buildImageUrl("cover/5.png", 60, 80)).build()).execute()) {
            assertEquals(200, r.code());
            assertTrue(r.body().contentType().toString().startsWith("image/"));
        }
        // With the wide reader setting off, URLs carry no size suffix.
        SettingsPrefs.setReaderWide(false);
        assertEquals(host + "/cover/5.png", ImageUtils.buildImageUrl("cover/5.png", 60, 80));
        // The width is the screen less 36dp, split in three, and the height is 1.4 times that,
        // truncated. For example, a 320px screen at density 1 gives (320-36)/3 = 94 and a height
        // of (int) 131.6 = 131.
        int width = (DensityUtils.getScreenWidth(App.instance) - DensityUtils.dp2px(App.instance, 36)) / 3;
        assertEquals(Arrays.asList(width, (int) (width * 1.4)),
                Arrays.asList(ImageUtils.getImageSize()[0], ImageUtils.getImageSize()[1]));
    }

    @Test
    public void comicLanguagesDecideProviders() {
        // The default language is English alone, whose providers leave out "2".
        assertEquals("English", SettingsPrefs.getComicLanguages());
        assertFalse(SettingsPrefs.getProviders().contains("2"));
        SettingsPrefs.saveComicLanguages(Arrays.asList(Language.KR, Language.ZH));
        // Languages are joined with "_" in the order given. Adding Korean and Chinese appends
        // provider "2" after the default four.
        assertEquals("Korean_Chinese", SettingsPrefs.getComicLanguages());
        assertEquals(Arrays.asList("0", "1", "3", "5", "2"), SettingsPrefs.getProviders());
        SettingsPrefs.saveComicLanguages(new ArrayList<>());
        assertEquals("", SettingsPrefs.getComicLanguages());
    }

    @Test
    public void missionBoxMergesTheQueueIntoItsCache() {
        HistoryManager.DownloadQueue queue = HistoryManager.getInstance().getDownloadQueue();
        // an unset mission (zero chapter id) cached ahead of the others hides none of them
        Mission unset = new Mission(4, 0, "B", "Unset", Mission.WAITING, 0);
        // Mission arguments start with the comic id, which removeComic and getMissionsByComicId
        // match against.
        queue.updateMissionStatus(unset);
        queue.updateMissionStatus(new Mission(5, 5001, "C", "Chapter 1", Mission.WAITING, 0));
        queue.updateMissionStatus(new Mission(5, 5002, "C", "Chapter 2", Mission.WAITING, 0));
        MissionBox box = MissionBox.getInstance();
        // The first fetch returns the unset comic-4 mission, then chapters 5001 and 5002.
        List<Mission> first = box.fetchDownloadMissions().blockingFirst();
        assertEquals(3, first.size());
        // With comic 4 removed and 6001 added, the second fetch holds 5001, 5002 and 6001. Index 1
        // of the second fetch is index 2 of the first.
        queue.removeComic(4);
        // a known mission comes back as the cached instance with the queue's status
        queue.updateMissionStatus(new Mission(5, 5002, "C", "Chapter 2", Mission.DOWNLOADING, 40));
        queue.updateMissionStatus(new Mission(6, 6001, "D", "Chapter 1", Mission.WAITING, 0));
        List<Mission> second = box.fetchDownloadMissions().blockingFirst();
        assertEquals(3, second.size());
        assertSame(first.get(2), second.get(1));
        assertEquals(Mission.DOWNLOADING, first.get(2).getStatus());
        assertEquals(2, box.getMissionsByComicId(5).size());
        // a status update drops the mission from the cache and writes it to the queue
        Mission done = first.get(1);
        done.setStatus(Mission.FINISHED);
        boolean[] updated = {false};
        // updatePendingStatus emits true once the write is done, so the flag is polled on the main
        // looper.
        box.updatePendingStatus(done).subscribe(ok -> updated[0] = ok);
        idleUntil(() -> updated[0], 10000);
        // Comic 5 keeps only 5002 in the box. The queue still offers 5002 and 6001 for download,
        // and finished 5001 is its only cached mission.
        assertEquals(1, box.getMissionsByComicId(5).size());
        assertEquals(2, queue.getEnableDownloadMissions().size());
        assertEquals(1, queue.getCachedMissions().size());
        // the same for finished missions in the pending list
        unset.setStatus(Mission.FINISHED);
        queue.updateMissionStatus(unset);
        queue.updateMissionStatus(done);
        assertEquals(2, box.fetchCachedMissions().blockingFirst().size());
        queue.removeComic(4);
        // Removing comic 4 again leaves two missions in the finished list fetched from the box.
        assertEquals(2, box.fetchCachedMissions().blockingFirst().size());
    }
}
