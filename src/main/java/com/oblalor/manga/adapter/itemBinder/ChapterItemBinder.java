/*
 * Binds ChapterInfo items of a multitype RecyclerView list to chapter rows. Each row shows the
 * chapter name, a lock badge with its score cost when ChapterUtils.isLocked says so, a light-blue
 * name for downloaded chapters and a yellow stroke on the last-read chapter. Read history arrives
 * through loadHistory and is kept in readHistory, so rows bound before it comes back get no
 * highlight. Tapping an unlocked chapter opens the reader. Tapping a locked one runs purchase,
 * which buys it, hides the badge, posts a ScoreCostEvent and opens the reader, or offers a reward
 * video when the buy is refused.
 */
package com.oblalor.manga.adapter.itemBinder;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblalor.manga.R;
import com.oblalor.manga.base.BaseFragment;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.dialogs.PurchaseRemindDialog;
import com.oblalor.manga.event.ScoreCostEvent;
import com.oblalor.manga.ui.ComicReadActivity;
import com.oblalor.manga.ui.LoginActivity;
import com.oblalor.manga.utils.ChapterUtils;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.HistoryManager;
import com.oblalor.network.LocalChapterManager;
import com.oblalor.network.entity.ChapterInfo;
import com.oblalor.network.entity.ComicReadHistoryInfo;
import com.oblalor.network.entity.MessageResponse;
import com.oblalor.network.entity.UserActionEntity;
import com.oblalor.network.user.UserManager;
import com.oblalor.network.utils.ErrorUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

import me.drakeet.multitype.ItemViewBinder;

import io.reactivex.functions.Consumer;
import unnamed.PurchaseListener;
import unnamed.ReadHistoryCallback;

public class ChapterItemBinder extends ItemViewBinder<ChapterInfo, ChapterItemBinder.VH> {

    /**
     * Null until the loadHistory callback fires; while null, no row gets the last-read highlight.
     */
    private ComicReadHistoryInfo readHistory;
    private RewardVideoActivity activity;
    /**
     * The constructor stores the same object here and in activity; activity also picks the dispose
     * scope.
     */
    private RewardVideoActivity context;
    private BaseFragment fragment;
    /**
     * Read at bind time for the badge and again at click time to choose between buying and
     * reading.
     */
    private boolean lockEnabled=false;

    public ChapterItemBinder(RewardVideoActivity context,boolean lockEnabled) {
        this.activity = context;
        this.context = context;
        this.lockEnabled=lockEnabled;
    }

