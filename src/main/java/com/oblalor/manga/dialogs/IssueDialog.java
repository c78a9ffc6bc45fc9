/*
 * Shows a feedback dialog where the user picks a problem reason from a spinner and types details,
 * then sends both to the server tagged with a comic id. The caller constructs the dialog, sets the
 * comic id through the chained setter, and shows it. onCreate binds the views and wires the
 * spinner and both buttons. Tapping OK runs submitFeedback, which sends the feedback and closes
 * the dialog.
 */
package com.oblalor.manga.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblalor.manga.R;
import com.oblalor.manga.utils.AppInfoUtils;
import com.oblalor.manga.utils.ToastUtils;
import com.oblalor.network.entity.FeedbackEntity;
import com.oblalor.network.user.UserManager;
import com.oblalor.network.utils.ResultSubscriber;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import io.reactivex.schedulers.Schedulers;

public class IssueDialog extends AppCompatDialog {

    @BindView(R.id.spinner)
    AppCompatSpinner mSpinner;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_ok)
    TextView mTvOk;
    private Context context;
    /**
     * Zero until setComicId is called; it becomes the first line of the submitted content.
     */
    private long comicId;

    public IssueDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    /**
     * Returns this so it can be chained between construction and show(); submitFeedback reads the
     * field only when OK is tapped.
     */
    public IssueDialog setComicId(long comicId) {
        this.comicId = comicId;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.issue_dialog);
        ButterKnife.bind(this);
        // Nine fixed reason strings whose list order is the spinner's position order, which
        // onItemSelected relies on to map a position back to its text.
        List < String > items = new ArrayList< > ();
        items.add(context.getString(R.string.issue1));
        items.add(context.getString(R.string.issue2));
        items.add(context.getString(R.string.issue3));
        items.add(context.getString(R.string.issue4));
        items.add(context.getString(R.string.issue5));
        items.add(context.getString(R.string.issue6));
        items.add(context.getString(R.string.issue7));
        items.add(context.getString(R.string.issue8));
        items.add(context.getString(R.string.issue9));
        IssueReasonAdapter adapter = new IssueReasonAdapter(items);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView < ? > parent, View view, int position, long id) {
                // Stores the reason's text rather than its position, so the submitted content
                // carries the readable reason.
                issueType = items.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView < ? > parent) {

            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

    }
    /**
     * Stays empty until the spinner reports a selection, and in that case the reason line of the
     * content is blank.
     */
    private String issueType = "";
    /**
     * Gathers the typed details and device details, starts the send on an IO thread, then toasts
     * and dismisses at once without waiting for the reply.
     */
    private void submitFeedback() {
        String details = mEtContent.getText().toString();
        String device = AppInfoUtils.getAppName() + " " + AppInfoUtils.getAppVersion();
        String model = AppInfoUtils.getDeviceModel();
        String deviceId = "" + AppInfoUtils.getDeviceId(context);
        String mail = UserManager.getUser() != null ? UserManager.getUser().getEmail() : "";
        // For example, comicId 42, reason R and details "page missing" give "comicId:42\nR\npage
        // missing".
        String content = "comicId:" + comicId + "\n" + issueType + "\n" + details;
        ApiClient.getApi()
            .sendFeedback(content, mail, "android", model, device, deviceId, "")
            .subscribeOn(Schedulers.io())
            .subscribe(new ResultSubscriber() {
                @Override
                public void onSuccess(Object data) {
                    handleFeedback((FeedbackEntity) data);
                }

                public void handleFeedback(FeedbackEntity data) {}
            });
        ToastUtils.show("Your feedback has been submitted");
        dismiss();
    }


    class IssueReasonAdapter extends BaseAdapter {
        List < String > items;

        public IssueReasonAdapter(List < String > items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is offered and inflates issue_item otherwise,
            // leaving attachment to the spinner.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_item, parent, false);
            }
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv);
            tvContent.setText(items.get(position));
            return convertView;
        }
    }
}
