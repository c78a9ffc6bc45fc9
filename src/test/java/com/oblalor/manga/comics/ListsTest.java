/*
 * Tests of the genre list and of the comic lists opened in collection, search, tag and tag-entry
 * modes. They also cover the search screen with its history, and the picture viewer. Lists are
 * read through list(), which unwraps the pull-to-refresh view when there is one. The tests use its
 * fixed child slots: child 1 is the empty view and child 2 the loading-more footer. Paging runs in
 * pages of 21 items: scrollToEnd asks for the next page, and loadMoreFails makes one load-more
 * fail offline so the next must repeat it.
 */
package com.oblalor.manga.comics;

import static com.oblalor.manga.comics.ComicDetailTest.items;
import static com.oblalor.manga.comics.ComicDetailTest.row;
import static com.oblalor.manga.comics.ComicDetailTest.start;
import static com.oblalor.manga.comics.ComicDetailTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.ServerTest;
import com.oblalor.manga.dialogs.ChangeLanguageDialog;
import com.oblalor.manga.home.HomeTabsTest;
import com.oblalor.manga.entity.wrapper.Genres2Entity;
import com.oblalor.manga.ui.CategoryAllActivity;
import com.oblalor.manga.ui.ComicDetailActivity;
import com.oblalor.manga.ui.PicViewActivity;
import com.oblalor.manga.ui.SearchActivity;
import com.oblalor.manga.ui.TagsActivity;
import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.SearchHistory;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.GenresUploadEntity;
import com.oblalor.network.utils.ProviderUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.ApiClient;
import java.util.List;

/** The genres list, lists, search and the picture viewer. */
public class ListsTest extends ServerTest {

    static RecyclerView list(android.app.Activity a) {
        View v = a.findViewById(R.id.recyclerview);
        // Some screens use a plain RecyclerView under this id and some the pull-to-refresh
        // wrapper; either way the inner list is returned.
        return v instanceof RecyclerView ? (RecyclerView) v : ((PullToRefreshRecyclerView) v).getRefreshableView();
    }

    static CategoryAllActivity genres(boolean isH) {
        CategoryAllActivity a = start(CategoryAllActivity.class, new Intent().putExtra("isH", isH));
        // The adult list starts with four built-in rows, so the test waits for more than four
        // items, which means server genres have arrived. The other list waits for any item.
        idleUntil(() -> items(list(a)).size() > (isH ? 4 : 0), 10000);
        return a;
    }

    @Test
    public void genresListBuiltInRowsThenServerGenres() {
        List<?> h = items(list(genres(true)));
        for (int i = 0; i < 4; i++) assertTrue(h.get(i) instanceof Genres2Entity);
        // Server genres follow the four built-in rows.
        assertTrue(h.get(4) instanceof GenresUploadEntity);
        CategoryAllActivity a = genres(false);
        List<?> all = items(list(a));
        assertEquals(11, all.size()); // no built-in rows, no adult genre
        // Here the first item is already a server genre.
        assertTrue(all.get(0) instanceof GenresUploadEntity);
        row(list(a), 2).performClick();
        // A genre row opens the tag list filtered by the genre's English name.
        assertTrue(started(TagsActivity.class).contains("type=" + ((GenresUploadEntity) all.get(2)).getName_en()));
    }

