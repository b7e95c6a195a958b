/*
 * Shows the agreement screen. Its text holds two tappable ranges, each opening a bundled HTML page
 * in SimpleWebViewActivity, and pressing the agree button stores acceptance in preferences. Until
 * the user accepts, leaving takes two back presses: the first shows a hint, and a later one clears
 * the activity stack and finishes. mProtocolTv and the button click are wired by
 * AgreetmentActivity_ViewBinding.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.GlobalActivityManager;
import com.cyrania.android.teelishar.base.activity.BaseToolBarActivity;
import com.cyrania.android.teelishar.util.SpUtil;
import com.cyrania.android.teelishar.util.ToastUtils;

public class AgreetmentActivity extends BaseToolBarActivity {

    /**
     * Set by the first back press and never reset afterwards, so any later back press exits.
     */
    private boolean mDoubleClick;
    private boolean mIsAgreet;

    TextView mProtocolTv;

    @Override
    protected int getLayoutRes() {
        return R.layout.agreetment_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLinked();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_agreet:
                // 同意协议
                mIsAgreet = true;
                // The "agreetment" flag is written before finish, so acceptance is stored even
                // though this screen then closes.
                SpUtil.setBoolean("agreetment", true);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Before acceptance, back does not return to the previous screen; after acceptance it
        // behaves normally.
        if (!mIsAgreet) {
            if (!mDoubleClick) {
                ToastUtils.showToast(this, "再按一次退出");
                mDoubleClick = true;
                return;
            }

            if (mDoubleClick) {
                // Clearing the global activity list before finishing makes this exit leave the app
                // rather than go back a screen.
                GlobalActivityManager.clear();
                finish();
            }

        } else {
            super.onBackPressed();
        }
    }

    /**
     * The first span covers characters 0 to 5 and the second runs from 7 to the end, leaving
     * character 6 untappable. The indexes are fixed, so the string resource must keep its two link
     * texts at those positions.
     */
    private void setLinked() {
        SpannableStringBuilder builder =
                new SpannableStringBuilder(getString(R.string.agreetment_str));
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                startActivity(SimpleWebViewActivity.start(AgreetmentActivity.this, "用户协议",
                        "file:////android_asset/user_agreement.html"));
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                startActivity(SimpleWebViewActivity.start(AgreetmentActivity.this, "隐私政策",
                        "file:////android_asset/privacy_agreement.html"));
            }
        }, 7, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mProtocolTv.setText(builder);
        // Without LinkMovementMethod the TextView would not deliver touches to the ClickableSpans.
        mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
