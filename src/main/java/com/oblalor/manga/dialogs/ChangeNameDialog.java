/*
 * Shows a dialog where the signed-in user enters a new nickname, checks it locally, then sends it
 * to the server. The views are bound in the constructor, so the dialog is ready as soon as it is
 * built. Pressing confirm disables both buttons and calls submitName. Every rejection or request
 * failure shows a toast and turns both buttons back on. A successful update saves the returned
 * user and closes the dialog, so the buttons stay disabled in that case.
 */
package com.oblalor.manga.dialogs;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblalor.manga.R;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.SchedulerTransformers;
import com.oblalor.network.user.User;
import com.oblalor.network.user.UserManager;
import com.oblalor.network.utils.ErrorUtils;

import java.net.HttpURLConnection;

import unnamed.ApiClient;
import io.reactivex.functions.Consumer;

public class ChangeNameDialog extends AppCompatDialog {

    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;

    private Context mContext;

    public ChangeNameDialog(Context context) {
        // setContentView must run before ButterKnife.bind, because binding looks up the @BindView
        // ids in the content just set.
        super(context, R.style.dialog);
        mContext = context;
        setContentView(R.layout.dialog_nickname);
        ButterKnife.bind(this);
        // Touching outside the dialog does not close it, so the user closes it with cancel or by a
        // successful submit.
        setCanceledOnTouchOutside(false);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled before submitting so that a second confirm, or a
                // cancel, cannot happen while the check or request is in progress.
                mBtnConfirm.setClickable(false);
                mBtnCancel.setClickable(false);
                submitName();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void submitName() {
        final String nickname = mEtName.getText().toString();
        // Empty input is rejected before the length check, so it gets its own message rather than
        // the length message.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(mContext.getString(R.string.not_be_empty_comment));
            mBtnConfirm.setClickable(true);
            mBtnCancel.setClickable(true);
            return;
        }
        // String.length counts UTF-16 units, and the accepted range is 3 to 10 inclusive. For
        // example, "ab" (2) and an 11-character name are rejected, while "abc" is sent.
        if (nickname.length() > 10 || nickname.length() < 3) {
            ToastUtils.show(mContext.getString(R.string.length3_10));
            mBtnConfirm.setClickable(true);
            mBtnCancel.setClickable(true);
            return;
        }
        // The request carries the current user's id and the new name, and it goes through the
        // scheduler transformer before subscribing.
        ApiClient.getApi().updateNickname(UserManager.getUser().getId(), nickname)
                .compose(SchedulerTransformers.ioMainTransformer())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The raw Consumer receives an Object, so the emitted value is cast to
                        // User here.
                        onSuccess((User) o);
                    }

                    public void onSuccess(User result) throws Exception {
                        UserManager.saveUser(result.getId(), true, false);
                        dismiss();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        // HTTP 403 is reported as a name that is already taken. Every other
                        // failure, including ones without an HTTP status, shows the generic
                        // network message.
                        if (ErrorUtils.getStatusCode(throwable) == HttpURLConnection.HTTP_FORBIDDEN) {
                            ToastUtils.show(mContext.getString(R.string.nick_name_exist));
                        } else {
                            ToastUtils.show(mContext.getString(R.string.network_failed));
                        }
                        mBtnConfirm.setClickable(true);
                        mBtnCancel.setClickable(true);
                    }
                });
    }
}
