/*
 * Drives the main screen's bottom tabs (feed, genres, library and community) against the test
 * server, checking what each tab lists, how it pages and reloads, and which screens its buttons
 * open. Each test clears the shared main field, so tab() builds a fresh MainActivity, clicks the
 * tab button and waits for the fragment under its tag. The helpers then read the
 * MultiTypeAdapter's item list directly, and the tests keep that list to watch its size change
 * across pages and reloads. ProfileTest reuses tab() and main.
 */
package com.oblalor.manga.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.ServerTest;
import com.oblalor.manga.entity.ComicOrderEntity;
import com.oblalor.manga.entity.Random3Entity;
import com.oblalor.manga.entity.wrapper.HeadVpEntity;
import com.oblalor.manga.ui.CategoryAllActivity;
import com.oblalor.manga.ui.ComicDetailActivity;
import com.oblalor.manga.ui.DownloadingActivity;
import com.oblalor.manga.ui.MainActivity;
import com.oblalor.manga.ui.SearchActivity;
import com.oblalor.manga.ui.SubscribeActivity;
import com.oblalor.manga.utils.FileUtils;
import com.oblalor.manga.utils.PreferenceUtils;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.HistoryManager;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.ComicReadHistoryInfo;
import com.oblalor.network.entity.IndexListBean;
import com.oblalor.network.entity.Mission;
import com.oblalor.network.utils.ProviderUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.drakeet.multitype.MultiTypeAdapter;
import unnamed.ApiClient;

/** The home tabs: feed, genres, library and community. */
public class HomeTabsTest extends ServerTest {

    /**
     * Screen shared by tab() and ProfileTest. It is kept across calls, so switching tabs within a
     * test reuses one activity, and each test sets it to null first so the next tab() builds a new
     * one.
     */
    static MainActivity main;

