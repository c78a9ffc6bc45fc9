/*
 * Tests of the comic detail screen, the full chapter list and the reader, run against server data
 * with fixed comic ids. The data are comic 4 and its other edition 5, comic 6 with 30 chapters
 * whose newest three are locked, and comic 10 with 75 chapters. The static helpers here (start,
 * text, row, items, waitMs, started) are shared by the download and list tests in this package.
 * signUp stores a user and its token the way login does, and the @After hook clears both, so each
 * test runs as a guest unless it signs up. guest is also called directly to reset the state at the
 * start of a test.
 */
package com.oblalor.manga.comics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.ServerTest;
import com.oblalor.manga.dialogs.IssueDialog;
import com.oblalor.manga.home.HomeTabsTest;
import com.oblalor.manga.dialogs.PurchaseRemindDialog;
import com.oblalor.manga.ui.ChaptersActivity;
import com.oblalor.manga.ui.ComicDetailActivity;
import com.oblalor.manga.ui.ComicDownloadChapterActivity;
import com.oblalor.manga.ui.ComicReadActivity;
import com.oblalor.manga.ui.LoginActivity;
import com.oblalor.manga.ui.TagsActivity;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import unnamed.ApiClient;

/** Comic detail, all chapters and the reader against the stub server. */
public class ComicDetailTest extends ServerTest {

    /** A new user (bonus 10) signed in the way login does: user and token stored. */
    public static User signUp() {
        // The token is cleared first so the sign-up request carries no token left from an earlier
        // user. nanoTime makes each address new, so repeated calls don't collide.
        ApiClient.setToken(null);
        User user = ApiClient.getApi().signUp("c" + System.nanoTime() + "@t.io", "secret1", null, null)
                .blockingFirst();
        // Both the stored user and the client token are set: screens check UserManager for a
        // signed-in user, while requests send the token.
        UserManager.saveUser(user);
        ApiClient.setToken(user.getToken());
        return user;
    }

