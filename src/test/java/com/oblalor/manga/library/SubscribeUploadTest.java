/*
 * Covers the subscription screen and the upload screen. Subscriptions are split into an all-ages
 * page and an adult page unless wide reader mode is on. The upload screen sends picked pictures as
 * a new chapter. Both tests sign up through ComicDetailTest.signUp and reuse LibraryTest's click,
 * list, items and start helpers. While registered on the default EventBus, Events records the flag
 * of every SubscribeUpdateCountEvent in arrival order, and page() finds a subscription fragment by
 * its "harmony" argument. The upload test runs from the login redirect, through picking and a
 * failed attempt, to a finished mission that is checked on the server's uploads endpoint.
 */
package com.oblalor.manga.library;

import static com.oblalor.manga.library.LibraryTest.click;
import static com.oblalor.manga.library.LibraryTest.items;
import static com.oblalor.manga.library.LibraryTest.list;
import static com.oblalor.manga.library.LibraryTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblalor.manga.R;
import com.oblalor.manga.ServerTest;
import com.oblalor.manga.comics.ComicDetailTest;
import com.oblalor.manga.event.SubscribeUpdateCountEvent;
import com.oblalor.manga.fragments.library.LibrarySubscribeFragment;
import com.oblalor.manga.ui.LoginActivity;
import com.oblalor.manga.ui.SubscribeActivity;
import com.oblalor.manga.ui.UploadActivity;
import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.network.MissionBox;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ApiClient;

/** Subscriptions and upload. */
public class SubscribeUploadTest extends ServerTest {

    public static class Events {
        final List<Boolean> adult = new ArrayList<>();

        @Subscribe
        public void on(SubscribeUpdateCountEvent event) {
            adult.add(event.isH());
        }
    }

