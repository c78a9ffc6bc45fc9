/*
 * Collects an email and a password, checks them locally, then sends them through ApiClient's
 * bindEmail. The request runs on an IO thread, delivers its result on the main thread, and is
 * passed through autoDisposeConverter. On success the returned User is saved through UserManager
 * before the result is set and the activity finishes. On failure the confirm button is enabled
 * again and the error message is shown.
 */
package com.oblalor.manga.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.utils.ValidationUtils;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;

import io.reactivex.functions.Consumer;
import unnamed.ApiClient;

/**
 * Activity shown as a dialog and started for a result: binds an email and a password to the
 * signed-in account and answers RESULT_OK once the server has saved them.
 */
public class BindEmailDialog extends RewardVideoActivity {

    private EditText mEtEmail;
    private EditText mEtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindEmail();
            }
        });
    }

    private void bindEmail() {
        // Only the email is trimmed; the password is taken exactly as typed, spaces included.
        String email = mEtEmail.getText().toString().trim();
        if (!ValidationUtils.isEmail(email)) {
            mEtEmail.setError(getString(R.string.email_error));
            return;
        }
        String password = mEtPassword.getText().toString();
        // The password must be 6 to 64 characters, both ends included; for example, 5 or 65
        // characters stop here with an error on the field.
        if (password.length() < 6 || password.length() > 64) {
            mEtPassword.setError(getString(R.string.pwd_error_count));
            return;
        }
        final View confirm = findViewById(R.id.btn_confirm);
        // Disabled while the request runs so further taps cannot send it again. Only the error
        // path enables it again, because success finishes the activity.
        confirm.setEnabled(false);
        ApiClient.getApi().bindEmail(email, password)
                .compose(SchedulerTransformers.<User>ioMainTransformer())
                .as(this.<User>autoDisposeConverter())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        UserManager.saveUser(user);
                        // This is the only place a result is set, so cancel or back returns the
                        // platform default, RESULT_CANCELED, to the caller.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        confirm.setEnabled(true);
                        ToastUtils.show(throwable.getMessage());
                    }
                });
    }
}
