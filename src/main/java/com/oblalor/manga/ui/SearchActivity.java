/*
 * Runs keyword searches against the server's comics and shows the results in a three-column grid,
 * one page of 21 at a time. search() takes the typed text, records it in SearchHistory, hides the
 * history and starts from page 1. A pull-down reloads page 1 and a pull-up asks for the next page;
 * both go through loadPage. loadPage hands the page it asked for to showComics, which replaces or
 * extends the inherited items list. keyword and page are shared by all these paths, and keyword is
 * set only by search().
 */
package com.oblalor.manga.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.adapter.itemBinder.ComicGridBinder;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.utils.SearchHistory;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.views.pullrefresh.OnPullRefreshListener;
import com.oblalor.manga.views.pullrefresh.PullToRefreshRecyclerView;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.ComicInfo;
import com.oblalor.network.utils.ProviderUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;

/**
 * Keyword search over the server's comics, a page at a time; a result opens the comic's detail.
 * Past queries are kept by SearchHistory and shown until a search runs.
 */
public class SearchActivity extends RewardVideoActivity {

    /**
     * Seven full rows of the three-column grid. A page with fewer comics than this ends the list.
     */
    private static final int PAGE_SIZE = 21;

    private EditText mEtSearch;
    private View mLlHistory;
    private ArrayAdapter<String> historyAdapter;
    private PullToRefreshRecyclerView mRecyclerview;
    private String keyword;
    /**
     * The page the latest request asked for, counted from 1.
     */
    private int page = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initAdapter();
        adapter.register(ComicInfo.class, new ComicGridBinder(this));
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mLlHistory = findViewById(R.id.ll_history);
        mRecyclerview = (PullToRefreshRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.getRefreshableView().setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerview.getRefreshableView().setAdapter(adapter);
        mRecyclerview.setOnRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down always starts again from page 1 with the current keyword.
                page = 1;
                loadPage();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request; the error handler gives it back if the load fails.
                page++;
                loadPage();
            }
        });

        // Starts empty and is filled by showHistory from SearchHistory.
        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lvHistory = (ListView) findViewById(R.id.lv_history);
        lvHistory.setAdapter(historyAdapter);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped entry is put back in the field and searched as if it had been typed.
                mEtSearch.setText(historyAdapter.getItem(position));
                search();
            }
        });
        showHistory();

        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistory.clearHistory();
                showHistory();
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning false leaves other
                // actions to their default behavior.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void showHistory() {
        // Cleared first, so a null history leaves the list empty instead of showing old entries.
        historyAdapter.clear();
        String[] history = SearchHistory.getHistory();
        if (history != null) {
            historyAdapter.addAll(Arrays.asList(history));
        }
    }

    private void search() {
        // The text is trimmed, so a query of only spaces returns early and leaves the history and
        // results unchanged.
        String text = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        keyword = text;
        // Recorded before loading, so the query stays in the history even if the request fails.
        SearchHistory.addHistory(keyword);
        showHistory();
        mLlHistory.setVisibility(View.GONE);
        mRecyclerview.setVisibility(View.VISIBLE);
        inputMethodManager.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        // A new search always starts from page 1, whatever page the previous keyword had reached.
        page = 1;
        loadPage();
    }

    private void loadPage() {
        // The page number is captured now. showComics uses it rather than page, which a later pull
        // may change before this answer arrives.
        final int requested = page;
        // Spaces are removed from the keyword, so "one piece" is sent as "onepiece". Results are
        // asked for newest update first, PAGE_SIZE at a time.
        ApiClient.getApi()
                .searchComics("s_update_time desc", keyword.replace(" ", ""), requested, PAGE_SIZE, false,
                        ProviderUtils.getSafeSource())
                .compose(SchedulerTransformers.<List<ComicInfo>>ioMainTransformer())
                .as(this.<List<ComicInfo>>autoDisposeConverter())
                .subscribe(new Consumer<List<ComicInfo>>() {
                    @Override
                    public void accept(List<ComicInfo> comics) throws Exception {
                        showComics(requested, comics);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mRecyclerview.stopRefresh();
                        mRecyclerview.stopLoadMore();
                        // a failed load-more gives its page back, so the next one asks for it again
                        if (page > 1) page--;
                        ToastUtils.show(getString(R.string.network_failed));
                    }
                });
    }

    private void showComics(int requested, List<ComicInfo> comics) {
        // Page 1 replaces the list; any later page is appended to it.
        if (requested == 1) {
            items.clear();
        }
        items.addAll(comics);
        adapter.notifyDataSetChanged();
        mRecyclerview.stopRefresh();
        mRecyclerview.stopLoadMore();
        // A short page is the last one.
        mRecyclerview.setPullLoadEnabled(comics.size() >= PAGE_SIZE);
        // The empty view shows only when no page so far has returned a comic, such as a first page
        // that comes back empty.
        if (items.isEmpty()) {
            mRecyclerview.showEmptyView();
        } else {
            mRecyclerview.hideEmptyView();
        }
    }
}
