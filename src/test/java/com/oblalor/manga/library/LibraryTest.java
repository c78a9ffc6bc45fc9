/*
 * Exercises LibraryActivity's three pager tabs (downloads, archive transfer, read history) and the
 * upload banner against the test server and the on-disk managers. The static helpers are shared
 * with SubscribeUploadTest. library() opens the activity on a page and waits for all three pages,
 * and fragment() finds a tab by class. list() and items() reach the adapter data inside a
 * PullToRefreshRecyclerView, and row() forces a layout so a view holder exists. Each test seeds
 * state first through HistoryManager, the file system or the API, then opens the screen, clicks
 * through it with click() and checks both the list and the disk.
 */
package com.oblalor.manga.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.joeys.wifitransfer.WifiTransfer;
import com.oblalor.manga.R;
import com.oblalor.manga.ServerTest;
import com.oblalor.manga.fragments.TransferComicFragment;
import com.oblalor.manga.fragments.library.LibraryHistoryFragment;
import com.oblalor.manga.fragments.library.LibraryLocalFragment;
import com.oblalor.manga.ui.ComicReadActivity;
import com.oblalor.manga.ui.DownloadingActivity;
import com.oblalor.manga.ui.LibraryActivity;
import com.oblalor.manga.ui.UploadActivity;
import com.oblalor.manga.ui.UploadManagerActivity;
import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.FileUtils;
import com.oblalor.manga.utils.ImageUtils;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.HistoryManager;
import com.oblalor.network.LocalChapterManager;
import com.oblalor.network.LocalComicManager;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.ComicReadHistoryInfo;
import com.oblalor.network.uploader.MissionEvent;
import com.oblalor.network.uploader.UploadItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.drakeet.multitype.MultiTypeAdapter;
import unnamed.ApiClient;

/** The library screen, its transfer tab and its history tab. */
public class LibraryTest extends ServerTest {

    /**
     * Generic over the activity class so callers get a typed instance without a cast.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return screen(type, intent).get();
    }

    static LibraryActivity library(int page) {
        // The page index goes in as the "p" extra, from which LibraryActivity picks its starting
        // tab.
        LibraryActivity a = start(LibraryActivity.class, new Intent().putExtra("p", page));
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The pager attaches its pages asynchronously, so every caller waits for 3 children before
        // looking up fragments; fragment() would otherwise miss a page not yet added.
        idleUntil(() -> pager.getChildCount() == 3, 10000);
        return a;
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Returns the first fragment of the requested type; the library tabs have distinct
        // classes, so the first match is the tab itself.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Failing with the class name instead of returning null makes a missing tab show up at the
        // lookup and not later as a NullPointerException.
        throw new AssertionError(type.getSimpleName());
    }

    /** Clicks and idles, so ButterKnife's debounce lets the next click through. */
    static void click(View v) {
        v.performClick();
        // The condition is always true, so this is only a pass through idleUntil, giving queued
        // work a chance to run before the next click.
        idleUntil(() -> true, 1000);
    }

    static RecyclerView list(Fragment f) {
        // PullToRefreshRecyclerView wraps the real RecyclerView; getRefreshableView returns that
        // inner list.
        return ((PullToRefreshRecyclerView) f.getView().findViewById(R.id.recyclerview)).getRefreshableView();
    }

