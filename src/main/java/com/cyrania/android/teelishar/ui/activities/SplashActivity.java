/*
 * Shows the splash layout for 1500 ms, then opens MainActivity and finishes itself so that back
 * does not return here.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.cyrania.android.teelishar.MainActivity;
import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.activity.BaseActivity;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_splah).postDelayed(() -> {
            // The delayed action still runs if the screen was closed during the wait; this check
            // stops it from opening MainActivity then.
            if (isFinishing()) return;
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }, 1500);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.splash_activity_layout;
    }

}
