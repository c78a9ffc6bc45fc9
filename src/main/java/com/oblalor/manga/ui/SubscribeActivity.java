/*
 * Shows the user's subscriptions in a ViewPager of LibrarySubscribeFragment pages: one for all
 * ages and, unless SettingsPrefs.isReaderWide() is true, a second for adults only. initView builds
 * both fragments and fills the LibraryPagerAdapter. It then wires a MagicIndicator whose
 * CommonNavigator reads its tab count and titles from that same adapter, so the tab strip matches
 * the pages. The starting page comes from the "p" extra that start() puts in the launch Intent.
 * Each later page change requests the matching subscription list and posts a
 * SubscribeUpdateCountEvent carrying the same adult flag.
 */
package com.oblalor.manga.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.LibraryPagerAdapter;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.event.SubscribeUpdateCountEvent;
import com.oblalor.manga.fragments.library.LibrarySubscribeFragment;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.manga.utils.StatusBarUtils;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.utils.RetryHandler;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;
import unnamed.ApiResult;
import unnamed.ColorTransitionPagerTitleView;
import unnamed.CommonNavigator;
import unnamed.CommonNavigatorAdapter;
import unnamed.IPagerIndicator;
import unnamed.IPagerTitleView;
import unnamed.LinePagerIndicator;
import unnamed.UIUtil;

public class SubscribeActivity extends RewardVideoActivity {
    @BindView(R.id.action_delete)
    ImageView mActionDelete;
    @BindView(R.id.action_local_transfer)
    ImageView mActionLocalTransfer;
    @BindView(R.id.action_mission)
    ImageView mActionMission;
    @BindView(R.id.action_upload)
    ImageView mActionUpload;
    @BindView(R.id.fl_back)
    FrameLayout mFlBack;
    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    /**
     * Holds one or two pages depending on the reader setting; the navigator callbacks below read
     * count and titles from it, so it must be filled before the navigator is attached.
     */
    LibraryPagerAdapter pagerAdapter;
    private LibrarySubscribeFragment allAgesFragment;
    private LibrarySubscribeFragment adultsFragment;
    /**
     * Page index requested by the caller, 0 when the Intent carries no "p" extra.
     */
    private int startTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_subs);
        // Must follow setContentView, because the bound views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
        StatusBarUtils.setLightMode(this, true);
        initView();
    }

    private void initView() {
        // Same key that start() writes.
        startTab = getIntent().getIntExtra("p", 0);
        allAgesFragment = new LibrarySubscribeFragment();
        adultsFragment = new LibrarySubscribeFragment();
        Bundle aBundle = new Bundle();
        // The "harmony" value, 0 here and 1 below, is the only difference between the two fragment
        // instances.
        aBundle.putInt("harmony", 0);
        Bundle adBundle = new Bundle();
        adBundle.putInt("harmony", 1);
        allAgesFragment.setArguments(aBundle);
        adultsFragment.setArguments(adBundle);

        mFlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pagerAdapter = new LibraryPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(allAgesFragment, getString(R.string.all_ages));
        // When true, the adult fragment is never added, so the pager has a single page and the tab
        // indicator is hidden; adultsFragment is still constructed but never shown.
        if (SettingsPrefs.isReaderWide()) {
            mIndicator.setVisibility(View.GONE);
        } else {
            pagerAdapter.addFragment(adultsFragment, getString(R.string.adults_only));
        }
        mViewpager.setAdapter(pagerAdapter);
        // A limit of 3 is above the largest page count of 2, so both pages stay alive while
        // swiping.
        mViewpager.setOffscreenPageLimit(3);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        // getCount and getTitleView delegate to pagerAdapter, keeping tab count and titles in step
        // with the pages actually added.
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(SubscribeActivity.this.getResources().getColor(R.color.text_primary_light));
                simplePagerTitleView.setSelectedColor(SubscribeActivity.this.getResources().getColor(R.color.text_primary));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(pagerAdapter.getPageTitle(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index is captured per title, so tapping the second tab moves the pager
                        // to page 1.
                        mViewpager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 23));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setColors(SubscribeActivity.this.getResources().getColor(R.color.text_primary));
                return indicator;
            }
        });

        mIndicator.setNavigator(navigator);
        // Forwards the pager's scroll and selection to the indicator so the line follows swipes.
        ViewPagerHelper.bind(mIndicator, mViewpager);
        // Runs before the page listener is added, so this initial selection does not trigger
        // loadSubscribeList or post an event. ViewPager clamps an out-of-range index: with a
        // single page, a requested tab of 1 lands on page 0.
        mViewpager.setCurrentItem(startTab);

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 counts as the adult page; with one page only position
                // 0 occurs.
                if (position == 0) {
                    loadSubscribeList(false);
                    EventBus.getDefault().post(new SubscribeUpdateCountEvent(false));
                } else {
                    loadSubscribeList(true);
                    EventBus.getDefault().post(new SubscribeUpdateCountEvent(true));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadSubscribeList(final boolean isAdult) {
        // The adult flag becomes the numeric query value, so selecting page 1 leads to
        // getSubscribeList(1) and page 0 to getSubscribeList(0). Errors first go through
        // RetryHandler's retry logic before reaching the error consumer. The consumers are raw
        // types, so each accept casts its argument.
        ApiClient.getApi().getSubscribeList(isAdult ? 1 : 0)
                .retryWhen(new RetryHandler())
                .compose(SchedulerTransformers.ioMainTransformer())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onSuccess((ApiResult) o);
                    }

                    public void onSuccess(ApiResult result) throws Exception {
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Entry point for other screens; pageIndex is stored under "p" and read back in initView as
     * the starting tab.
     */
    public static void start(Context context, int pageIndex) {
        Intent starter = new Intent(context, SubscribeActivity.class);
        starter.putExtra("p", pageIndex);
        context.startActivity(starter);
    }
}
