/*
 * Collects a feedback text and a reply email and posts them to the server with app and device
 * details. The email field is filled in advance from the signed-in user, if there is one. The send
 * button is disabled while a request is in flight. Success closes the screen, and failure enables
 * the button again so the user can retry.
 */
package com.oblalor.manga.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.utils.AppInfoUtils;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.entity.FeedbackEntity;
import com.oblalor.network.user.UserManager;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;

/**
 * Sends a free-text feedback with a reply address, in the form IssueDialog sends its reports.
 */
public class FeedBackActivity extends RewardVideoActivity {

    private EditText mEtContent;
    private EditText mEtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.feedback_title);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        // With no signed-in user the email field starts empty and the user may type one.
        if (UserManager.getUser() != null) {
            mEtEmail.setText(UserManager.getUser().getEmail());
        }
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimmed, so input made only of spaces counts as empty and is never sent.
        String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getString(R.string.feedback_empty));
            return;
        }
        final View sendButton = findViewById(R.id.btn_send);
        // Disabled before the request, so repeated taps cannot send the same feedback twice. It is
        // enabled again only on failure, since success finishes the activity.
        sendButton.setEnabled(false);
        // Application name and version joined by a space, sent in the argument after the device
        // model.
        String device = AppInfoUtils.getAppName() + " " + AppInfoUtils.getAppVersion();
        ApiClient.getApi()
                .sendFeedback(content, mEtEmail.getText().toString().trim(), "android",
                        AppInfoUtils.getDeviceModel(), device, "" + AppInfoUtils.getDeviceId(this), "")
                .compose(SchedulerTransformers.<FeedbackEntity>ioMainTransformer())
                .as(this.<FeedbackEntity>autoDisposeConverter())
                .subscribe(new Consumer<FeedbackEntity>() {
                    @Override
                    public void accept(FeedbackEntity entity) throws Exception {
                        ToastUtils.show(getString(R.string.feedback_sent));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Captured as a final local, so the callback can enable the button again
                        // without looking it up.
                        sendButton.setEnabled(true);
                        ToastUtils.show(getString(R.string.network_failed));
                    }
                });
    }
}
