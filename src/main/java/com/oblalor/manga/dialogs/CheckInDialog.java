/*
 * Shows a small dialog with the zeny amount passed to its constructor, plus a close icon. The
 * layout and bindings are set in onCreate, so the views exist only once the dialog has been
 * created. The text is "Zeny+" followed by the number, and tapping outside the dialog dismisses
 * it.
 */
package com.oblalor.manga.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblalor.manga.R;

public class CheckInDialog extends Dialog{

    @BindView(R.id.tv_zeny)
    TextView mTvZeny;
    @BindView(R.id.iv_close)
    ImageView mIvClose;

    private Context mContext;
    private int zeny;

    public CheckInDialog(@NonNull Context context,int zeny) {
        super(context, R.style.dialog);
        this.mContext = context;
        // The amount is only stored here and is shown later in onCreate, since the text view is
        // not bound yet.
        this.zeny=zeny;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_result_dialog);
        ButterKnife.bind(this);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Plain concatenation: a zeny of 5 shows "Zeny+5", and a zeny of -3 would show "Zeny+-3".
        mTvZeny.setText("Zeny+"+zeny);
        setCanceledOnTouchOutside(true);
    }

}
