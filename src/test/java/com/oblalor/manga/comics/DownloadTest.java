/*
 * Tests of chapter downloads from the picker through the downloading screen to files on disk, and
 * of how the picker, chapter list, reader and library tab then show them. A test ticks chapters in
 * the picker and starts the download. It then opens the DownloadingActivity the picker launched
 * and waits on two checks: LocalChapterManager holding info for each chapter, and the
 * HistoryManager download queue running empty. The reused ComicDetailTest helpers lay out rows and
 * wait between taps.
 */
package com.oblalor.manga.comics;

import static com.oblalor.manga.comics.ComicDetailTest.row;
import static com.oblalor.manga.comics.ComicDetailTest.start;
import static com.oblalor.manga.comics.ComicDetailTest.text;
import static com.oblalor.manga.comics.ComicDetailTest.waitMs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.ServerTest;
import com.oblalor.manga.fragments.home.HomeLibraryFragment;
import com.oblalor.manga.ui.ChaptersActivity;
import com.oblalor.manga.ui.ComicDownloadChapterActivity;
import com.oblalor.manga.ui.ComicReadActivity;
import com.oblalor.manga.ui.DownloadingActivity;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.HistoryManager;
import com.oblalor.network.LocalChapterManager;
import com.oblalor.network.entity.Mission;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** Chapter downloads, with the downloaded state of the chapter list and the reader's local copy. */
public class DownloadTest extends ServerTest {

    static ComicDownloadChapterActivity picker(long comicId, int count) {
        ComicDownloadChapterActivity a = start(ComicDownloadChapterActivity.class, new Intent()
                .putExtra("title", "Comic " + comicId).putExtra("comicId", comicId).putExtra("cost", true));
        // The picker is ready once its list holds count chapters, so callers can check or tick any
        // of them.
        idleUntil(() -> ((ListView) a.findViewById(R.id.listview)).getCount() == count, 10000);
        return a;
    }

    static boolean downloaded(long chapterId) {
        // A chapter counts as downloaded once the local manager has info for it.
        return LocalChapterManager.getInstance().getChapterInfo(chapterId) != null;
    }

    static List<Mission> missions() {
        // Returns the missions still in the download queue, which empties as each chapter
        // finishes.
        return HistoryManager.getInstance().getDownloadQueue().getDownloadMissions();
    }

    @Test
    public void twoChaptersDownloadAndShowAsLocal() throws Exception {
        ComicDownloadChapterActivity p = picker(6, 30);
        ListView list = p.findViewById(R.id.listview);
        // locked chapters can't be picked
        assertFalse(list.getAdapter().isEnabled(29));
        assertTrue(list.getAdapter().getItem(29).toString().startsWith("Chapter 30"));
        // Ticking positions 0 and 2 queues chapters 6001 and 6003 and skips 6002 between them.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        p.findViewById(R.id.btn_download).performClick();
        Intent next = nextStartedActivity(10000);
        assertEquals(DownloadingActivity.class.getName(), next.getComponent().getClassName());
        DownloadingActivity d = start(DownloadingActivity.class, next);
        // The 20000 ms limit covers both downloads. The queue must be empty too, so no mission is
        // still running.
        idleUntil(() -> downloaded(6001) && downloaded(6003) && missions().isEmpty(), 20000);
        assertFalse(downloaded(6002));
        List<File> pages = LocalChapterManager.getInstance().getPageFiles(6003);
        assertTrue(pages.size() >= 3);
        // Pages are stored under the comic id, then the chapter id.
        assertTrue(pages.get(0).getPath().contains("/Downloads/6/6003/"));
        // the finished event reloads the list: nothing left, the empty view shows
        PullToRefreshRecyclerView view = d.findViewById(R.id.recyclerview);
        // Child 1 of the pull-to-refresh view is its empty view.
        idleUntil(() -> view.getChildAt(1).getVisibility() == View.VISIBLE, 10000);

        // the picker marks them downloaded, the chapter list colours them
        ListView again = picker(6, 30).findViewById(R.id.listview);
        // A downloaded chapter can't be picked again, and its label says so.
        assertFalse(again.getAdapter().isEnabled(0));
        assertTrue(again.getAdapter().getItem(0).toString().endsWith("(downloaded)"));
        ChaptersActivity c = start(ChaptersActivity.class, new Intent().putExtra("comicId", 6L).putExtra("count", 30));
        RecyclerView rows = ((PullToRefreshRecyclerView) c.findViewById(R.id.recyclerview)).getRefreshableView();
        idleUntil(() -> rows.getAdapter().getItemCount() == 30, 10000);
        int blue = c.getResources().getColor(R.color.light_blue);
        // In the chapter list, the downloaded 6003 at row 2 has the light blue background, while
        // 6002 at row 1 does not.
        assertEquals(blue, ((ColorDrawable) row(rows, 2).findViewById(R.id.tv).getBackground()).getColor());
        assertFalse(blue == ((ColorDrawable) row(rows, 1).findViewById(R.id.tv).getBackground()).getColor());

        // the reader shows the downloaded files
        ComicReadActivity r = start(ComicReadActivity.class, new Intent().putExtra("comicId", 6L).putExtra("chapterId", 6003L));
        // The reader's private pages field is read by reflection. Being equal to the local file
        // list shows the reader uses the downloaded copy.
        Field f = ComicReadActivity.class.getDeclaredField("pages");
        f.setAccessible(true);
        assertEquals(pages, f.get(r));
    }

