/*
 * Contract for a screen that can show and hide a loading dialog and start login.
 */
package com.cyrania.android.teelishar.net;

public interface LoadingActivity {

    void showDialog();

    void hideDialog();

    void login();//异地登录
}
