/*
 * Shows a cancelable dialog of buttons that send the user elsewhere. Invite copies a link to the
 * clipboard, and check-in and daily both open ZenyEarnActivity. Upload opens UploadActivity,
 * donate opens PurchaseDialogActivity and closes the dialog, and video is handed back to the
 * caller through the PurchaseListener set with setListener. ButterKnife supplies the views, and
 * all wiring happens in onCreate.
 */
package com.oblalor.manga.dialogs;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblalor.manga.R;
import com.oblalor.manga.ui.PurchaseDialogActivity;
import com.oblalor.manga.ui.UploadActivity;
import com.oblalor.manga.ui.ZenyEarnActivity;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.manga.utils.ShareUrls;

import unnamed.PurchaseListener;

public class PurchaseRemindDialog extends AppCompatDialog {

    @BindView(R.id.btn_invite)
    AppCompatButton mBtnInvite;
    @BindView(R.id.btn_checkin)
    AppCompatButton mBtnCheckin;
    @BindView(R.id.btn_daily)
    AppCompatButton mBtnDaily;
    @BindView(R.id.btn_upload)
    AppCompatButton mBtnUpload;
    @BindView(R.id.btn_video)
    AppCompatButton mBtnVideo;
    @BindView(R.id.btn_donate)
    AppCompatButton mBtnDonate;
    private Context context;

    /**
     * Set through setListener; it must be non-null before the video button is tapped, since the
     * click calls it directly.
     */
    private PurchaseListener listener;

    public PurchaseRemindDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    /**
     * Returns this so it can be chained before show().
     */
    public PurchaseRemindDialog setListener(PurchaseListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_zeny_dialog);
        // Binds all six buttons; mBtnVideo and mBtnDonate get their values only from this binding.
        ButterKnife.bind(this);

        mBtnInvite = (AppCompatButton) findViewById(R.id.btn_invite);
        mBtnCheckin = (AppCompatButton) findViewById(R.id.btn_checkin);
        mBtnDaily = (AppCompatButton) findViewById(R.id.btn_daily);
        mBtnUpload = (AppCompatButton) findViewById(R.id.btn_upload);
        mBtnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the invite URL as plain text and confirms with a toast, leaving the
                // dialog open.
                android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                String ref = ShareUrls.getInviteUrl(context);
                cmb.setText(ref);
                ToastUtils.show(context.getResources().getString(R.string.copied_to_clipboard));
            }
        });

        mBtnCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check-in and daily open the same screen, and both leave the dialog showing.
                context.startActivity(new Intent(context, ZenyEarnActivity.class));
            }
        });
        mBtnDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ZenyEarnActivity.class));
            }
        });
        mBtnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UploadActivity.class));
            }
        });
        mBtnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog itself does not dismiss here.
                listener.onVideoClick();
            }
        });
        mBtnDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PurchaseDialogActivity.class));
                // Donate is the only button that dismisses the dialog after starting its screen.
                dismiss();
            }
        });

        // Touching outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
    }
}
