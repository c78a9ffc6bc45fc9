/*
 * Shows the home feed as a pull-to-refresh list whose rows are module entities of several classes,
 * each drawn by the provider registered for that class. initViews binds the views, registers with
 * EventBus and wires the listeners. A first load, a language change or a user state event each
 * reload the feed; a refresh resets paging and asks the presenter for the first page. The
 * HomeModuleView methods below are how results come back: clearModules empties the list, the show
 * methods append, and setRefreshing or showPic3Modules redraw. Load-more is counted in page, which
 * only advances once the first page has arrived.
 */
package com.oblalor.manga.fragments.home;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.home.HeadVPProvider;
import com.oblalor.manga.adapter.itemBinder.home.Pic1ModuleProvider;
import com.oblalor.manga.adapter.itemBinder.home.Pic2ModuleProvider;
import com.oblalor.manga.adapter.itemBinder.home.Pic3ModuleProvider;
import com.oblalor.manga.adapter.itemBinder.home.PicHorizonModuleProvider;
import com.oblalor.manga.adapter.itemBinder.home.SinglePicModuleProvider;
import com.oblalor.manga.dialogs.ChangeLanguageDialog;
import com.oblalor.manga.entity.wrapper.HeadVpEntity;
import com.oblalor.manga.entity.wrapper.Pic1ModuleEntity;
import com.oblalor.manga.entity.wrapper.Pic2ModuleEntity;
import com.oblalor.manga.entity.wrapper.Pic3ModuleEntity;
import com.oblalor.manga.entity.wrapper.PicHorizonModuleEntity;
import com.oblalor.manga.entity.wrapper.SinglePicModuleEntity;
import com.oblalor.manga.ui.SearchActivity;
import me.drakeet.multitype.MultiTypePool;
import me.drakeet.multitype.TypePool;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.network.entity.event.UserStateChangeEvent;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import unnamed.BaseMvpFragment;
import unnamed.BasePresenter;
import unnamed.HomeModulePresenter;
import unnamed.HomeModuleView;
import unnamed.ModuleCallback;

public class HomeMainFragment extends BaseMvpFragment implements HomeModuleView {


    /**
     * Set in initViews and released in onDestroyView, which calls unbind on it and so relies on
     * initViews having run.
     */
    Unbinder unbinder;

    /**
     * 0 means the first page has not been shown yet. After showPic3Modules it is 1, so the first
     * load-more asks for page 2, and showError steps it back after a failed load-more.
     */
    private int page = 0;

    /**
     * Sent unchanged with every loadPage call.
     */
    private int pageSize = 27;
    @BindView(R.id.recyclerview)
    PullToRefreshRecyclerView mRecyclerview;

