/*
 * Robolectric tests drive the earning and purchase screens and check each result twice: once on
 * screen and once against the server's or the local database's record. The static helpers from
 * AccountTest sign a user in, open activities, click views and read text and toasts. serverBonus
 * reads the balance the server holds for a user's token, so a cached local User can't hide a
 * missing credit. The billing paid flag is the one shared state a test changes, and the @After
 * hook puts it back to unpaid.
 */
package com.oblalor.manga.account;

import static com.oblalor.manga.account.AccountTest.click;
import static com.oblalor.manga.account.AccountTest.open;
import static com.oblalor.manga.account.AccountTest.serverUser;
import static com.oblalor.manga.account.AccountTest.signedIn;
import static com.oblalor.manga.account.AccountTest.text;
import static com.oblalor.manga.account.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vending.billing.Billing;
import com.oblalor.manga.R;
import com.oblalor.manga.ServerTest;
import com.oblalor.manga.dialogs.CloseAdDialog;
import com.oblalor.manga.dialogs.PurchaseRemindDialog;
import com.oblalor.manga.ui.LoginActivity;
import com.oblalor.manga.ui.PurchaseDialogActivity;
import com.oblalor.manga.ui.UploadActivity;
import com.oblalor.manga.ui.ZenyDespActivity;
import com.oblalor.manga.ui.ZenyEarnActivity;
import com.oblalor.manga.utils.ShareUrls;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.DatabaseManager;
import com.oblalor.network.entity.OrderEntity;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.PurchaseListener;

/** Earning (check-in, missions, reward video, balance) and purchase (reminders). */
public class EarningTest extends ServerTest {

    /**
     * Runs after every test because paidPurchaseIsSentKeptAndListed turns paid billing on. If it
     * stayed on, unpaidPurchaseGrantsNothing would see billing succeed, depending on the order the
     * tests run in.
     */
    @After
    public void unpaid() {
        Billing.setPaidForTest(false);
    }

    /**
     * Reads the bonus from the server's JSON view of the user with this token, not from the User
     * object held by the test.
     */
    private static int serverBonus(User u) {
        return serverUser(u.getToken()).get("bonus").getAsInt();
    }

    /**
     * Returns the class name of the next activity the code under test launched, passing a 10000 ms
     * limit to nextStartedActivity.
     */
    private static String started() {
        return nextStartedActivity(10000).getComponent().getClassName();
    }

    // ---------------------------------------------------------------- earning