    static boolean emptyShown(TagsActivity a) {
        return ((ViewGroup) a.findViewById(R.id.recyclerview)).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    /** The list the starter opens, once its first page is shown. */
    static TagsActivity tags() {
        // The static starters only launch an intent. This helper takes that intent, waiting up to
        // 5000 ms, starts the activity, then waits until a first page or the empty view shows.
        TagsActivity a = start(TagsActivity.class, nextStartedActivity(5000));
        idleUntil(() -> !items(list(a)).isEmpty() || emptyShown(a), 10000);
        return a;
    }

    static void scrollToEnd(android.app.Activity a) {
        RecyclerView r = list(a);
        r.scrollBy(0, -10);
        // The list is measured and laid out at 1080 by 800 so rows exist. It is then scrolled a
        // million px down, far past any page, so it reaches its end and its load-more starts.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 800);
        r.scrollBy(0, 1000000);
    }

    /** A load-more while the network is down; the next one must ask for the same page. */
    static void loadMoreFails(android.app.Activity a) {
        offline(() -> scrollToEnd(a));
        // Child 2 is the loading-more footer: visible while the request is out, gone once it
        // fails.
        View loadingMore = ((ViewGroup) a.findViewById(R.id.recyclerview)).getChildAt(2);
        assertEquals(View.VISIBLE, loadingMore.getVisibility());
        idleUntil(() -> loadingMore.getVisibility() == View.GONE, 10000);
    }

    @Test
    public void listsInEachModePageAndEnd() {
        Context app = RuntimeEnvironment.getApplication();
        TagsActivity.startCollectionActivity(app, "All", "", "", R.drawable.ic_genres_big);
        TagsActivity a = tags();
        // The first page holds 21 items.
        assertEquals(21, items(list(a)).size());
        loadMoreFails(a);
        scrollToEnd(a);
        // The retried page 2 brings the total to 42. The third page holds only 6, giving 48, and
        // because it is shorter than 21 it ends the paging.
        idleUntil(() -> items(list(a)).size() == 42, 10000);
        scrollToEnd(a);
        idleUntil(() -> items(list(a)).size() == 48, 10000);
        scrollToEnd(a); // the short page ended it: no load starts
        // No load started, so the footer stays hidden.
        assertEquals(View.GONE, ((ViewGroup) a.findViewById(R.id.recyclerview)).getChildAt(2).getVisibility());
        a.findViewById(R.id.share).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Sharing the collection copies a link to the category page.
        assertTrue(clip.getText().toString().contains("category_details/index.html"));
        Toolbar bar = a.findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.action_search, 0);
        started(SearchActivity.class);
        bar.getMenu().performIdentifierAction(R.id.action_lang, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeLanguageDialog);
        // a failed refresh empties the list and tells it so
        int[] told = HomeTabsTest.toldCount(list(a).getAdapter());
        offline(() -> {
            ((PullToRefreshRecyclerView) a.findViewById(R.id.recyclerview)).doPullRefresh(true, 0);
            // Idling the main looper inside the offline block makes the refresh request run while
            // the network is still down.
            shadowOf(Looper.getMainLooper()).idle();
        });
        idleUntil(() -> emptyShown(a), 10000);
        assertEquals(0, told[0]);

        TagsActivity.startSearchActivity(app, "Moon Blade", "", "moon blade", "1.png");
        TagsActivity s = tags();
        for (Object c : items(list(s))) {
            // In search mode, each result's title or second title contains the query.
            assertTrue((((ComicInfo) c).getTitle() + ((ComicInfo) c).getTitle2()).contains("Moon Blade"));
        }
        // Search results have no share button.
        assertEquals(View.GONE, s.findViewById(R.id.share).getVisibility());
        TagsActivity.startTagActivity(app, "hero", "", "hero", R.drawable.ic_genres_big);
        TagsActivity t = tags();
        assertTrue(items(list(t)).size() > 8);
        // In tag mode there are more than eight results, each carrying the tag.
        for (Object c : items(list(t))) assertTrue(((ComicInfo) c).getTags().contains("hero"));
        TagsActivity.startTagEntryActivity(app, "none", "", "no-such-tag", R.drawable.ic_genres_big);
        TagsActivity e = tags();
        // A tag with no comics shows the empty view and its text, with no items.
        assertTrue(emptyShown(e));
        assertEquals("Nothing here yet", ((TextView) e.findViewById(R.id.tv_empty_text)).getText().toString());
        assertTrue(items(list(e)).isEmpty());
    }

