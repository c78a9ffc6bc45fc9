/*
 * Runs the home screen: five tab views swap the shared container between fragments from
 * HomeFragmentFactory, and the chosen tab is colored. TAB_VIEWS and TAB_INDEXES run in parallel,
 * so a view's position picks its factory index. currentTab is kept in the saved state so the same
 * tab comes back after the activity is recreated. Every intent, whether it starts the activity or
 * reaches one already running, is checked for a notification type.
 */
package com.oblalor.manga.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;

import unnamed.FragmentSwitcher;
import unnamed.HomeFragmentFactory;

/**
 * Home screen: one tab bar over the fragments of HomeFragmentFactory (0 main, 2 library,
 * 3 profile, 4 genres, 5 community). A notification type given to start() opens its screen as
 * FCMMessageService's notifications do.
 */
public class MainActivity extends RewardVideoActivity {

    private static final int[] TAB_VIEWS = {R.id.tab_home, R.id.tab_genres, R.id.tab_library,
            R.id.tab_community, R.id.tab_profile};
    /**
     * Each entry is the factory index for the view at the same position in TAB_VIEWS. Tapping
     * tab_genres, at position 1, passes TAB_INDEXES[1] = 4, so fragment 4 is shown.
     */
    private static final int[] TAB_INDEXES = {0, 4, 2, 5, 3};

    private FragmentSwitcher switcher;
    private int currentTab = 0;

    public static void start(Context context, String type, String scheme) {
        Intent intent = new Intent(context, MainActivity.class);
        // With these flags, an existing MainActivity is brought to the front and gets the intent
        // through onNewIntent. No second copy is stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", type);
        intent.putExtra("scheme", scheme);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        switcher = new FragmentSwitcher(getSupportFragmentManager(), new HomeFragmentFactory(),
                R.id.fl_container);
        switcher.setDefaultIndex(0);
        // Reads back the tab saved by onSaveInstanceState under "tab", falling back to 0 if the
        // key is missing.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("tab", 0);
        }
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            // Copied to a final local so each listener keeps its own factory index rather than the
            // loop counter.
            final int index = TAB_INDEXES[i];
            findViewById(TAB_VIEWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // The restored tab, or 0 on a fresh start, is selected before any notification screen
        // opens over it.
        selectTab(currentTab);
        handleNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when start() finds the activity already running, so notification extras arriving
        // this way are handled too.
        handleNotification(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", currentTab);
    }

    private void selectTab(int index) {
        currentTab = index;
        switcher.selectTab(index);
        // Only the view whose factory index equals index gets colorPrimary; the other four get
        // text_primary_light.
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            ((TextView) findViewById(TAB_VIEWS[i])).setTextColor(getResources().getColor(
                    TAB_INDEXES[i] == index ? R.color.colorPrimary : R.color.text_primary_light));
        }
    }

    /**
     * "wikibook" opens the subscriptions, "url" opens the "scheme" address in the web page; any
     * other type opens nothing.
     */
    private void handleNotification(Intent intent) {
        String type = intent.getStringExtra("type");
        if ("wikibook".equals(type)) {
            startActivity(new Intent(this, SubscribeActivity.class));
        } else if ("url".equals(type)) {
            Intent web = new Intent(this, WebviewActivity.class);
            web.putExtra("url", intent.getStringExtra("scheme"));
            startActivity(web);
        }
    }
}
