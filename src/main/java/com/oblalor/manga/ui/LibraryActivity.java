/*
 * Hosts a three-page library screen (downloads, local comics, history) in a ViewPager with a
 * MagicIndicator tab strip, and changes a row of header action icons to match the page shown. The
 * three fragments are kept in fields, so the page-change listener and the click handler ask the
 * same instances that the pager shows for their edit mode. start() passes the opening tab in the
 * "p" extra, and setupViews() reads it back. The delete button toggles edit mode on whichever page
 * is current, and updateDeleteIcon() keeps its image in step with that page.
 */
package com.oblalor.manga.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.LibraryPagerAdapter;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.dialogs.ScanDialog;
import com.oblalor.manga.fragments.TransferComicFragment;
import com.oblalor.manga.fragments.library.LibraryHistoryFragment;
import com.oblalor.manga.fragments.library.LibraryLocalFragment;
import com.oblalor.manga.utils.StatusBarUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import unnamed.ColorTransitionPagerTitleView;
import unnamed.CommonNavigator;
import unnamed.CommonNavigatorAdapter;
import unnamed.IPagerIndicator;
import unnamed.IPagerTitleView;
import unnamed.LinePagerIndicator;
import unnamed.UIUtil;

/**
 * Screen state is the bound views plus the fragment fields, which setupViews() sets once per
 * onCreate.
 */
public class LibraryActivity extends RewardVideoActivity{

    @BindView(R.id.fl_back)
    FrameLayout mFlBack;
    @BindView(R.id.action_upload)
    ImageView mActionUpload;
    @BindView(R.id.action_local_transfer)
    ImageView mActionLocalTransfer;
    @BindView(R.id.action_mission)
    ImageView mActionMission;
    @BindView(R.id.action_delete)
    ImageView mActionDelete;
    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lib);
        // Binding needs the layout already inflated, and setupViews() needs the bound fields, so
        // setContentView, bind and setupViews must run in this order.
        ButterKnife.bind(this);
        StatusBarUtils.setLightMode(this, true);
        setupViews();
    }

    /**
     * Tab index taken from the "p" extra; it is 0 (downloads) when the extra is absent.
     */
    private int initialPage;
    private LibraryLocalFragment localFragment;
    private TransferComicFragment transferFragment;
    private LibraryHistoryFragment historyFragment;
    LibraryPagerAdapter pagerAdapter;

    private void setupViews() {
        initialPage = getIntent().getIntExtra("p", 0);
        localFragment = new LibraryLocalFragment();
        transferFragment = new TransferComicFragment();
        historyFragment = new LibraryHistoryFragment();

        pagerAdapter = new LibraryPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(localFragment, getString(R.string.library_tab_downloads));
        pagerAdapter.addFragment(transferFragment, getString(R.string.main_localcomic));
        pagerAdapter.addFragment(historyFragment, getString(R.string.main_history));
        mViewpager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every fragment attached, so switching tabs does not
        // destroy and rebuild the other pages.
        mViewpager.setOffscreenPageLimit(3);

        // Each page shows its own set of actions, and the delete icon is reset from the selected
        // page's edit mode because edit mode is kept per fragment. For example, after entering
        // edit mode on downloads and swiping to history, the plain delete icon shows again unless
        // history is also editing.
        mViewpager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {

                if(position == 0 ) {
                    mActionDelete.setVisibility(View.VISIBLE);
                    mActionLocalTransfer.setVisibility(View.GONE);
                    mActionUpload.setVisibility(View.GONE);
                    mActionMission.setVisibility(View.VISIBLE);
                    updateDeleteIcon(localFragment.isEditMode());
                }
                else if (position == 1){
                    mActionDelete.setVisibility(View.VISIBLE);
                    mActionLocalTransfer.setVisibility(View.VISIBLE);
                    mActionUpload.setVisibility(View.VISIBLE);
                    mActionMission.setVisibility(View.GONE);
                    updateDeleteIcon(transferFragment.isEditMode());
                }
                else {
                    mActionMission.setVisibility(View.GONE);
                    mActionDelete.setVisibility(View.VISIBLE);
                    mActionLocalTransfer.setVisibility(View.GONE);
                    mActionUpload.setVisibility(View.GONE);
                    updateDeleteIcon(historyFragment.isEditMode());
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // 初始化magicIndicator
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        // Count and titles come from the pager adapter, so the tabs stay in line with the three
        // pages added above.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.text_primary_light));
                titleView.setSelectedColor(getResources().getColor(R.color.text_primary));
                titleView.setTextSize(14);
                titleView.setText(pagerAdapter.getPageTitle(index));
                // Tapping a title only moves the pager; the highlight then follows through the
                // binding below.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewpager.setCurrentItem(index);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // fixed-width line, sized by setLineWidth below
                indicator.setMode(2);
                // The line is 3dp high and 23dp wide with 3dp rounded corners, converted to pixels
                // for this context's screen density.
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 23));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setColors(getResources().getColor(R.color.text_primary));
                return indicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Passes the pager's scroll and selection events to the indicator, so the tab highlight
        // follows swipes as well as taps.
        ViewPagerHelper.bind(mIndicator, mViewpager);

        // 跳转到指定页
        mViewpager.setCurrentItem(initialPage);
        mFlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryActivity.this.finish();
            }
        });
    }

    /**
     * Shows a delete glyph while not editing and a close glyph while editing, so the same button
     * reads as either entering or leaving edit mode.
     */
    private void updateDeleteIcon(boolean editMode) {
        if(!editMode) mActionDelete.setImageResource(R.drawable.ic_delete_dark);
        else mActionDelete.setImageResource(R.drawable.ic_close_dark);
    }

    /**
     * Back presses and outside taps do not dismiss the scan dialog. Whenever it is dismissed, the
     * local-comics list is reloaded so that newly imported comics appear.
     */
    private void showImportDialog() {
        new ScanDialog(this)
                .init()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (null != transferFragment) {
                            transferFragment.refreshList();
                        }
                    }
                })
                .show();
    }

    /**
     * Opens the library on tab initialTab (0 downloads, 1 local comics, 2 history); the value
     * travels in the "p" extra that setupViews() reads.
     */
    public static void start(Context context, int initialTab) {
        Intent intent = new Intent(context, LibraryActivity.class);
        intent.putExtra("p", initialTab);
        context.startActivity(intent);
    }

    /**
     * Handles the four header actions; the binding class routes their clicks here.
     */
    @OnClick({R.id.action_delete, R.id.action_local_transfer, R.id.action_mission, R.id.action_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.action_delete:
                // Delete toggles edit mode only on the fragment of the current page, then redraws
                // the icon from that fragment's new state.
                if (mViewpager.getCurrentItem() == 0) {
                    localFragment.toggleEditMode();
                    updateDeleteIcon(localFragment.isEditMode());
                } else if (mViewpager.getCurrentItem() == 1) {
                    transferFragment.toggleEditMode();
                    updateDeleteIcon(transferFragment.isEditMode());
                } else if (mViewpager.getCurrentItem() == 2) {
                    historyFragment.toggleEditMode();
                    updateDeleteIcon(historyFragment.isEditMode());
                }
                break;
            case R.id.action_upload:
                startActivity(new Intent(this, UploadActivity.class));
                break;
            case R.id.action_local_transfer:
                showImportDialog();
                break;
            case R.id.action_mission:
                startActivity(new Intent(this, DownloadingActivity.class));
                break;
        }
    }
}