    @Test
    public void searchFindsOpensAndKeepsHistory() {
        SearchActivity a = start(SearchActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.et_search)).setText("goal line");
        a.findViewById(R.id.btn_search).performClick();
        idleUntil(() -> !items(list(a)).isEmpty(), 10000);
        ComicInfo first = (ComicInfo) items(list(a)).get(0);
        // The query is lower case and the match is in title case, so the search ignores case.
        assertTrue((first.getTitle() + first.getTitle2()).contains("Goal Line"));
        row(list(a), 0).performClick();
        // Tapping a result opens the detail screen for its id.
        assertTrue(started(ComicDetailActivity.class).contains("comicId=" + first.getId()));
        // a query already kept is not added again; past 21 the oldest goes
        SearchHistory.addHistory("goal line");
        // The search above already kept the query, so adding it again leaves one entry.
        assertArrayEquals(new String[]{"goal line"}, SearchHistory.getHistory());
        for (int i = 0; i < 22; i++) SearchHistory.addHistory("k" + i + "x");
        String[] kept = SearchHistory.getHistory();
        // One kept entry plus 22 new ones make 23. The cap of 21 drops the two oldest, goal line
        // and k0x, leaving k1x through k21x.
        assertEquals(21, kept.length);
        assertEquals("k1x", kept[0]);
        assertEquals("k21x", kept[20]);
        a.findViewById(R.id.tv_clear).performClick();
        // Clearing leaves no history at all: null, not an empty array.
        assertNull(SearchHistory.getHistory());

        ((EditText) a.findViewById(R.id.et_search)).setText("a");
        a.findViewById(R.id.btn_search).performClick();
        // A one-letter query fills the 21-item first page.
        idleUntil(() -> items(list(a)).size() == 21, 10000);
        loadMoreFails(a);
        scrollToEnd(a);
        idleUntil(() -> items(list(a)).size() > 21, 10000);
        // Item 21, the first of the second page, must match page 2 requested directly with the
        // same sort, query and size. This shows the retry after the failure asked for page 2
        // again, not page 3.
        assertEquals(ApiClient.getApi().searchComics("s_update_time desc", "a", 2, 21, false,
                ProviderUtils.getSafeSource()).blockingFirst().get(0).getId(), ((ComicInfo) items(list(a)).get(21)).getId());
    }

    @Test
    public void pictureShowsAndSaves() {
        start(PicViewActivity.class, new Intent());
        // Without a url extra, the viewer reports the missing address in a toast at once.
        assertEquals("图片地址为空", ShadowToast.getTextOfLatestToast());
        PicViewActivity missing = start(PicViewActivity.class, new Intent().putExtra("url", AppConstant.getImageHost() + "/cover/none"));
        idleUntil(() -> missing.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10000);
        // A url with no image behind it ends the loading and toasts the failure.
        assertEquals("Loading failed", ShadowToast.getTextOfLatestToast());
        String url = AppConstant.getImageHost() + "/cover/3.png";
        PicViewActivity refused = start(PicViewActivity.class, new Intent().putExtra("url", url));
        refused.findViewById(R.id.iv_save).performClick();
        // Saving asks for the write permission. The test answers with a denial under the same
        // request code, which must give the failure toast.
        int code = shadowOf(refused).getLastRequestedPermission().requestCode;
        refused.onRequestPermissionsResult(code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取文件读写权限失败", ShadowToast.getTextOfLatestToast());

        // The permission is granted for the whole application, so the next viewer can save without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PicViewActivity p = start(PicViewActivity.class, new Intent().putExtra("url", url));
        idleUntil(() -> p.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10000);
        p.findViewById(R.id.iv_save).performClick();
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"), 10000);
        // The toast is a fixed prefix followed by the file path. Stripping the prefix gives the
        // saved file, which must sit in the external Download folder and be non-empty.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至".length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Download"), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }
}