    @After
    public void guest() {
        ApiClient.setToken(null);
        UserManager.clearUser();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return screen(type, intent).get();
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row at position, laid out (the list lays out only what fits on screen otherwise). */
    static View row(RecyclerView list, int position) {
        // An exact 1080 by 20000 px viewport is tall enough that every row of the test lists gets
        // laid out. A position outside it has no view holder, so findViewHolderForAdapterPosition
        // returns null there.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<?> items(RecyclerView list) {
        // Works only for lists backed by a MultiTypeAdapter, and returns the adapter's data, not
        // the laid-out rows.
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    static void waitMs(long ms) {
        // Waits by polling the clock through idleUntil, so the main looper keeps running
        // meanwhile. The limit gets 5000 ms of slack, so waitMs(1100) passes 6100.
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() > end, ms + 5000);
    }

    static ComicDetailActivity detail(long comicId) {
        ComicDetailActivity a = start(ComicDetailActivity.class, new Intent().putExtra("comicId", comicId));
        RecyclerView chapters = a.findViewById(R.id.chapter_recyclerview);
        // The chapters and the read button's label are filled by separate loads; waiting for both
        // lets callers use either.
        idleUntil(() -> chapters.getAdapter().getItemCount() > 0 && text(a, R.id.tv_read).length() > 0, 10000);
        return a;
    }

    static String started(Class<?> type) {
        Intent next = nextStartedActivity(10000);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Bundle.toString lists key=value pairs, so callers check extras with contains, for
        // example comicId=5. An intent with no extras gives the empty string.
        return next.getExtras() == null ? "" : next.getExtras().toString();
    }

    @Test
    public void detailShowsComicRelatedAndEditions() {
        ComicDetailActivity a = detail(4);
        assertEquals("Paper Hearts 1", text(a, R.id.tv_name));
        assertTrue(text(a, R.id.tv_language).endsWith("English"));
        assertTrue(text(a, R.id.tv_alias).endsWith("纸之心 1"));
        // newest nine chapters, three a row: the list is capped at five rows
        RecyclerView chapters = a.findViewById(R.id.chapter_recyclerview);
        assertEquals(9, chapters.getAdapter().getItemCount());
        // Nine chapters at three to a row make three rows of 60 dp. At density 1 the height is 180
        // px, with 1 px of tolerance for rounding.
        assertEquals(a.getResources().getDisplayMetrics().density * 60 * 3,
                chapters.getLayoutParams().height, 1);
        // tags open the tag list, an author searches
        ViewGroup tags = a.findViewById(R.id.flow_tags);
        assertEquals(2, tags.getChildCount());
        // The second tag opens the tag list for that tag, and the first author span opens the same
        // list as a search.
        tags.getChildAt(1).performClick();
        assertTrue(started(TagsActivity.class).contains("love"));
        Spanned authors = (Spanned) ((TextView) a.findViewById(R.id.tv_authors)).getText();
        authors.getSpans(0, authors.length(), ClickableSpan.class)[0].onClick(a.findViewById(R.id.tv_authors));
        assertTrue(started(TagsActivity.class).contains("search=true"));
        // related comics: the series without this comic; a tap loads that comic here
        RecyclerView related = a.findViewById(R.id.recyclerview_recommend);
        idleUntil(() -> related.getAdapter() != null, 10000);
        // The related list must hold at least one comic, and none of them may be comic 4 itself.
        assertFalse(items(related).isEmpty());
        for (Object c : items(related)) assertFalse(((ComicInfo) c).getId() == 4);
        row(related, 0).performClick();
        // The tap loads the related comic into the same activity, so the title changes but the
        // series prefix stays.
        idleUntil(() -> !text(a, R.id.tv_name).equals("Paper Hearts 1"), 10000);
        assertTrue(text(a, R.id.tv_name).startsWith("Paper Hearts"));
        // the other-language spinner loads the other edition
        ComicDetailActivity b = detail(4);
        AppCompatSpinner spinner = b.findViewById(R.id.spinner_lang);
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        // Position 1 of the two-entry spinner is the other-language edition, and selecting it
        // loads that edition, comic 5, into the same screen.
        idleUntil(() -> text(b, R.id.tv_name).equals("纸之心 1"), 10000);
        // select-all opens the chapter list with the count
        b.findViewById(R.id.tv_selectall).performClick();
        // The chapter list opens for comic 5, the edition now shown.
        assertTrue(started(ChaptersActivity.class).contains("comicId=5"));
    }

    @Test
    public void detailAccountActions() {
        guest();
        ComicDetailActivity g = detail(4);
        // As a guest, both subscribe and download send the user to login.
        g.findViewById(R.id.ll_subscribe).performClick();
        started(LoginActivity.class);
        g.findViewById(R.id.fl_download).performClick();
        started(LoginActivity.class);

        signUp();
        ComicDetailActivity a = detail(4);
        idleUntil(() -> a.findViewById(R.id.ll_subscribe).isClickable(), 10000);
        a.findViewById(R.id.ll_subscribe).performClick();
        idleUntil(() -> text(a, R.id.tv_subscribe).equals("Unsubscribe"), 10000);
        // The server's collection for comic 4 confirms each toggle: one entry after subscribing,
        // none after unsubscribing.
        assertEquals(1, ApiClient.getApi().getCollectedComic(4).blockingFirst().size());
        waitMs(1100); // the button takes one tap a second
        a.findViewById(R.id.ll_subscribe).performClick();
        idleUntil(() -> text(a, R.id.tv_subscribe).equals("Subscribe"), 10000);
        assertEquals(0, ApiClient.getApi().getCollectedComic(4).blockingFirst().size());

        a.findViewById(R.id.ll_admire).performClick();
        // Admire is checked on the server first. The button is then awaited as clickable again
        // before the 1100 ms pause and the undo tap.
        idleUntil(() -> ApiClient.getApi().isAdmire(4).blockingFirst().size() == 1, 10000);
        idleUntil(() -> a.findViewById(R.id.ll_admire).isClickable(), 10000);
        waitMs(1100);
        a.findViewById(R.id.ll_admire).performClick();
        idleUntil(() -> ApiClient.getApi().isAdmire(4).blockingFirst().isEmpty(), 10000);

        a.findViewById(R.id.ll_share).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Share puts the title and a link on the clipboard.
        assertTrue(clip.getText().toString().startsWith("Paper Hearts 1 - read it here: http"));
        a.findViewById(R.id.fl_report).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IssueDialog);
        // Confirming the report dialog submits the feedback and shows the toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("Your feedback has been submitted", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.fl_download).performClick();
        // Download passes cost=true to the chapter picker.
        assertTrue(started(ComicDownloadChapterActivity.class).contains("cost=true"));
    }