    static List<?> items(RecyclerView list) {
        // The cast assumes the list uses a MultiTypeAdapter; getItems is its backing list, so what
        // the fragment puts there shows up in these checks.
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    static boolean emptyShown(Fragment f) {
        // Child 1 of the pull-to-refresh view is taken as its empty view; only its visibility is
        // checked.
        return ((PullToRefreshRecyclerView) f.getView().findViewById(R.id.recyclerview))
                .getChildAt(1).getVisibility() == View.VISIBLE;
    }

    static View row(RecyclerView list, int position) {
        // A fixed 1080 by 4000 measure and layout makes the RecyclerView bind holders for the rows
        // that fit, so findViewHolderForAdapterPosition does not return null for positions inside
        // that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Linear search by name, casting each item to UploadItem, so it only suits the transfer tab's
     * list; -1 when absent lets tests wait with indexOf(...) >= 0.
     */
    static int indexOf(RecyclerView list, String name) {
        List<?> items = items(list);
        for (int i = 0; i < items.size(); i++) {
            if (((UploadItem) items.get(i)).getName().equals(name)) return i;
        }
        return -1;
    }

    static void zip(File file, String... entries) throws Exception {
        // Parent folders are created first because the Download and transfer folders may not exist
        // yet on the emulated storage.
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Each entry gets 1500 bytes seeded by the entry name's length, so the content is
                // repeatable; "Night Owl/001.png" and "Night Owl/002.png" both have length 17 and
                // hold identical bytes.
                byte[] data = new byte[1500];
                new java.util.Random(entry.length()).nextBytes(data);
                out.write(data);
                out.closeEntry();
            }
        }
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static void assertActions(Activity a, int upload, int transfer, int mission) {
        // Checks the three toolbar actions that depend on the current tab; delete must be visible
        // on every tab.
        assertEquals(upload, visibility(a, R.id.action_upload));
        assertEquals(transfer, visibility(a, R.id.action_local_transfer));
        assertEquals(mission, visibility(a, R.id.action_mission));
        assertEquals(View.VISIBLE, visibility(a, R.id.action_delete));
    }

    @Test
    public void libraryTabsActionsAndEditModes() {
        // Page 0 is the downloads tab: only the mission action shows, and it opens
        // DownloadingActivity.
        LibraryActivity a = library(0);
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertActions(a, View.GONE, View.GONE, View.VISIBLE);
        click(a.findViewById(R.id.action_mission));
        assertEquals(DownloadingActivity.class.getName(), nextStartedActivity(5000).getComponent().getClassName());
        // delete toggles the edit mode of the visible tab only
        LibraryLocalFragment local = fragment(a, LibraryLocalFragment.class);
        TransferComicFragment transfer = fragment(a, TransferComicFragment.class);
        LibraryHistoryFragment history = fragment(a, LibraryHistoryFragment.class);
        // action_delete toggles edit mode; at this point only the local fragment enters it.
        click(a.findViewById(R.id.action_delete));
        assertTrue(local.isEditMode());
        assertEquals(View.VISIBLE, local.getView().findViewById(R.id.ll_edit).getVisibility());
        assertFalse(transfer.isEditMode() || history.isEditMode());

        pager.setCurrentItem(1);
        assertActions(a, View.VISIBLE, View.VISIBLE, View.GONE);
        click(a.findViewById(R.id.action_delete));
        // After switching to tab 1 the delete press turns on transfer's edit mode while local
        // keeps its own, so each fragment holds its mode separately.
        assertTrue(transfer.isEditMode() && local.isEditMode());
        click(a.findViewById(R.id.action_delete));
        assertFalse(transfer.isEditMode());
        assertEquals(View.GONE, transfer.getView().findViewById(R.id.ll_edit).getVisibility());
        // Upload and local-transfer actions show only on tab 1; upload opens an activity, while
        // local transfer opens a dialog.
        click(a.findViewById(R.id.action_upload));
        assertEquals(UploadActivity.class.getName(), nextStartedActivity(5000).getComponent().getClassName());
        click(a.findViewById(R.id.action_local_transfer));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        pager.setCurrentItem(2);
        assertActions(a, View.GONE, View.GONE, View.GONE);
        click(a.findViewById(R.id.action_delete));
        assertTrue(history.isEditMode());
        assertEquals(View.VISIBLE, history.getView().findViewById(R.id.ll_edit).getVisibility());
        // start(context, p) opens tab p
        LibraryActivity.start(a, 2);
        // The intent that LibraryActivity.start(a, 2) started is fed back through library() with
        // its "p" extra (-1 if absent), so the new activity must land on the history tab.
        Intent next = nextStartedActivity(5000);
        LibraryActivity h = library(next.getIntExtra("p", -1));
        assertEquals(2, h.<ViewPager>findViewById(R.id.viewpager).getCurrentItem());
        assertActions(h, View.GONE, View.GONE, View.GONE);
    }

    @Test
    public void downloadsTabShowsCoverOpensAndDeletes() {
        // Queues download missions for the chapters getChapters(12, 1, 1, "asc") returns; chapter
        // 12001 appearing in LocalChapterManager is then taken as the download having finished.
        HistoryManager.getInstance().addDownloadMissions("Comic 12",
                ApiClient.getApi().getChapters(12, 1, 1, "asc").blockingFirst());
        idleUntil(() -> LocalChapterManager.getInstance().getChapterInfo(12001) != null, 20000);
        LibraryActivity a = library(0);
        LibraryLocalFragment f = fragment(a, LibraryLocalFragment.class);
        RecyclerView list = list(f);
        idleUntil(() -> items(list).size() == 1, 10000);
        assertEquals(12, ((ComicInfo) items(list).get(0)).getId());
        // the cover is the first downloaded page, loaded and cut to the cover size (a failed
        // load shows the small placeholder)
        int width = (int) (ImageUtils.getImageSize()[0] * AppConstant.IMAGE_SCALE);
        // The expected width is ImageUtils' image width scaled by AppConstant.IMAGE_SCALE and cut
        // to int; the wait compares the cover bitmap's width with it, which the small placeholder
        // would not match.
        ImageView cover = row(list, 0).findViewById(R.id.iv_cover);
        idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == width, 10000);
        // Outside edit mode a row tap opens the reader, with the comic id in the "comicId" long
        // extra.
        row(list, 0).performClick();
        assertEquals(12, nextStartedActivity(5000).getLongExtra("comicId", 0));
        // picked in edit mode, delete removes the comic and its files
        click(a.findViewById(R.id.action_delete));
        // In edit mode the same tap selects the row instead of opening it; btn_confirm then
        // deletes the selection.
        row(list, 0).performClick();
        click(f.getView().findViewById(R.id.btn_confirm));
        idleUntil(() -> emptyShown(f), 10000);
        assertTrue(items(list).isEmpty());
        // Deletion is checked in three places: the adapter, LocalComicManager's count, and the
        // comic's folder, named by its id, under the local comic dir.
        assertEquals(0, LocalComicManager.getInstance().getLocalCount());
        assertFalse(new File(FileUtils.getLocalComicDir(), "12").exists());
    }