    private MultiTypeAdapter adapter;
    /**
     * Backing list of the adapter. The show methods append to it without notifying, so new rows
     * appear only after setRefreshing or showPic3Modules calls notifyDataSetChanged.
     */
    private Items items;
    private TypePool typePool;
    @BindView(R.id.iv_translate)
    ImageView mIvTranslate;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.tv_appname)
    TextView mTvAppname;
    @BindView(R.id.ll_language_intro)
    LinearLayout mLlLanguageIntro;

    @Override
    protected int getLayoutId() {
        return R.layout.home_h_alone_main_fragment;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    protected void initViews() {
        // Binding comes first because every listener below uses the bound views. It is undone in
        // onDestroyView together with the EventBus registration made next.
        unbinder = ButterKnife.bind(this, getRootView());
        EventBus.getDefault().register(this);
        ModuleCallback moduleCallback = new ModuleCallback() {
            @Override
            public void onItemEvent(String moduleTag, int position, int eventCode, long comicId) {

            }
        };

        mIvTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChangeLanguageDialog(activity).setListener(new ChangeLanguageDialog.LanguageChangeListener() {
                    @Override
                    public void onLanguageChanged() {
                        // New language, different content, so the whole feed is reloaded by the
                        // same call used for the first load.
                        mRecyclerview.doPullRefresh(true, 200);
                    }
                }).show();
            }
        });

        mTvAppname.setText(R.string.all_ages);
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(activity);
            }
        });

        mRecyclerview.setPullLoadEnabled(true);
        mRecyclerview.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerview.setOnRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to 0 blocks load-more until the first answer after this refresh sets
                // page to 1 again.
                page = 0;
                ((HomeModulePresenter) presenter).loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                // first page not loaded yet
                if (page == 0) return;
                // Incremented before the request, so the presenter receives the page to fetch.
                // showError undoes this if the request fails.
                page++;
                ((HomeModulePresenter) presenter).loadPage(page, pageSize);
            }
        });

        items = new Items();
        adapter = new MultiTypeAdapter(items);
        // Only the header provider is given this pool.
        typePool = new MultiTypePool();
        adapter.register(HeadVpEntity.class, new HeadVPProvider(getContext(), typePool));
        adapter.register(SinglePicModuleEntity.class, new SinglePicModuleProvider(getContext()));
        adapter.register(Pic1ModuleEntity.class, new Pic1ModuleProvider(getContext(), moduleCallback));
        adapter.register(Pic2ModuleEntity.class, new Pic2ModuleProvider(getContext(), moduleCallback));
        adapter.register(Pic3ModuleEntity.class, new Pic3ModuleProvider(getContext(), moduleCallback, false));
        adapter.register(PicHorizonModuleEntity.class, new PicHorizonModuleProvider(getContext()));

        mRecyclerview.getRefreshableView().setAdapter(adapter);

        // The flag is cleared before the intro is shown, so it appears for one creation of the
        // view only, and a tap on it hides it.
        if (SettingsPrefs.isLanguageIntroPending()) {
            SettingsPrefs.setLanguageIntroPending(false);
            mLlLanguageIntro.setVisibility(View.VISIBLE);
            mLlLanguageIntro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLlLanguageIntro.setVisibility(View.GONE);
                }
            });
        }

    }

    @Override
    protected void loadData() {
        // Same call as the language and user-state paths, so all three reload the feed the same
        // way.
        mRecyclerview.doPullRefresh(true, 200);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserState(UserStateChangeEvent event) {
       // MAIN thread mode is needed because the refresh touches views.
       mRecyclerview.doPullRefresh(true, 200);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Unregistering here keeps events from reaching a view whose bound fields were just set to
        // null.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void showError() {
        // Both indicators are stopped because the failure may come from either a refresh or a
        // load-more; a failed load-more gives its page back, so the next one asks for it again.
        mRecyclerview.stopRefresh();
        mRecyclerview.stopLoadMore();
        // Only a load-more is given back. A failed request for page 2 returns page to 1, while a
        // failed first load leaves page at 0, so load-more stays blocked.
        if (page > 1) page--;
        ToastUtils.show(getString(R.string.network_failed));
    }


    protected HomeModulePresenter createPresenter() {
        // onCreatePresenter delegates here, so overriding this method changes the presenter the
        // fragment uses.
        return new HomeModulePresenter(this, true);
    }

    @Override
    public void clearModules() {
        // Clears and notifies at once, so the list shows empty before new modules are appended.
        items.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showHeadVp(HeadVpEntity entity) {
        items.add(entity);
    }

    @Override
    public void showHorizonPicModule(PicHorizonModuleEntity entity) {
        items.add(entity);
    }

    /**
     * The parameter shadows the field, hence this.items.
     */
    @Override
    public void showSinglePicModules(List<SinglePicModuleEntity> items) {
        this.items.addAll(items);
    }

    @Override
    public void showPic3ModuleEntries(List<Pic3ModuleEntity> items) {
        this.items.addAll(items);
    }

    @Override
    public void showPic1Modules(List<Pic1ModuleEntity> items) {
        this.items.addAll(items);
    }

    @Override
    public void showPic2Modules(List<Pic2ModuleEntity> items) {
        this.items.addAll(items);
    }

    @Override
    public void setRefreshing(boolean b) {
        // Redraws every row appended by the show methods since the last notify; the flag is not
        // read.
        adapter.notifyDataSetChanged();
        mRecyclerview.stopRefresh();
    }

    @Override
    public void showPic3Modules(List<Pic3ModuleEntity> entities) {
        mRecyclerview.stopRefresh();
        mRecyclerview.stopLoadMore();
        // The first answer after a refresh moves page from 0 to 1, which unblocks onLoadMore.
        if (page == 0) page = 1;
        // A null list turns load-more off. Anything else, including an empty list, turns it on and
        // is appended.
        if (entities != null) {
            mRecyclerview.setPullLoadEnabled(true);
            items.addAll(entities);
            adapter.notifyDataSetChanged();
        } else {
            mRecyclerview.setPullLoadEnabled(false);
        }
    }
}