    @Test
    public void checkInOncePerDay() {
        User u = signedIn(true);
        ZenyEarnActivity a = open(ZenyEarnActivity.class, null);
        // A signed-in user sees all four ways to earn.
        for (int id : new int[]{R.id.btn_checkin, R.id.btn_video, R.id.btn_invite, R.id.btn_upload}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        // The balance text starts from the bonus the User object held at sign-in, and the later
        // checks use that as the baseline.
        assertEquals(a.getString(R.string.zeny_balance, u.getBonus()), text(a, R.id.tv_zeny));
        click(a, R.id.btn_checkin);
        // The check-in reward arrives as a dialog only after the server answers, so the test waits
        // for it instead of asserting straight after the click.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Zeny+5", ((android.widget.TextView) d.findViewById(R.id.tv_zeny)).getText().toString());
        // Example: a baseline of 10 must read as the balance string for 15 after one check-in.
        idleUntil(() -> text(a, R.id.tv_zeny).equals(a.getString(R.string.zeny_balance, u.getBonus() + 5)), 10000);
        // A second tap on the same day must be refused with the checked-in toast and must not
        // credit again. The server bonus below confirms this: it is still the baseline plus 5, not
        // plus 10.
        click(a, R.id.btn_checkin);
        idleUntil(() -> a.getString(R.string.earn_checked_in).equals(toast()), 10000);
        assertEquals(u.getBonus() + 5, serverBonus(u));
        // A freshly opened balance screen shows the same total, so the new value is stored and not
        // held only by the earning screen.
        assertEquals(a.getString(R.string.zeny_balance, u.getBonus() + 5),
                text(open(ZenyDespActivity.class, null), R.id.tv_zeny));
    }

    @Test
    public void rewardVideoNeedsLoginThenAddsZeny() {
        ZenyEarnActivity guest = open(ZenyEarnActivity.class, null);
        // As a guest, the video button routes to login instead of playing anything.
        click(guest, R.id.btn_video);
        assertEquals(LoginActivity.class.getName(), started());

        User u = signedIn(true);
        ZenyEarnActivity a = open(ZenyEarnActivity.class, null);
        click(a, R.id.btn_video);
        idleUntil(() -> a.getString(R.string.watch_video_success).equals(toast()), 10000);
        // The server credits 10 per video.
        assertEquals(u.getBonus() + 10, serverBonus(u));
        // The locally stored user catches up asynchronously, so it is polled instead of read once.
        idleUntil(() -> UserManager.getUser().getBonus() == u.getBonus() + 10, 10000);
    }

    // ---------------------------------------------------------------- purchase

    /** A row of the list in the given PullToRefreshRecyclerView, laid out; checks the row count. */
    private static View row(View parent, int count, int position) {
        RecyclerView list = ((PullToRefreshRecyclerView) parent.findViewById(R.id.recyclerview)).getRefreshableView();
        // Both measure specs are 0, which is MeasureSpec.UNSPECIFIED, and the explicit 480 by 800
        // layout then creates the child views. getChildAt indexes laid-out children, so it matches
        // the adapter position only while the list is unscrolled and the wanted row fits in 800
        // px.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(count, list.getAdapter().getItemCount());
        return list.getChildAt(position);
    }

    @Test
    public void unpaidPurchaseGrantsNothing() {
        PurchaseDialogActivity a = open(PurchaseDialogActivity.class, null);
        // Tapping the first of the three product rows with billing unpaid must fail with the
        // billing reason in the log and must store no order.
        row(a.getWindow().getDecorView(), 3, 0).performClick();
        assertEquals(a.getString(R.string.purchase_failed, "billing unavailable: not paid"), text(a, R.id.tv_log));
        assertTrue(DatabaseManager.getInstance().getOrderDao().loadAll().isEmpty());
    }

    @Test
    public void paidPurchaseIsSentKeptAndListed() {
        OrderEntity unsent = new OrderEntity(); // a paid order whose sending failed earlier
        unsent.setProduct_id(1);
        // nanoTime keeps this order id distinct from ids that other runs left in the database.
        unsent.setOrder_id("order-unsent" + System.nanoTime());
        unsent.setVerify("v");
        // insert returns the new row id, and setting it back makes the entity match the stored
        // row.
        unsent.setId(DatabaseManager.getInstance().getOrderDao().insert(unsent));
        Billing.setPaidForTest(true);
        PurchaseDialogActivity a = open(PurchaseDialogActivity.class, null);
        // Row 1 is the second product, whose id is 2. Its new order is expected first in loadAll,
        // so get(0) is the new order and get(1) is the pre-inserted one.
        row(a.getWindow().getDecorView(), 3, 1).performClick();
        List<OrderEntity> orders = DatabaseManager.getInstance().getOrderDao().loadAll();
        assertEquals(2, orders.size());
        assertEquals(2, orders.get(0).getProduct_id());
        String orderId = orders.get(0).getOrder_id();
        idleUntil(() -> text(a, R.id.tv_log).equals(a.getString(R.string.purchase_done, orderId)), 10000);
        // Status 1 marks an order the server accepted; at this point the older order is still
        // unsent.
        assertEquals(1, DatabaseManager.getInstance().getOrderDao().loadAll().get(0).getStatus());
        click(a, R.id.iv_history);
        // The history list holds both orders. Tapping row 1, the older unsent order, sends it
        // again; its status then turns 1 and the log names its id.
        row(a.findViewById(R.id.fl_orders), 2, 1).performClick();
        idleUntil(() -> DatabaseManager.getInstance().getOrderDao().loadAll().get(1).getStatus() == 1, 10000);
        assertEquals(a.getString(R.string.purchase_done, unsent.getOrder_id()), text(a, R.id.tv_log));
    }

    @Test
    public void reminderButtonsReachTheirTargets() {
        ZenyEarnActivity host = open(ZenyEarnActivity.class, null);
        // The listener calls showRewardVideo on the host, so the reminder's video button goes the
        // same way as the earning screen's.
        PurchaseRemindDialog d = new PurchaseRemindDialog(host).setListener(new PurchaseListener() {
            @Override
            public void onConfirm() {
                host.showRewardVideo();
            }
        });
        d.show();
        // Invite copies the invite link to the clipboard instead of starting an activity, so it is
        // checked apart from the loop.
        d.findViewById(R.id.btn_invite).performClick();
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ShareUrls.getInviteUrl(host), cm.getText().toString());
        // buttons and targets pair by index. Check-in and daily lead back to the earning screen,
        // and video is expected to reach login, the guest path of the reward video.
        int[] buttons = {R.id.btn_checkin, R.id.btn_daily, R.id.btn_upload, R.id.btn_video, R.id.btn_donate};
        String[] targets = {ZenyEarnActivity.class.getName(), ZenyEarnActivity.class.getName(),
                UploadActivity.class.getName(), LoginActivity.class.getName(), PurchaseDialogActivity.class.getName()};
        for (int i = 0; i < buttons.length; i++) {
            d.findViewById(buttons[i]).performClick();
            assertEquals(targets[i], started());
        }
        // After the clicks, the reminder dialog is no longer showing.
        assertTrue(!d.isShowing());

        CloseAdDialog close = new CloseAdDialog(host);
        close.show();
        // The ad-close dialog's donate button goes to the purchase screen and closes the dialog.
        close.findViewById(R.id.btn_donate).performClick();
        assertEquals(PurchaseDialogActivity.class.getName(), started());
        assertTrue(!close.isShowing());
    }
}