    @Test
    public void pauseStopsAndStartResumes() {
        start(DownloadingActivity.class, new Intent()); // classes loaded: it opens as fast as on a device
        // Comic 25 has 36 chapters, none of them locked, so select-all ticks every one.
        ComicDownloadChapterActivity p = picker(25, 36);
        p.findViewById(R.id.btn_select_all).performClick();
        assertEquals(36, ((ListView) p.findViewById(R.id.listview)).getCheckedItemCount());
        p.findViewById(R.id.btn_download).performClick();
        DownloadingActivity d = start(DownloadingActivity.class, nextStartedActivity(10000));
        RecyclerView listed = ((PullToRefreshRecyclerView) d.findViewById(R.id.recyclerview)).getRefreshableView();
        // More than one row means the missions are listed before the test pauses them.
        idleUntil(() -> listed.getAdapter().getItemCount() > 1, 10000);
        d.findViewById(R.id.tv_pause).performClick();
        // Several missions must still be queued when paused, or the check below would prove
        // nothing.
        int left = missions().size();
        assertTrue(left > 1);
        waitMs(1000);
        List<Mission> paused = missions();
        // After a second, the queue is the same size and every mission is PAUSED, so none finished
        // while paused.
        assertEquals(left, paused.size());
        for (Mission m : paused) assertEquals(Mission.PAUSED, m.getStatus());
        idleUntil(() -> listed.getAdapter().getItemCount() == left, 10000);
        // Row 1 shows the paused status text.
        assertEquals("Paused", ((TextView) row(listed, 1).findViewById(R.id.tv_mission_status)).getText().toString());
        // the library tab's downloading bar counts the running ones, and goes when they end
        AppCompatActivity host = screen(AppCompatActivity.class, null).get();
        // A bare AppCompatActivity hosts the library fragment. commitNow adds it at once, so its
        // views exist before the downloads resume.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeLibraryFragment()).commitNow();
        d.findViewById(R.id.tv_start).performClick();
        // Once resumed, the bar reports a positive count of running downloads.
        idleUntil(() -> text(host, R.id.tv_downloading).matches("[1-9][0-9]* downloads in progress"), 10000);
        idleUntil(() -> missions().isEmpty(), 30000);
        // With the queue empty the bar hides, and every chapter from 25001 to 25036 is on disk.
        idleUntil(() -> host.findViewById(R.id.ll_downloading).getVisibility() == View.GONE, 10000);
        for (long id = 25001; id <= 25036; id++) assertTrue(downloaded(id));
    }
}