    static Fragment tab(int tabId, String tag) {
        // A null or destroyed screen is replaced, so a test whose controller destroyed the last
        // screen still gets a live one.
        if (main == null || main.isDestroyed()) main = screen(MainActivity.class, null).get();
        main.findViewById(tabId).performClick();
        // The click only starts the fragment change, so the fragment is looked up by tag until it
        // appears (up to five seconds) before it is returned.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Works only for lists backed by a MultiTypeAdapter; the tests keep the returned list and
     * check its size later instead of fetching it again.
     */
    static List<?> items(RecyclerView list) {
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    /** Scrolls to the end as a user does, which asks for the next page, until done holds. */
    public static void scrollUntil(PullToRefreshRecyclerView list, BooleanSupplier done) {
        // Ten seconds in all, measured by the wall clock across every pass, not by the idle waits
        // inside the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no next page");
            // Jumping to the top and then far past the end makes each pass a fresh scroll that
            // reaches the last row, so the load-more trigger fires again even when the list
            // already sits at the bottom.
            list.getRefreshableView().scrollBy(0, -1000000);
            idleUntil(() -> true, 100);
            list.getRefreshableView().scrollBy(0, 1000000);
            try {
                // An unmet condition raises AssertionError after half a second; it is caught so
                // the loop scrolls again until the overall deadline.
                idleUntil(done, 500);
            } catch (AssertionError e) {
                // not laid out or not answered yet: scroll again
            }
        }
    }

    /** The row count that the adapter's notifications have told the list, kept up to date. */
    public static int[] toldCount(RecyclerView.Adapter<?> adapter) {
        // A one-element array lets the anonymous observer write the count and the caller read it
        // later. It starts at the count when registered and then follows notifications only: 23
        // rows plus an insert of 20 gives 43, and onChanged rereads the adapter.
        int[] told = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                // Inserts and removes adjust the value without rereading the adapter, so it
                // matches the adapter only if every change was notified with the right range.
                told[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told[0] -= count;
            }
        });
        return told;
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition finds only rows that have a bound view, so the list
        // scrolls there first and waits for the layout pass.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void confirmLanguages(int... tiles) {
        // Reaches the dialog's root through its confirm button. Each tile click flips that choice,
        // so ll_english plus ll_japanese leaves Japanese only; confirm applies the result.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).getRootView();
        for (int tile : tiles) dialog.findViewById(tile).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void feedShowsModulesPagesAndReloads() {
        main = null;
        View view = tab(R.id.tab_home, "0").getView();
        PullToRefreshRecyclerView list = view.findViewById(R.id.recyclerview);
        List<?> items = items(list.getRefreshableView());
        // The first page is 27 items, with the header pager entity first.
        idleUntil(() -> items.size() == 27, 10000);
        assertTrue(items.get(0) instanceof HeadVpEntity);
        // the language hint shows on the first start only
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_language_intro).getVisibility());

        // a failed load-more is asked for again by the next one
        String failed = main.getString(R.string.network_failed);
        // While offline, scrolls until the network-failed toast shows. The online scroll after it
        // must still reach 32 items, so the failed page was asked for again rather than skipped.
        offline(() -> scrollUntil(list, () -> ShadowToast.showedToast(failed)));
        scrollUntil(list, () -> items.size() == 32);
        view.findViewById(R.id.iv_translate).performClick();
        // A new content language reloads from the first page, so the count drops from 32 back to
        // 27; a pull refresh below does the same.
        confirmLanguages(R.id.ll_china);
        idleUntil(() -> items.size() == 27, 10000);

        scrollUntil(list, () -> items.size() == 32);
        list.doPullRefresh(true, 0);
        idleUntil(() -> items.size() == 27, 10000);

        view.findViewById(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStartedActivity(1000).getComponent().getClassName());
        // a new UI language restarts the main screen
        view.findViewById(R.id.iv_translate).performClick();
        confirmLanguages(R.id.ll_ui_china);
        assertEquals(MainActivity.class.getName(), nextStartedActivity(1000).getComponent().getClassName());
        // Choosing the Chinese UI tile stores UI language 2.
        assertEquals(2, PreferenceUtils.getUiLanguage(main));

        // A second screen, opened after the earlier one, must hide the intro.
        ActivityController<MainActivity> again = screen(MainActivity.class, null);
        main = again.get();
        Fragment feed = tab(R.id.tab_home, "0");
        assertEquals(View.GONE, feed.getView().findViewById(R.id.ll_language_intro).getVisibility());
        // a closed feed no longer hears user changes
        again.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(feed));
    }

    @Test
    public void genresShowFilterSortPageAndOpen() {
        main = null;
        View view = tab(R.id.tab_genres, "4").getView();
        PullToRefreshRecyclerView list = view.findViewById(R.id.recyclerview);
        RecyclerView grid = list.getRefreshableView();
        RecyclerView tabs = view.findViewById(R.id.indicator);
        List<?> comics = items(grid);
        // 22 items: an order header at item 0 plus a page of 21 comics, the page size also used in
        // the API call below.
        idleUntil(() -> comics.size() == 22 && items(tabs).size() > 1, 10000);
        assertTrue(comics.get(0) instanceof ComicOrderEntity);
        // All + the first ten of the eleven English genres
        assertEquals(11, items(tabs).size());

        // "first comic" opens the first one in direct read
        row(grid, 0).findViewById(R.id.tv_order_first).performClick();
        Intent detail = nextStartedActivity(10000);
        assertEquals(ComicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first comic is item 1 because item 0 is the order header.
        assertEquals(((ComicInfo) comics.get(1)).getId(), detail.getLongExtra("comicId", 0));
        assertTrue(detail.getBooleanExtra("directRead", false));

        // a new order reorders the comics
        List<Long> byUpdate = ids(comics);
        row(grid, 0).findViewById(R.id.tv_order_views).performClick();
        // Waits for a new order and a full page, so a list that is still half reloaded is not
        // compared.
        idleUntil(() -> !ids(comics).equals(byUpdate) && comics.size() == 22, 10000);
        List<Long> expected = new ArrayList<>();
        // The expected order comes from the server directly: page 1, 21 English comics, by views
        // descending.
        for (ComicInfo c : ApiClient.getApi().getComics("views desc", 1, 21, "English",
                ProviderUtils.getSafeSource()).blockingFirst()) {
            expected.add(c.getId());
        }
        assertEquals(expected, ids(comics));

        // load more appends, also after a failed one; the short third page (48 comics) ends paging
        grid.scrollBy(0, -1000000);
        idleUntil(() -> true, 100);
        // A bottom scroll made offline must show the refresh view's third child and hide it again
        // once the failed request ends.
        offline(() -> grid.scrollBy(0, 1000000));
        assertEquals(View.VISIBLE, list.getChildAt(2).getVisibility());
        idleUntil(() -> list.getChildAt(2).getVisibility() == View.GONE, 10000);
        // 43 = 1 header + 21 + 21; 49 adds the short third page of 6, for 48 comics in all.
        scrollUntil(list, () -> comics.size() == 43);
        scrollUntil(list, () -> comics.size() == 49);
        // One more scroll past the short page must add nothing, so paging has ended.
        grid.scrollBy(0, 1000000);
        idleUntil(() -> true, 1000);
        assertEquals(49, comics.size());

        // a genre tab shows only its comics ("Horror": the Night Shift series); its refresh also
        // reloads the tabs, an answer that would undo the language change below if it came later
        Object all = items(tabs).get(0);
        // Tab 5 is Horror. Its reload also replaces the tab list, which shows as a new first tab
        // object, and waiting for that keeps the tab answer from landing after the language
        // change.
        row(tabs, 5).findViewById(R.id.tv_tab).performClick();
        idleUntil(() -> items(tabs).get(0) != all && comics.size() > 1
                && ((ComicInfo) comics.get(1)).getTitle().startsWith("Night Shift"), 10000);
        // Item 0 is the header, so the check starts at item 1.
        for (Object c : comics.subList(1, comics.size())) {
            assertTrue(((ComicInfo) c).getTitle().startsWith("Night Shift"));
        }

        // Japanese only has no horror comics: an empty first page shows the empty view
        view.findViewById(R.id.iv_translate).performClick();
        confirmLanguages(R.id.ll_english, R.id.ll_japanese);
        idleUntil(() -> comics.isEmpty(), 10000);
        // With no comics, the refresh view's second child, the empty view, is shown.
        assertEquals(View.VISIBLE, list.getChildAt(1).getVisibility());
        // Japanese: Action, Comedy, Fantasy, Sports, Mystery, History
        idleUntil(() -> items(tabs).size() == 7, 10000);

        view.findViewById(R.id.iv_category).performClick();
        assertEquals(CategoryAllActivity.class.getName(), nextStartedActivity(1000).getComponent().getClassName());
    }

    /**
     * Keeps only ComicInfo items, so lists with headers compare by comic order alone.
     */
    private static List<Long> ids(List<?> items) {
        List<Long> ids = new ArrayList<>();
        for (Object o : items) if (o instanceof ComicInfo) ids.add(((ComicInfo) o).getId());
        return ids;
    }

    @Test
    public void libraryShowsCountsHistoryIndexAndMissions() throws Exception {
        main = null;
        // State made before the tab opens: a signed-in user, a subscription, a read history and
        // download missions, which the header and counts below must reflect.
        StartTest.signIn("lib");
        ApiClient.getApi().subscribeComic(5).blockingFirst();
        ComicReadHistoryInfo history = new ComicReadHistoryInfo();
        history.setBook_id(1);
        history.setChapter_id(1002);
        history.setTitle("Moon Blade 1");
        history.setChapter_name("Chapter 2");
        HistoryManager.saveReadHistory(history);
        // Two waiting missions, chapters 1001 and 1002; this is the 2 the downloading label shows.
        for (long chapter = 1001; chapter <= 1002; chapter++) {
            HistoryManager.getInstance().getDownloadQueue().updateMissionStatus(
                    new Mission(1, chapter, "Moon Blade 1", "Chapter", Mission.WAITING, 0));
        }
        // mkdirs must return true, so this folder must not exist before the test.
        assertTrue(new File(FileUtils.getLocalComicDir(), "unzipped").mkdirs());

        View view = tab(R.id.tab_library, "2").getView();
        PullToRefreshRecyclerView list = view.findViewById(R.id.recycerview);
        RecyclerView rows = list.getRefreshableView();
        List<?> items = items(rows);
        // Also waits for item 1's random entity to get its comics, which must be exactly three.
        idleUntil(() -> items.size() == 23 && ((Random3Entity) items.get(1)).getComicInfos() != null, 10000);
        assertEquals(3, ((Random3Entity) items.get(1)).getComicInfos().size());
        View header = row(rows, 0);
        idleUntil(() -> header.findViewById(R.id.dot_all).getVisibility() == View.VISIBLE, 10000);
        assertTrue(((TextView) header.findViewById(R.id.tv_read_history)).getText().toString()
                .contains("Moon Blade 1 Chapter 2"));
        assertTrue(((TextView) header.findViewById(R.id.tv_local)).getText().toString().endsWith("(0)"));
        assertTrue(((TextView) header.findViewById(R.id.tv_transfer)).getText().toString().endsWith("(1)"));
        TextView downloading = view.findViewById(R.id.tv_downloading);
        assertEquals("2" + main.getString(R.string.downloading_mission), downloading.getText().toString());

        // paging by 20; the list is told of each row added or removed
        int[] told = toldCount(rows.getAdapter());
        scrollUntil(list, () -> items.size() == 43);
        assertEquals(43, told[0]);

        // the adult switch reloads the index from page 1 with adult comics (provider 4) only;
        // the all-ages index has some of them too, so its rows can't all be provider 4
        row(rows, 2).findViewById(R.id.tv_switch_adult).performClick();
        // Index rows start at item 3, and all of them must be provider 4. The 19 items are 3
        // leading rows plus 16 adult rows, and the notified count must agree.
        idleUntil(() -> items.size() > 3 && items.subList(3, items.size()).stream()
                .allMatch(i -> ((IndexListBean) i).getProvider() == 4), 10000);
        assertEquals(19, items.size());
        assertEquals(19, told[0]);

        // marking the all-ages updates read clears the badge once the server agrees
        row(rows, 0).findViewById(R.id.tv_subscribe_all).performClick();
        assertEquals(SubscribeActivity.class.getName(), nextStartedActivity(1000).getComponent().getClassName());
        // The header row is fetched again on each check because it may be rebound after the
        // update.
        idleUntil(() -> row(rows, 0).findViewById(R.id.dot_all).getVisibility() == View.GONE, 10000);
        // The server must also report the all-ages update flag as 0.
        assertEquals(0, ApiClient.getApi().getBookUpdateCount().blockingFirst().getAll_ages_user().getIs_update());

        view.findViewById(R.id.rl_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStartedActivity(1000).getComponent().getClassName());
        view.findViewById(R.id.ll_downloading).performClick();
        assertEquals(DownloadingActivity.class.getName(), nextStartedActivity(1000).getComponent().getClassName());
    }

    @Test
    public void communityTabShowsTheCommentFeed() {
        main = null;
        View view = tab(R.id.tab_community, "5").getView();
        RecyclerView list = view.findViewById(R.id.recyclerview);
        // First page of 40 comments; row 0 must be on screen.
        idleUntil(() -> items(list).size() == 40, 5000);
        assertTrue(row(list, 0).isShown());
    }
}
