// Stand-in for Easemob kefu-easeui 1.2.x BaseChatActivity (not served): a screen holding the chat fragment,
// which gets the intent's extras (IntentBuilder) as its arguments.
package com.hyphenate.helpdesk.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseChatActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CustomChatFragment fragment = new CustomChatFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