    /**
     * Disposes a subscription at ON_DESTROY of the host activity, using fragment only when
     * activity is null.
     */
    protected <C> AutoDisposeConverter<C> autoDisposeConverter() {
        if (activity != null) {
            return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY));
        } else {
            return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(fragment, Lifecycle.Event.ON_DESTROY));
        }
    }

    public void loadHistory(long bookId, final ReadHistoryCallback callback) {
        HistoryManager.getReadHistory(bookId, new ReadHistoryCallback() {
            @Override
            public void onReadHistory(ComicReadHistoryInfo history) {
                // Stored before the caller is told, so a list refresh inside the callback already
                // draws the highlight.
                readHistory = history;
                callback.onReadHistory(history);
            }
        });
    }

    /**
     * Click handling sees the new value at once, but badges change only when rows are bound again.
     */
    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new VH(layoutInflater.inflate(R.layout.comic_episode_item, viewGroup, false));
    }

    /**
     * Shared by every row: set before a buy request and cleared in both callbacks, so taps on any
     * row are ignored while one buy is pending.
     */
    private boolean purchasing = false;

    @Override
    protected void onBindViewHolder(@NonNull final VH vh, @NonNull final ChapterInfo chapter) {
        vh.mTv.setText(chapter.getChapter_name());
        // Local record for this chapter id; null when the chapter is not stored locally.
        ChapterInfo chapterInfo = LocalChapterManager.getInstance().getChapterInfo(chapter.getId());
        // Recycled holders may still show another chapter's colors, so the defaults are reset
        // before any case is applied.
        vh.mTv.setTextColor(context.getResources().getColor(R.color.text_black_8e));
        vh.mRl.setBackgroundResource(R.drawable.grey_stroke);

        if (ChapterUtils.isLocked(lockEnabled,chapter)) {
            vh.mFlLock.setVisibility(View.VISIBLE);
            // Appending to "" turns the cost into text, e.g. a cost of 30 shows "30".
            vh.mTvLock.setText(chapter.getCost_score() + "");
        } else {
            vh.mFlLock.setVisibility(View.GONE);
        }
        // Runs after the default stroke above and overrides it; the read-history block below puts
        // a stroke back on mRl only for the last-read chapter.
        if (chapterInfo != null && chapterInfo.getLocalState() == ChapterInfo.LOCAL_DOWNLOADED) {
            vh.mTv.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
            vh.mRl.setBackground(null);
        } else {
            vh.mTv.setBackgroundColor(context.getResources().getColor(R.color.white));
            vh.mRl.setBackgroundResource(R.drawable.grey_stroke);
        }
        // With no history the text color stays the default set above.
        if (readHistory != null ) {
            // highlight the chapter last read
            if(readHistory.getChapter_id() == chapter.getId()){
                vh.mTv.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                vh.mRl.setBackgroundResource(R.drawable.yellow_stroke);
            }else{
                vh.mTv.setTextColor(context.getResources().getColor(R.color.text_black_8e));
            }
        }
        vh.mTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChapterUtils.isLocked(lockEnabled,chapter)) {
                    purchase(vh,chapter);
                } else {
                    ComicReadActivity.start(context, chapter.getBook_id(), chapter.getId());
                }
            }
        });
    }

    private void purchase(final VH vh, @NonNull final ChapterInfo chapter) {
        // A tap during a pending buy does nothing.
        if (purchasing) {
            return;
        }
        // Without a user it opens login and leaves purchasing false, so a later tap tries again.
        if (UserManager.getUser() == null) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        purchasing = true;
        // The request is tied to the host's lifecycle, so neither callback runs after ON_DESTROY.
        ChapterUtils.buy(chapter.getId()).as(autoDisposeConverter()).subscribe(new Consumer<MessageResponse>() {
            @Override
            public void accept(MessageResponse response) throws Exception {
                purchasing = false;
                // Code 0 means the buy went through; any other code shows the dialog whose confirm
                // starts a reward video on the activity.
                if (response.getCode() == 0) {
                    ToastUtils.show(String.format(context.getString(R.string.comic_read_cost_success),response.getCount_cost_score()));
                    // The in-memory chapter gets a non-null user action log, and the badge on this
                    // holder is hidden directly rather than by rebinding.
                    chapter.setUser_action_log(new UserActionEntity());
                    vh.mFlLock.setVisibility(View.GONE);
                    // The event carries the book id and a one-element list holding this chapter
                    // id.
                    EventBus.getDefault().post(new ScoreCostEvent(chapter.getBook_id(), Arrays.asList(chapter.getId())));
                    ComicReadActivity.start(context, chapter.getBook_id(), chapter.getId());
                } else {
                    new PurchaseRemindDialog(context).setListener(new PurchaseListener() {
                        @Override
                        public void onConfirm() {
                            context.showRewardVideo();
                        }
                    }).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                purchasing = false;
                // The raw message is shown first; a second toast or the dialog may follow
                // depending on the error code.
                ToastUtils.show(throwable.getMessage());
                int errorCode = ErrorUtils.getErrorCode(throwable);
                // A missing HTTP answer adds a network-failed toast, error code 5 shows the same
                // reward-video dialog as a non-zero response, and any other code shows only the
                // message.
                if (errorCode == ErrorUtils.NO_HTTP_ANSWER) {
                    ToastUtils.show(context.getString(R.string.network_failed));
                } else if (errorCode == 5) {
                    new PurchaseRemindDialog(context).setListener(new PurchaseListener() {
                        @Override
                        public void onConfirm() {
                            context.showRewardVideo();
                        }
                    }).show();

                }

            }
        });
    }

    /**
     * Holds the eight views of one row; ButterKnife fills them when the holder is built.
     */
    class VH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv)
        TextView mTv;
        @BindView(R.id.tv_new)
        TextView mTvNew;
        @BindView(R.id.iv_local)
        ImageView mIvLocal;
        @BindView(R.id.fl_new)
        FrameLayout mFlNew;
        @BindView(R.id.rootview)
        RelativeLayout mRootview;
        @BindView(R.id.rl)
        RelativeLayout mRl;
        @BindView(R.id.tv_lock)
        TextView mTvLock;
        @BindView(R.id.fl_lock)
        FrameLayout mFlLock;

        public VH(View itemView) {
            super(itemView);
            // Binding goes through ChapterItemBinder$VH_ViewBinding, which throws if any required
            // id is missing from the inflated layout.
            ButterKnife.bind(this, itemView);
        }
    }
}
