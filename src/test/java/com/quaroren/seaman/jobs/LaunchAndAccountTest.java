/*
 * Checks where the app goes at launch, the welcome tour, login and logout. The splash screen
 * decides the next screen from the preference flags "first_join" and "is_login", which the tests
 * set and read directly. The needed permissions are granted before each test so the splash is not
 * held up by a request. One test denies the phone-state permission to show that the splash waits
 * for the answer.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.jalravex.fast.frame.fastlib.util.PreferenceUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.LoginActivity;
import com.quaroren.seaman.ui.activity.MainActivity;
import com.quaroren.seaman.ui.activity.SettingActivity;
import com.quaroren.seaman.ui.activity.SplashActivity;
import com.quaroren.seaman.ui.activity.WelcomeActivity;
import com.quaroren.seaman.util.UserManager;

import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1, 2, 3 and 6: the welcome tour, reopening while logged in, logging in, logging out. */
public class LaunchAndAccountTest extends AppTest {

    @Before
    public void allowPermissions() {
        // Granting these up front lets the splash move on without a permission request; the
        // waiting test denies one of them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void firstLaunchShowsTheTourThenLogin() {
        Activity splash = start(SplashActivity.class);
        assertTrue(splash.isFinishing());
        // The default of true means a missing key fails the check too; the first launch must store
        // false.
        assertFalse(PreferenceUtil.INSTANCE.getBoolean("first_join", true));
        WelcomeActivity welcome = follow(WelcomeActivity.class);
        ViewPager vp = welcome.findViewById(R.id.vp);
        // The enter button stays hidden until the last tour page, index 2, is shown.
        assertEquals(View.GONE, welcome.findViewById(R.id.tv_click).getVisibility());
        vp.setCurrentItem(2);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.tv_click).getVisibility());
        click(welcome, R.id.tv_click);
        follow(LoginActivity.class);
    }

    @Test
    public void reopeningWhileLoggedInGoesToTheMap() {
        PreferenceUtil.INSTANCE.saveBoolean("first_join", false);
        start(SplashActivity.class);
        // With the tour already seen and no login, the splash goes to login; after is_login is set
        // it goes to the map screen instead.
        follow(LoginActivity.class);
        PreferenceUtil.INSTANCE.saveBoolean("is_login", true);
        start(SplashActivity.class);
        nextStarted(MainActivity.class);
    }

    @Test
    public void theSplashClosesOnlyOnceThePermissionAnswerOpensTheNextScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        PreferenceUtil.INSTANCE.saveBoolean("first_join", false);
        SplashActivity splash = start(SplashActivity.class);
        // With phone state denied, the splash stays open while the permission request is pending.
        assertFalse(splash.isFinishing());
        // Answers the pending request by hand, with code 1 and a grant, on the splash's first
        // fragment.
        splash.getSupportFragmentManager().getFragments().get(0).onRequestPermissionsResult(1,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        nextStarted(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginChecksThePhoneThenOpensTheMap() {
        loginAs("13800000001");
        // Clearing is_login after loginAs leaves a stored phone but no session, so the login
        // screen opens prefilled.
        PreferenceUtil.INSTANCE.saveBoolean("is_login", false);
        LoginActivity login = start(LoginActivity.class);
        assertEquals("13800000001", ((com.quaroren.seaman.ui.widget.InputLayout) login.findViewById(R.id.il_phone)).getValue());
        type(login, R.id.il_phone, "");
        click(login, R.id.btn);
        // An empty phone is rejected with a toast that repeats the field's hint.
        assertEquals(((com.quaroren.seaman.ui.widget.InputLayout) login.findViewById(R.id.il_phone)).getHint(), toast());
        type(login, R.id.il_phone, "13800000001");
        type(login, R.id.il_pwd, "wrong");
        click(login, R.id.btn);
        // The wrong password's toast is whatever the server returns, so the test waits for any
        // toast other than empty or the hint.
        await(() -> !"".equals(toast()) && !toast().equals(((com.quaroren.seaman.ui.widget.InputLayout) login.findViewById(R.id.il_phone)).getHint()));
        assertFalse(PreferenceUtil.INSTANCE.getBoolean("is_login", false));
        type(login, R.id.il_pwd, "pw123456");
        click(login, R.id.btn);
        await(login::isFinishing);
        nextStarted(MainActivity.class);
        assertTrue(PreferenceUtil.INSTANCE.getBoolean("is_login", false));
        // The stored phone is a number, so it is compared as a long.
        assertEquals(13800000001L, (long) UserManager.INSTANCE.getUserInfo().getPhoneNum());
    }

    @Test
    public void logoutReturnsToLoginAndKeepsThePhone() {
        loginAs("13800000002");
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.tv_logout);
        nextStarted(LoginActivity.class);
        assertFalse(PreferenceUtil.INSTANCE.getBoolean("is_login", true));
        // Logging out clears the login flag but keeps the phone for the next login.
        assertEquals(13800000002L, UserManager.INSTANCE.getUserPhone());
    }
}