    /** Read with no history opens the first chapter; the reader shows it and saves the history,
     * so the detail screen continues there; locked chapters are paid from the score. */
    @Test
    public void readContinueAndPayLockedChapters() {
        signUp();
        ComicDetailActivity a = detail(6);
        assertEquals("Start reading", text(a, R.id.tv_read));
        a.findViewById(R.id.tv_read).performClick();
        // With no history, the read button opens the first chapter, 6001.
        assertEquals(6001, nextStartedActivity(10000).getLongExtra("chapterId", 0));
        // a free row opens the reader, which shows the pages and saves the history
        row(a.findViewById(R.id.chapter_recyclerview), 3).findViewById(R.id.tv).performClick();
        // The detail rows run newest first from 6030, so row 3 is 6030 - 3 = 6027.
        Intent read = nextStartedActivity(10000);
        assertEquals(6027, read.getLongExtra("chapterId", 0));
        ComicReadActivity reader = start(ComicReadActivity.class, read);
        RecyclerView pages = reader.findViewById(R.id.recyclerview);
        // At least three pages and the chapter title mean the reader loaded the chapter, which
        // also saves it as history.
        idleUntil(() -> pages.getAdapter().getItemCount() >= 3 && text(reader, R.id.tv_title).equals("Chapter 27"), 10000);

        ComicDetailActivity b = detail(6);
        // A new detail screen now offers to continue, and it opens the chapter just read.
        idleUntil(() -> text(b, R.id.tv_read).equals("Continue reading"), 10000);
        b.findViewById(R.id.tv_read).performClick();
        assertEquals(6027, nextStartedActivity(10000).getLongExtra("chapterId", 0));

        // the newest three chapters cost 8: the first is paid from the bonus of 10
        RecyclerView chapters = b.findViewById(R.id.chapter_recyclerview);
        View locked = row(chapters, 0);
        // Row 0 is chapter 6030, one of the three locked chapters; row 3, chapter 6027, is free.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.fl_lock).getVisibility());
        assertEquals(View.GONE, row(chapters, 3).findViewById(R.id.fl_lock).getVisibility());
        locked.findViewById(R.id.tv).performClick();
        Intent paid = nextStartedActivity(10000);
        // The bonus of 10 covers the cost of 8, so the tap pays and opens the reader at once,
        // leaving 2.
        assertEquals(b.getString(R.string.comic_read_cost_success, "8"), ShadowToast.getTextOfLatestToast());
        long paidId = paid.getLongExtra("chapterId", 0);
        ComicReadActivity unlocked = start(ComicReadActivity.class, paid);
        idleUntil(() -> ((RecyclerView) unlocked.findViewById(R.id.recyclerview)).getAdapter().getItemCount() >= 3, 10000);
        // too little score left: the purchase reminder
        row(chapters, 1).findViewById(R.id.tv).performClick();
        // Row 1, chapter 6029, also costs 8, which is more than the 2 left, so the purchase
        // reminder shows instead.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PurchaseRemindDialog, 10000);
        // a locked chapter nobody paid is refused by the server
        ComicReadActivity refused = start(ComicReadActivity.class, new Intent().putExtra("comicId", 6L)
                .putExtra("chapterId", paidId - 1));
        // The chapter one below the paid one is still locked and unpaid, so the reader's load
        // fails.
        idleUntil(() -> text(refused, R.id.tv_state).equals("Loading failed"), 10000);
    }

    @Test
    public void chapterListReadsBuysAndHighlights() {
        guest();
        // Reading chapter 6005 as a guest records it as history for the highlight checked below.
        ComicReadActivity reader = start(ComicReadActivity.class, new Intent().putExtra("comicId", 6L)
                .putExtra("chapterId", 6005L));
        idleUntil(() -> text(reader, R.id.tv_title).equals("Chapter 5"), 10000);
        ChaptersActivity a = start(ChaptersActivity.class, new Intent().putExtra("comicId", 6L)
                .putExtra("count", 30).putExtra("cost", true).putExtra("title", "Night Shift 1"));
        RecyclerView list = ((PullToRefreshRecyclerView) a.findViewById(R.id.recyclerview)).getRefreshableView();
        // This list runs oldest first: row 0 is 6001 and row 29 is 6030, so row 4 is 6005.
        idleUntil(() -> list.getAdapter().getItemCount() == 30, 10000);
        int primary = a.getResources().getColor(R.color.colorPrimary);
        // The last-read chapter is drawn in the primary colour, and its neighbour is not.
        assertEquals(primary, ((TextView) row(list, 4).findViewById(R.id.tv)).getCurrentTextColor());
        assertFalse(primary == ((TextView) row(list, 3).findViewById(R.id.tv)).getCurrentTextColor());
        row(list, 0).findViewById(R.id.tv).performClick();
        assertEquals(6001, nextStartedActivity(10000).getLongExtra("chapterId", 0));
        View locked = row(list, 29);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.fl_lock).getVisibility());
        locked.findViewById(R.id.tv).performClick();
        // A guest tapping a locked chapter is sent to login. After signUp, the same tap pays from
        // the new bonus and opens 6030, and that row view hides its lock.
        started(LoginActivity.class);
        signUp();
        locked.findViewById(R.id.tv).performClick();
        assertEquals(6030, nextStartedActivity(10000).getLongExtra("chapterId", 0));
        assertEquals(View.GONE, locked.findViewById(R.id.fl_lock).getVisibility());
        // a longer comic comes a page of 60 at a time
        PullToRefreshRecyclerView paged = start(ChaptersActivity.class, new Intent().putExtra("comicId", 10L)
                .putExtra("count", 75)).findViewById(R.id.recyclerview);
        // The first page stops at 60 of the 75 chapters, and scrolling loads the remaining 15.
        idleUntil(() -> paged.getRefreshableView().getAdapter().getItemCount() == 60, 10000);
        HomeTabsTest.scrollUntil(paged, () -> paged.getRefreshableView().getAdapter().getItemCount() == 75);
    }
}
