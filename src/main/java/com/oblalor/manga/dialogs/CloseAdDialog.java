/*
 * Shows a donation prompt. Its donate button opens PurchaseDialogActivity through the stored
 * context and then closes the prompt. The content view and the bindings are set up in onCreate, so
 * the views exist only after the dialog is created. Tapping outside the dialog closes it.
 */
package com.oblalor.manga.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblalor.manga.R;
import com.oblalor.manga.ui.PurchaseDialogActivity;

public class CloseAdDialog extends AppCompatDialog{

    @BindView(R.id.tv_zeny)
    TextView mTvZeny;
    @BindView(R.id.btn_donate)
    Button mBtnDonate;
    @BindView(R.id.iv_close)
    ImageView mIvClose;

    private Context mContext;

    public CloseAdDialog(final Context context) {
        // The context is kept so the click handler can start the purchase activity after the
        // dialog is built.
        super(context, R.style.dialog);

        this.mContext=context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.donate_dialog);
        ButterKnife.bind(this);
        mBtnDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The activity is started before dismiss, so the purchase screen opens even though
                // the dialog closes right after.
                Intent intent = new Intent(mContext, PurchaseDialogActivity.class);
                mContext.startActivity(intent);
                dismiss();
            }
        });
    }
}
