/*
 * Presents an action sheet for a single comment at the bottom of the screen, full width, with the
 * comment text as its title. Reply passes the comment to the listener. Copy tells the listener,
 * then puts the formatted text on the clipboard and shows a toast. Report only shows a toast, and
 * cancel just closes the sheet. The listener may be null: the dialog's own work and the dismiss
 * still happen. Everything is set up in the constructor through initView.
 */
package com.oblalor.manga.dialogs;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblalor.manga.R;
import com.oblalor.manga.utils.CopyUtils;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.entity.CommentEntity;

import unnamed.CommentListener;

public class CommentBottomDialog extends Dialog {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.tv_reply)
    TextView mTvReply;
    @BindView(R.id.tv_copy)
    TextView mTvCopy;
    @BindView(R.id.tv_report)
    TextView mTvReport;
    @BindView(R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.background)
    LinearLayout mBackground;
    @BindView(R.id.cancel)
    TextView mCancel;

    private Context mContext;
    private CommentEntity mEntity;
    private CommentListener mListener;

    public CommentBottomDialog(@NonNull Context context, CommentEntity entity,CommentListener listener) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.mEntity = entity;
        this.mListener=listener;
        // initView reads mEntity, so it must run after the fields are assigned, and the entity
        // must not be null.
        initView();
    }

    private void initView() {
        setContentView(R.layout.comment_bottom_dialog);
        ButterKnife.bind(this);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The window is adjusted after setContentView so the bottom gravity and full-width layout
        // apply to the inflated sheet.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTitle.setText(mEntity.getContent());
        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCopy();
            }
        });
        mTvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReply();
            }
        });
        mTvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener is called here. Report only shows the confirmation toast and closes
                // the sheet.
                ToastUtils.show(mContext.getString(R.string.report_success));
                dismiss();
            }
        });
    }

    private void onReply() {
        // With a null listener the reply is silently dropped, but the sheet still closes.
        if (mListener!=null){
            mListener.onReplyClick(mEntity);
        }
        dismiss();
    }

    private void onCopy() {
        if (mListener!=null){
            // The listener hears about the copy before the clipboard is written and before the
            // toast.
            mListener.onCopyClick();
        }
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the text from CopyUtils.formatForCopy, not the raw comment content.
        cmb.setText(CopyUtils.formatForCopy(mEntity.getContent()));
        ToastUtils.show(mContext.getResources().getString(R.string.copied_to_clipboard));
        dismiss();
    }

}
