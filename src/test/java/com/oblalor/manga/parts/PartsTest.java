/*
 * Tests parts used outside the main screens: dialogs and fragments hosted by a bare
 * AppCompatActivity, the push services, and the order history of PurchaseDialogActivity. setApi
 * swaps ApiClient's static service field by reflection, letting a test wrap the real ApiService in
 * a recording proxy. The @After method puts null back after every test. Push tests start
 * FCMMessageService with message extras and read back what NotificationManager holds, and opens()
 * follows a notification's content intent. The paging test compares the update grid with pages
 * fetched from the API directly.
 */
package com.oblalor.manga.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.oblalor.manga.R;
import com.oblalor.manga.ServerTest;
import com.oblalor.manga.dialogs.ChangeLanguageDialog;
import com.oblalor.manga.dialogs.CommentBottomDialog;
import com.oblalor.manga.dialogs.IssueDialog;
import com.oblalor.manga.fragments.ComicUpdateFragment;
import com.oblalor.manga.fragments.MessageFlowFragment;
import com.oblalor.manga.fragments.library.LibraryHistoryFragment;
import com.oblalor.manga.services.FCMMessageService;
import com.oblalor.manga.services.FCMTokenService;
import com.oblalor.manga.ui.MainActivity;
import com.oblalor.manga.ui.PurchaseDialogActivity;
import com.oblalor.manga.ui.SubscribeActivity;
import com.oblalor.manga.ui.WebviewActivity;
import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.PreferenceUtils;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.ApiService;
import com.oblalor.network.DatabaseManager;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.entity.CommentEntity;
import com.oblalor.network.entity.OrderEntity;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Flowable;
import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import unnamed.ApiClient;
import unnamed.CommentListener;

/** Dialogs, push and hosted fragments. */
public class PartsTest extends ServerTest {

    static AppCompatActivity host() {
        // A plain AppCompatActivity with no layout of its own serves as the context for dialogs
        // and as a fragment container.
        return screen(AppCompatActivity.class, null).get();
    }

