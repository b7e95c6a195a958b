/*
 * Lets the signed-in user post a comment on one message. The caller supplies a title to display
 * and a JSON-encoded MessageEntity under the "url" extra. Submit sends the trimmed text, the user
 * id and that entity's id through the view model. Once the comment result arrives, the activity
 * shows a success toast and closes.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.base.activity.BaseToolBarActivity;
import com.cyrania.android.teelishar.model.MessageEntity;
import com.cyrania.android.teelishar.util.ToastUtils;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.view.WatchInputStatusRoundRectButton;
import com.cyrania.android.teelishar.viewmodel.ArticleViewModel;
import com.google.gson.Gson;

public class LeaveMessageActivity extends BaseToolBarActivity<ArticleViewModel> {

    @BindView(R.id.message_title)
    TextView mTitle;
    @BindView(R.id.content)
    EditText mContent;
    @BindView(R.id.submit)
    WatchInputStatusRoundRectButton mSubmit;
    private MessageEntity mCurData;

    @Override
    protected String getAtiviTitle() {
        return getString(R.string.leave_messaeg_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubmit.watch(mContent);
        Intent intent = getIntent();
        String json = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        mTitle.setText(title);
        Gson mGson = new Gson();
        // Gson returns null for a null string, so a missing "url" extra leaves mCurData null, and
        // submit then sends nothing.
        mCurData = mGson.fromJson(json, MessageEntity.class);
        // Any emission of comment counts as success here; the delivered value is not inspected.
        viewModel.comment.observe(this, resp -> {
            ToastUtils.showToast(this, R.string.leave_message_succ);
            finish();
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.leave_message_layout;
    }

    @OnClick(R.id.submit)
    public void onViewClicked() {
        // Trimming means input made only of spaces is checked as an empty string.
        String content = mContent.getText().toString().trim();
        // Returns without sending whenever UIHelper.isNullValue returns true for the trimmed text.
        if (UIHelper.isNullValue(content, R.string.leave_messaeg_content)) {
            return;
        }
        if (mCurData == null) {
            return;
        }
        viewModel.comment(User.userId(), content, mCurData.id);
    }
}
