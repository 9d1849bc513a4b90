/*
 * Chooses the first screen at launch. On the first run it opens the welcome screen and clears the
 * first-run flag. On later runs it asks for location and phone-state permissions, then opens the
 * main screen or login depending on the stored login flag. The splash closes itself in every
 * branch.
 */
package com.quaroren.seaman.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.jalravex.fast.frame.fastlib.util.PreferenceUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class SplashActivity extends AppCompatActivity {

  @Override
  @SuppressLint("CheckResult")
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A relaunch while the task already exists carries this flag; closing at once brings back the
    // existing screens instead of restarting the flow.
    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
      return;
    }
    boolean isFirst = PreferenceUtil.INSTANCE.getBoolean("first_join", true);
    boolean isLogin = PreferenceUtil.INSTANCE.getBoolean("is_login", false);
    if (isFirst) {
      WelcomeActivity.Companion.start(this);
      // Cleared after the welcome screen starts, so only the first launch takes this branch.
      PreferenceUtil.INSTANCE.saveBoolean("first_join", false);
    } else {
      RxPermissions rxPermissions = new RxPermissions(SplashActivity.this);
      rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)
          .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
              // The granted value is not consulted; the screen chosen depends only on the isLogin
              // value read before the request.
              if (isLogin) {
                MainActivity.start(SplashActivity.this);
              } else {
                LoginActivity.Companion.start(SplashActivity.this);
              }
              finish();
            }
          });
      return;
    }
    // Only the welcome branch gets here: the permission branch closes once its result has
    // opened the next screen.
    finish();
  }
}