    static AppCompatActivity host(Fragment f) {
        AppCompatActivity a = host();
        // commitNow adds the fragment synchronously into the content frame, so its view exists as
        // soon as host returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    static List<?> items(RecyclerView list) {
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    static View row(RecyclerView list, int position) {
        // measure(0, 0) passes UNSPECIFIED specs; the layout then gives a 480-wide, 100000-tall
        // area so the rows of these short lists all get holders.
        list.measure(0, 0);
        list.layout(0, 0, 480, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @After
    public void realApi() throws Exception {
        // Runs after every test and puts null into ApiClient's service field, so a proxy installed
        // by one test does not carry over into the next.
        setApi(null);
    }

    static void setApi(ApiService api) throws Exception {
        // Reflection on the private "service" field; set() gets null as its target because the
        // field is static.
        Field f = ApiClient.class.getDeclaredField("service");
        f.setAccessible(true);
        f.set(null, api);
    }

    // ---------------------------------------------------------------- dialogs

    static void click(Dialog d, int... ids) {
        // The dialog is shown first so its views are inflated, then each id is clicked in order,
        // letting one call play a sequence of choices that ends in a confirm.
        d.show();
        for (int id : ids) d.findViewById(id).performClick();
    }

    @Test
    public void languageDialogSavesClearsAndRestarts() {
        AppCompatActivity a = host();
        int[] heard = {0};
        // English, the default, is toggled off
        ChangeLanguageDialog d = new ChangeLanguageDialog(a).setListener(() -> heard[0]++);
        // Starting from English, tapping Korean, English and Japanese leaves Korean and Japanese,
        // stored joined by underscores; the listener runs once on confirm and the dialog closes.
        click(d, R.id.ll_korean, R.id.ll_english, R.id.ll_japanese, R.id.btn_confirm);
        assertEquals("Korean_Japanese", SettingsPrefs.getComicLanguages());
        assertEquals(1, heard[0]);
        assertFalse(d.isShowing());
        // a new dialog starts from the stored choice; "all" clears it
        click(new ChangeLanguageDialog(a), R.id.ll_english, R.id.btn_confirm);
        // The new dialog begins from Korean_Japanese, so tapping English appends it at the end.
        assertEquals("Korean_Japanese_English", SettingsPrefs.getComicLanguages());
        click(new ChangeLanguageDialog(a), R.id.ll_all_language, R.id.btn_confirm);
        assertEquals("", SettingsPrefs.getComicLanguages());

        // another UI language is stored and MainActivity restarted, without the listener
        int other = PreferenceUtils.getUiLanguage(a) == 2 ? 1 : 2;
        // Picks whichever of UI languages 1 and 2 is not current, so the change takes effect: with
        // 2 stored the test taps ll_ui_english for 1, otherwise ll_ui_china for 2.
        click(new ChangeLanguageDialog(a).setListener(() -> heard[0]++),
                other == 2 ? R.id.ll_ui_china : R.id.ll_ui_english, R.id.btn_confirm);
        assertEquals(other, PreferenceUtils.getUiLanguage(a));
        // A UI language change restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and heard stays
        // 1 because this path does not call the listener.
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(1, heard[0]);
    }

    @Test
    public void issueReportReachesServer() throws Exception {
        ApiService real = ApiClient.getApi();
        List<String> answered = new ArrayList<>();
        // The dynamic proxy forwards every ApiService call to the real one; for sendFeedback it
        // taps the returned Flowable, so the first argument is recorded only when the server
        // answers.
        setApi((ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class[]{ApiService.class},
                (p, m, args) -> {
                    Object r = m.invoke(real, args);
                    return m.getName().equals("sendFeedback")
                            ? ((Flowable<?>) r).doOnNext(x -> answered.add((String) args[0])) : r;
                }));
        AppCompatActivity a = host();
        IssueDialog d = new IssueDialog(a).setComicId(42);
        d.show();
        AppCompatSpinner spinner = d.findViewById(R.id.spinner);
        // Index 2 is selected; the idles around a forced measure and layout of the dialog's root
        // let the selection apply before OK is pressed.
        spinner.setSelection(2);
        idleUntil(() -> true, 100);
        spinner.getRootView().measure(0, 0);
        spinner.getRootView().layout(0, 0, 480, 800);
        idleUntil(() -> true, 100);
        ((EditText) d.findViewById(R.id.et_content)).setText("pages missing");
        d.findViewById(R.id.tv_ok).performClick();
        assertFalse(d.isShowing());
        // Dismissal and toast happen on OK, before any answer, which is why answered is awaited
        // separately.
        assertEquals("Your feedback has been submitted", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> !answered.isEmpty(), 10000);
        // The feedback text has three lines: "comicId:" with the id, the issue3 string for spinner
        // position 2, and the typed content.
        assertEquals("comicId:42\n" + a.getString(R.string.issue3) + "\npages missing", answered.get(0));
    }

    @Test
    public void commentDialogCopiesRepliesAndReports() {
        AppCompatActivity a = host();
        // The content has HTML tags and a trailing space, yet the clipboard must get "Great
        // chapter", so copying strips the tags and trims.
        CommentEntity comment = new Gson().fromJson("{\"content\":\"<b>Great</b> chapter \"}", CommentEntity.class);
        List<Object> heard = new ArrayList<>();
        CommentListener listener = new CommentListener() {
            @Override
            public void onReplyClick(CommentEntity entity) {
                heard.add(entity);
            }

            @Override
            public void onCopyClick() {
                heard.add("copy");
            }
        };
        CommentBottomDialog copy = new CommentBottomDialog(a, comment, listener);
        click(copy, R.id.tv_copy);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Great chapter", cm.getText().toString());
        assertEquals(a.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        assertFalse(copy.isShowing());
        CommentBottomDialog reply = new CommentBottomDialog(a, comment, listener);
        click(reply, R.id.tv_reply);
        // The listener heard the copy and then the reply with the comment entity, in that order.
        assertEquals(Arrays.asList("copy", comment), heard);
        assertFalse(reply.isShowing());
        // Report shows report_success and calls neither listener method, so heard still has 2
        // entries.
        click(new CommentBottomDialog(a, comment, listener), R.id.tv_report);
        assertEquals(a.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, heard.size());
    }

    // ---------------------------------------------------------------- push

    static NotificationManager nm() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static List<Notification> push(Intent extras) {
        // Builds the service with the extras as its intent and runs one start command; the result
        // is every notification posted so far, which is why the counts below add up across calls.
        Robolectric.buildService(FCMMessageService.class, extras).create().startCommand(0, 1);
        return shadowOf(nm()).getAllNotifications();
    }

    /** The intent that tapping the notification with this title opens. */
    static Intent opens(List<Notification> shown, String title) {
        for (Notification n : shown) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                // A matched notification must sit on an existing channel; its target intent is
                // read from the shadow of its content PendingIntent.
                assertTrue(nm().getNotificationChannel(n.getChannelId()) != null);
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + title);
    }

    @Test
    public void pushPostsNotificationsForItsTypes() {
        List<Notification> shown = push(new Intent().putExtra("type", "wikibook").putExtra("title", "New")
                .putExtra("body", "Chapter 9 is out"));
        assertEquals(1, shown.size());
        assertEquals(SubscribeActivity.class.getName(), opens(shown, "New").getComponent().getClassName());

        push(new Intent().putExtra("type", "url").putExtra("scheme", "http://example.test/news").putExtra("title", "News"));
        shown = push(new Intent().putExtra("type", "url").putExtra("scheme", "http://example.test/more").putExtra("title", "More"));
        // Both url pushes stay posted alongside the first, giving 3, and each keeps its own url.
        assertEquals(3, shown.size());
        assertEquals(WebviewActivity.class.getName(), opens(shown, "News").getComponent().getClassName());
        assertEquals("http://example.test/news", opens(shown, "News").getStringExtra("url"));
        assertEquals("http://example.test/more", opens(shown, "More").getStringExtra("url"));

        // other types and data-only messages post nothing
        assertEquals(3, push(new Intent().putExtra("type", "other").putExtra("title", "x")).size());
        // An unknown type, and a wikibook message with no title or body, add nothing, so the total
        // stays 3.
        assertEquals(3, push(new Intent().putExtra("type", "wikibook")).size());
    }

    @Test
    public void refreshedTokenIsKeptAndSent() throws Exception {
        String email = "t" + System.nanoTime() + "@test.io";
        User u = ApiClient.getApi().signUp(email, "secret1", "", "").blockingFirst();
        UserManager.saveUser(u);
        // Runs the token service once; the token from FirebaseInstanceId must then be stored under
        // "ft".
        Robolectric.buildService(FCMTokenService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, SettingsPrefs.getStringPref("ft"));
        Request me = new Request.Builder().url(AppConstant.getApiBaseUrl() + "user")
                .header("Authorization", "Bearer " + u.getToken()).build();
        OkHttpClient http = new OkHttpClient();
        // Polls the user endpoint until its JSON has pushToken set to that token; a request error
        // fails the test at once instead of being retried.
        idleUntil(() -> {
            try {
                return http.newCall(me).execute().body().string().contains("\"pushToken\":\"" + token + "\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
    }

    // ---------------------------------------------------------------- hosted fragments

    @Test
    public void updatesShowByUpdateTimeInPagesOf39() {
        ComicUpdateFragment f = new ComicUpdateFragment();
        host(f);
        PullToRefreshRecyclerView view = f.getView().findViewById(R.id.recyclerview);
        RecyclerView grid = view.getRefreshableView();
        List<?> comics = items(grid);
        String source = "0,1,3,5";
        // The sort "s_update_time desc" and sources "0,1,3,5" go straight to the API to get the
        // pages the fragment should show; the first must be full at 39 and the second short, so
        // paging stops after it.
        List<ComicInfo> first = ApiClient.getApi().getComics("s_update_time desc", 1, 39, null, source).blockingFirst();
        List<ComicInfo> second = ApiClient.getApi().getComics("s_update_time desc", 2, 39, null, source).blockingFirst();
        assertEquals(39, first.size());
        assertTrue(second.size() > 0 && second.size() < 39);
        idleUntil(() -> comics.size() == 39, 10000);
        for (int i = 0; i < 39; i++) assertEquals(first.get(i).getId(), ((ComicInfo) comics.get(i)).getId());
        // The grid needs a size before scrollBy can reach the end and trigger load-more.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // a failed load-more is asked for again by the next one
        offline(() -> grid.scrollBy(0, 1000000));
        // The first scroll to the bottom happens offline, so that load fails; child 2 of the view
        // is the loading footer, visible while the load runs and hidden after.
        View loadingMore = view.getChildAt(2);
        assertEquals(View.VISIBLE, loadingMore.getVisibility());
        idleUntil(() -> loadingMore.getVisibility() == View.GONE, 10000);
        // Scrolling up 10 and down again asks again; this time the load succeeds and appends the
        // second page after index 38.
        grid.scrollBy(0, -10);
        grid.scrollBy(0, 1000000);
        idleUntil(() -> comics.size() == 39 + second.size(), 10000);
        assertEquals(second.get(0).getId(), ((ComicInfo) comics.get(39)).getId());
        // the short page ends paging; a pull refresh starts again at page 1
        grid.scrollBy(0, -10);
        grid.scrollBy(0, 1000000);
        // After the short second page, another scroll to the bottom loads nothing, so the count
        // stays at 39 plus that page's size.
        idleUntil(() -> true, 500);
        assertEquals(39 + second.size(), comics.size());
        // A pull refresh replaces the list with page 1 again, back to 39 items.
        view.doPullRefresh(true, 0);
        idleUntil(() -> comics.size() == 39, 10000);
    }

    @Test
    public void messageFlowShowsFortyRowsOfTwoKinds() {
        MessageFlowFragment f = new MessageFlowFragment();
        host(f);
        RecyclerView list = f.getView().findViewById(R.id.recyclerview);
        // The message flow holds 40 items whose view type follows position parity: 0 and 38 share
        // one type, 1 and 39 the other.
        assertEquals(40, list.getAdapter().getItemCount());
        int even = list.getAdapter().getItemViewType(0);
        int odd = list.getAdapter().getItemViewType(1);
        assertTrue(even != odd);
        assertEquals(even, list.getAdapter().getItemViewType(38));
        assertEquals(odd, list.getAdapter().getItemViewType(39));
        assertTrue(row(list, 0) != null && row(list, 1) != null);
    }

    @Test
    public void storedOrdersAreListedAndResentOnTap() {
        DatabaseManager.OrderDao dao = DatabaseManager.getInstance().getOrderDao();
        // System.nanoTime() keeps order ids distinct from earlier runs on the same database; i = 0
        // gets status 1 and i = 1 gets status 0.
        String[] ids = {"GPA.sent-" + System.nanoTime(), "GPA.unsent-" + System.nanoTime()};
        for (int i = 0; i < 2; i++) {
            OrderEntity o = new OrderEntity();
            o.setProduct_id(i + 1);
            o.setOrder_id(ids[i]);
            o.setVerify("token" + i);
            o.setStatus(1 - i);
            dao.insert(o);
        }
        PurchaseDialogActivity a = screen(PurchaseDialogActivity.class, null).get();
        a.findViewById(R.id.iv_history).performClick();
        idleUntil(() -> a.findViewById(R.id.fl_orders).findViewById(R.id.recyclerview) != null, 5000);
        RecyclerView list = ((PullToRefreshRecyclerView) a.findViewById(R.id.fl_orders)
                .findViewById(R.id.recyclerview)).getRefreshableView();
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 must be the status-0 order, the second one inserted.
        View unsent = row(list, 0);
        assertEquals(ids[1], ((TextView) unsent.findViewById(R.id.tv_order_id)).getText().toString());
        unsent.performClick();
        TextView log = a.findViewById(R.id.tv_log);
        // Tapping that row resends it; the log must read purchase_done with its id, and
        // loadAll().get(0) must then have status 1.
        idleUntil(() -> log.getText().toString().equals(a.getString(R.string.purchase_done, ids[1])), 10000);
        assertEquals(1, dao.loadAll().get(0).getStatus());
    }

    @Test
    public void emptyHistoryShowsTheEmptyView() {
        LibraryHistoryFragment f = new LibraryHistoryFragment();
        host(f);
        PullToRefreshRecyclerView list = f.getView().findViewById(R.id.recyclerview);
        // Child 1 of the pull-to-refresh view is its empty view, which must show empty_history
        // when no history is stored.
        View empty = list.getChildAt(1);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE, 10000);
        assertEquals(f.getString(R.string.empty_history),
                ((TextView) empty.findViewById(R.id.tv_empty_text)).getText().toString());
    }
}