    static LibrarySubscribeFragment page(SubscribeActivity a, int harmony) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by the "harmony" int in their arguments; the test below expects
            // 0 for the all-ages list and 1 for the adult one.
            if (f instanceof LibrarySubscribeFragment && f.getArguments().getInt("harmony") == harmony) {
                return (LibrarySubscribeFragment) f;
            }
        }
        throw new AssertionError("no page " + harmony);
    }

    static List<Long> ids(Fragment f) {
        List<Long> ids = new ArrayList<>();
        // Every adapter item is cast to ComicInfo, and the ids keep adapter order.
        for (Object c : items(list(f))) ids.add(((ComicInfo) c).getId());
        return ids;
    }

    @Test
    public void subscriptionsByAgeAndWideMode() {
        User user = ComicDetailTest.signUp();
        // An adult comic's id is found by searching "Velvet" with the arguments shown and taking
        // the first hit; it and comic 1 are then subscribed, so each page should list exactly one.
        long adult = ApiClient.getApi().searchComics("id desc", "Velvet", 1, 5, false, "4").blockingFirst().get(0).getId();
        ApiClient.getApi().subscribeComic(1).blockingFirst();
        ApiClient.getApi().subscribeComic(adult).blockingFirst();
        // Wide mode is turned off first so that both pages are built.
        SettingsPrefs.setReaderWide(false);
        Events events = new Events();
        EventBus.getDefault().register(events);
        SubscribeActivity a = start(SubscribeActivity.class, new Intent().putExtra("p", 0));
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Waits for both pages to be attached and the first to have loaded, since page(a, 1)
        // throws until its fragment exists.
        idleUntil(() -> pager.getChildCount() == 2 && !ids(page(a, 0)).isEmpty(), 10000);
        assertEquals(Arrays.asList(1L), ids(page(a, 0)));
        pager.setCurrentItem(1);
        idleUntil(() -> !ids(page(a, 1)).isEmpty(), 10000);
        assertEquals(Arrays.asList(adult), ids(page(a, 1)));
        pager.setCurrentItem(0);
        EventBus.getDefault().unregister(events);
        // The recorded flags must be exactly [true, false]; unregistering first keeps the later
        // screens from adding to the list.
        assertEquals(Arrays.asList(true, false), events.adult);

        // wide reader mode: the all-ages page only, whatever page was asked for
        SettingsPrefs.setReaderWide(true);
        SubscribeActivity w = start(SubscribeActivity.class, new Intent().putExtra("p", 1));
        ViewPager one = w.findViewById(R.id.viewpager);
        // With wide mode on, the pager has one page and sits on 0 although "p" asked for 1, and
        // the page indicator is hidden.
        assertEquals(1, one.getAdapter().getCount());
        assertEquals(0, one.getCurrentItem());
        assertEquals(View.GONE, w.findViewById(R.id.indicator).getVisibility());

        // signed out the list fails and shows the empty view
        ApiClient.getApi().logout(user.getId()).blockingFirst();
        // The user is logged out on the server and cleared locally, so the next list request fails
        // and the single page shows its empty view.
        UserManager.clearUser();
        SubscribeActivity g = start(SubscribeActivity.class, new Intent());
        // Opened without a "p" extra; wide mode is still on, so one child is expected.
        idleUntil(() -> g.<ViewPager>findViewById(R.id.viewpager).getChildCount() == 1
                && LibraryTest.emptyShown(page(g, 0)), 10000);
    }

    static File picture(Activity a, String name, int size) throws Exception {
        // Writes size random bytes to the activity's cache dir, seeded by size: two calls with
        // 1300 write identical files, which lets the test bring two.jpg back later.
        File file = new File(a.getCacheDir(), name);
        byte[] data = new byte[size];
        new java.util.Random(size).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @Test
    public void uploadSendsPicturesAndRegistersChapter() throws Exception {
        // signed out it asks for a login first
        assertTrue(start(UploadActivity.class, new Intent()).isFinishing());
        // Without a signed-in user UploadActivity finishes at once and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStartedActivity(5000).getComponent().getClassName());
        User user = ComicDetailTest.signUp();
        UploadActivity a = start(UploadActivity.class, new Intent());
        Spinner genre = a.findViewById(R.id.spinner_genre);
        // The genre spinner fills from the server; once it holds more than one entry, index 1 is
        // picked and its label kept for the server check at the end.
        idleUntil(() -> genre.getCount() > 1, 10000);
        genre.setSelection(1);
        String genreName = genre.getSelectedItem().toString();
        ((EditText) a.findViewById(R.id.et_title)).setText("Sky Road");
        ((EditText) a.findViewById(R.id.et_chapter)).setText("Part 1");
        // nothing goes up without pictures
        click(a.findViewById(R.id.btn_upload));
        // Title and chapter are set but no pictures are picked, so the upload is refused with
        // upload_incomplete.
        assertEquals(a.getString(R.string.upload_incomplete), ShadowToast.getTextOfLatestToast());

        File one = picture(a, "one.png", 900), two = picture(a, "two.jpg", 1300);
        click(a.findViewById(R.id.btn_pick));
        ShadowActivity shadow = shadowOf(a);
        // btn_pick asks for ACTION_GET_CONTENT for a result; the reply is faked with two file URIs
        // in ClipData, the multi-select form, and the label must show the count 2.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ClipData clip = ClipData.newRawUri("p", Uri.fromFile(one));
        clip.addItem(new ClipData.Item(Uri.fromFile(two)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadow.receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(a.getString(R.string.upload_pics_picked, 2), ((TextView) a.findViewById(R.id.tv_pics)).getText().toString());

        // a picture that is gone fails the upload: nothing registered, no mission left
        assertTrue(two.delete());
        // two.jpg is deleted after being picked, so one URI cannot be read at send time.
        click(a.findViewById(R.id.btn_upload));
        idleUntil(() -> a.getString(R.string.Upload_failed).equals(ShadowToast.getTextOfLatestToast()), 15000);
        ListView tasks = a.findViewById(R.id.lv_tasks);
        assertEquals(0, tasks.getCount());
        // A failed upload leaves no task in lv_tasks and no mission in MissionBox.
        assertTrue(MissionBox.getInstance().fetchUploadMissions().blockingFirst().isEmpty());
        // Same name, size and seed rewrite the identical two.jpg at the path that was picked.
        picture(a, "two.jpg", 1300);
        // while the pictures go up it is an upload mission
        a.findViewById(R.id.btn_upload).performClick();
        // The button was pressed with plain performClick instead of click(), so nothing has idled
        // yet and the mission, with its chapter name, can be seen while the upload is running.
        assertEquals("Part 1", MissionBox.getInstance().fetchUploadMissions().blockingFirst().get(0).getChapterName());
        idleUntil(() -> tasks.getCount() == 1, 15000);
        // Once done, the task list shows upload_task_done with title and chapter, and the mission
        // is gone.
        assertEquals(a.getString(R.string.upload_task_done, "Sky Road", "Part 1"), tasks.getAdapter().getItem(0));
        assertTrue(MissionBox.getInstance().fetchUploadMissions().blockingFirst().isEmpty());
        // the server holds the task with its genre and both pictures ("published": all uploaded)
        URLConnection c = new URL(AppConstant.getApiBaseUrl() + "uploads").openConnection();
        // The user's uploads are read straight from the API with a Bearer token; the first entry's
        // genre must match the spinner label, and its "pics" field must split into 2
        // comma-separated names.
        c.setRequestProperty("Authorization", "Bearer " + user.getToken());
        JsonObject task = new JsonParser().parse(new InputStreamReader(c.getInputStream())).getAsJsonArray()
                .get(0).getAsJsonObject();
        assertEquals(genreName, task.get("genre").getAsString());
        assertEquals(2, task.get("pics").getAsString().split(",").length);
    }
}