    @Test
    public void transferImportsUnzipsSelectsAndDeletes() throws Exception {
        // the import dialog copies the archives of the Download folder into the transfer folder
        File download = new File(android.os.Environment.getExternalStorageDirectory(), "Download/Night Owl.zip");
        // The archive holds one folder with two pictures, so extraction yields a "Night Owl"
        // directory.
        zip(download, "Night Owl/001.png", "Night Owl/002.png");
        LibraryActivity a = library(1);
        TransferComicFragment f = fragment(a, TransferComicFragment.class);
        RecyclerView list = list(f);
        click(a.findViewById(R.id.action_local_transfer));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The positive button starts the copy; the wait needs both the dialog closed and the
        // archive's name in the list.
        click(((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        idleUntil(() -> !dialog.isShowing() && indexOf(list, "Night Owl.zip") >= 0, 10000);
        File archive = new File(WifiTransfer.rootDir, "Night Owl.zip");
        // A length equal to the source is taken as a complete copy into WifiTransfer.rootDir.
        assertEquals(download.length(), archive.length());
        // listed with its size
        zip(new File(WifiTransfer.rootDir, "extra.zip"), "Extra/01.png");
        // An empty file with a .zip name gives the list an entry that cannot be unzipped.
        new FileOutputStream(new File(WifiTransfer.rootDir, "broken.zip")).close();
        // Both files were written straight to disk, so the fragment is refreshed by hand before
        // waiting for 3 items.
        f.refreshList();
        idleUntil(() -> items(list).size() == 3, 10000);
        TextView size = row(list, indexOf(list, "Night Owl.zip")).findViewById(R.id.tv_size);
        // The size text is bytes divided by 1024 with two decimals and "KB"; for example 3072
        // bytes reads "3.00KB".
        assertEquals(String.format("%.2fKB", archive.length() / 1024f), size.getText().toString());
        // a tap extracts into the local comic folder and removes the archive
        row(list, indexOf(list, "Night Owl.zip")).performClick();
        // Tapping an archive extracts it; the wait is for a folder item named "Night Owl" to show
        // up in the list.
        idleUntil(() -> indexOf(list, "Night Owl") >= 0, 10000);
        assertFalse(archive.exists());
        File comic = new File(FileUtils.getLocalComicDir(), "Night Owl");
        assertTrue(new File(comic, "002.png").isFile());
        UploadItem folder = (UploadItem) items(list).get(indexOf(list, "Night Owl"));
        assertFalse(folder.isFile());
        // The folder item's cover path lies directly inside the extracted comic directory.
        assertEquals(comic.getAbsolutePath(), new File(folder.getCoverPath()).getParent());
        // a file that is no archive stays
        row(list, indexOf(list, "broken.zip")).performClick();
        // The toast only has to start with "unzip failed", and the unreadable archive must remain
        // on disk.
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("unzip failed"), 10000);
        assertTrue(new File(WifiTransfer.rootDir, "broken.zip").exists());

        // select all and none, then delete the picked entries from disk
        click(a.findViewById(R.id.action_delete));
        // In edit mode btn_cancel acts as select-all: its label turns to select_none after
        // selecting everything and back to select_all after selecting nothing.
        Button all = f.getView().findViewById(R.id.btn_cancel);
        click(all);
        assertEquals(a.getString(R.string.select_none), all.getText().toString());
        click(all);
        assertEquals(a.getString(R.string.select_all), all.getText().toString());
        // With nothing selected, only broken.zip and the Night Owl folder are picked, leaving
        // extra.zip as the single item at index 0.
        row(list, indexOf(list, "broken.zip")).performClick();
        row(list, indexOf(list, "Night Owl")).performClick();
        click(f.getView().findViewById(R.id.btn_confirm));
        idleUntil(() -> items(list).size() == 1, 10000);
        assertFalse(comic.exists() || new File(WifiTransfer.rootDir, "broken.zip").exists());
        assertEquals(0, indexOf(list, "extra.zip"));
    }

    @Test
    public void uploadingBannerCountsUploadMissions() {
        LibraryActivity a = library(1);
        TransferComicFragment f = fragment(a, TransferComicFragment.class);
        View banner = f.getView().findViewById(R.id.ll_uploading);
        assertEquals(View.GONE, banner.getVisibility());
        // Two chapters are queued for upload and a MissionEvent is posted on the default EventBus,
        // after which the transfer fragment must show its banner.
        HistoryManager.getInstance().getUploadQueue().addChapter(7, 7, "Up", "One");
        HistoryManager.getInstance().getUploadQueue().addChapter(8, 8, "Up", "Two");
        EventBus.getDefault().post(new MissionEvent());
        idleUntil(() -> banner.getVisibility() == View.VISIBLE, 10000);
        // The banner text carries the number of queued uploads, here 2.
        assertEquals("2 uploading missions.", ((TextView) f.getView().findViewById(R.id.tv_downloading)).getText().toString());
        click(banner);
        Intent next = nextStartedActivity(5000);
        assertEquals(UploadManagerActivity.class.getName(), next.getComponent().getClassName());
        UploadManagerActivity m = start(UploadManagerActivity.class, next);
        RecyclerView missions = ((PullToRefreshRecyclerView) m.findViewById(R.id.recyclerview)).getRefreshableView();
        // The manager screen lists both missions; row 1 holds "Two", the second one added.
        idleUntil(() -> missions.getAdapter().getItemCount() == 2, 10000);
        assertEquals("Two", ((TextView) row(missions, 1).findViewById(R.id.tv_mission_chapter)).getText().toString());
    }

    static void read(long comicId, long chapterId) {
        // Opening the reader for a comic and chapter records read history; the helper waits until
        // HistoryManager returns an entry for that comic.
        start(ComicReadActivity.class, new Intent().putExtra("comicId", comicId).putExtra("chapterId", chapterId));
        idleUntil(() -> HistoryManager.loadReadHistory(comicId) != null, 10000);
    }

    @Test
    public void historyListsReadComicsAndDeletes() {
        // Comics 1 and 4 are read, so the history tab starts with two rows.
        read(1, 1002);
        read(4, 4001);
        LibraryActivity a = library(2);
        LibraryHistoryFragment f = fragment(a, LibraryHistoryFragment.class);
        RecyclerView list = list(f);
        idleUntil(() -> items(list).size() == 2, 10000);
        click(a.findViewById(R.id.action_delete));
        // The row holding comic 1 is found by id instead of relying on the list's order; that row
        // is then picked and deleted.
        int moon = ((ComicReadHistoryInfo) items(list).get(0)).getBook_id() == 1 ? 0 : 1;
        row(list, moon).performClick();
        click(f.getView().findViewById(R.id.btn_confirm));
        idleUntil(() -> items(list).size() == 1, 10000);
        ComicReadHistoryInfo left = (ComicReadHistoryInfo) items(list).get(0);
        assertEquals(4, left.getBook_id());
        // The remaining row, for comic 4 read at chapter 4001, shows "Chapter 1".
        assertEquals("Chapter 1", ((TextView) row(list, 0).findViewById(R.id.tv_chapter)).getText().toString());
        assertFalse(emptyShown(f));
        // Here btn_cancel selects all, so the next confirm deletes every entry, from the list and
        // from HistoryManager.
        click(f.getView().findViewById(R.id.btn_cancel));
        click(f.getView().findViewById(R.id.btn_confirm));
        idleUntil(() -> emptyShown(f), 10000);
        assertTrue(items(list).isEmpty() && HistoryManager.loadAllHistory().isEmpty());
    }
}
