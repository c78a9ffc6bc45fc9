/*
 * onCreate sets the fixed title and back button. The balance is written in onResume, so it is read
 * again each time the screen returns to the front.
 */
package com.oblalor.manga.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.network.user.UserManager;

/**
 * Tells what zeny is for and shows the signed-in user's balance.
 */
public class ZenyDespActivity extends RewardVideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zeny_desp);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.zeny_title);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No signed-in user gives a balance of 0.
        int balance = UserManager.getUser() == null ? 0 : UserManager.getUser().getBonus();
        ((TextView) findViewById(R.id.tv_zeny)).setText(getString(R.string.zeny_balance, balance));
    }
}
