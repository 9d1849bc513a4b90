/*
 * Tests of the main map screen, which shows a local HTML page in a WebView. They assert the
 * javascript calls the app evaluates in that page: layer, follow, centring and layer-switch calls.
 * They also check the page alert dialog, the drawer and back-key handling, and the JS bridge that
 * opens the video player. map() logs in, sets up MainActivity, checks that the asset page was
 * loaded, and reports the end of page load by hand. js() reads only the last evaluated script, so
 * each assertion has to follow straight after the action that produces it.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.VideoView;

import com.jalravex.fast.frame.fastlib.entity.MyShipEntity;
import com.jalravex.fast.frame.fastlib.retrofit.Api;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.jalravex.fast.frame.fastlib.ui.activity.VideoPlayerActivity;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.app.service.LocationService;
import com.quaroren.seaman.ui.activity.MainActivity;
import com.quaroren.seaman.ui.activity.RelevanceShipActivity;
import com.quaroren.seaman.ui.activity.SettingActivity;
import com.quaroren.seaman.ui.activity.SystemSetActivity;
import com.quaroren.seaman.ui.fragment.MyShipFragment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 14-18: the map page and what the app tells it (asserted as the javascript: calls the page receives). */
public class MapTest extends AppTest {
    static final String PAGE = "file:///android_asset/index.html";

    static WebView web(MainActivity main) {
        // The layout holds a com.tencent.smtt.sdk WebView wrapper. getWebView() returns the
        // Android WebView that Robolectric's shadow can inspect.
        return ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.web_view)).getWebView();
    }

    static String js(MainActivity main) {
        // Earlier scripts are not kept; only the last one evaluated is returned.
        return shadowOf(web(main)).getLastEvaluatedJavascript();
    }

    /** Logged in, on the map; Robolectric loads no page, so the page's end of load is reported as the WebView would. */
    static ActivityController<MainActivity> map(String phone) {
        loginAs(phone);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        WebView wv = web(c.get());
        assertEquals(PAGE, shadowOf(wv).getLastLoadedUrl());
        // The first assertion in the chart test expects changeWMS(1) right after map(), so this
        // end-of-load call is reported before any test reads js().
        shadowOf(wv).getWebViewClient().onPageFinished(wv, PAGE);
        return c;
    }

    /** My ships get the registry's shipId; the one given becomes my default. */
    static void myShips(String defaultShip, String... shipIds) {
        Api api = NetUtil.Companion.getApi();
        for (String id : shipIds) api.addShip(id).blockingFirst();
        // shipList("") lists all my ships. They are matched by registry shipId, but the default is
        // set by scsId, so the two ids differ. An empty defaultShip matches no ship and sets no
        // default.
        for (MyShipEntity s : api.shipList("").blockingFirst().getData())
            if (s.getShipId().equals(defaultShip)) api.setDefaultShip(s.getScsId()).blockingFirst();
    }

    /** Runs the drawer's slide as frames drawn over half a second would. */
    static void slide(DrawerLayout drawer) {
        // Ten 50 ms steps make half a second. computeScroll advances the drawer's settle animation
        // one frame per step.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void chartFollowsMeUsesMyColourShowsAlertsAndBackClosesTheDrawer() {
        ActivityController<MainActivity> c = map("13901000101");
        MainActivity main = c.get();
        // Setting up the main screen starts the location service.
        assertEquals(LocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("changeWMS(1)", js(main));
        // Each tap toggles follow mode and evaluates the matching page function.
        main.findViewById(R.id.cb_follow).performClick();
        assertEquals("followStateTrue()", js(main));
        main.findViewById(R.id.cb_follow).performClick();
        assertEquals("followStateFalse()", js(main));

        click(main, R.id.iv_set);
        click(follow(SettingActivity.class), R.id.ll_set);
        // The main screen stays paused while the system settings screen turns switch_mdt off. On
        // resume it sends changeWMS(0).
        c.pause();
        ActivityController<SystemSetActivity> set = Robolectric.buildActivity(SystemSetActivity.class, nextStarted(SystemSetActivity.class)).setup();
        set.get().findViewById(R.id.switch_mdt).performClick();
        set.pause().stop().destroy();
        c.resume();
        assertEquals("changeWMS(0)", js(main));

        boolean[] confirmed = {false};
        WebView wv = web(main);
        // Returning true means the app handles the alert itself. The JsResult callback records
        // whether it was confirmed.
        assertTrue(shadowOf(wv).getWebChromeClient().onJsAlert(wv, PAGE, "前方水域施工", new JsResult(r -> confirmed[0] = r.getResult())));
        // The dialog carries both the page's message and the title "网页弹窗".
        assertTrue(dialogWith("前方水域施工") != null && dialogWith("网页弹窗") != null);
        clickButton("确定");
        assertTrue(confirmed[0]);

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the first back press only has to close it.
        drawer.openDrawer(Gravity.RIGHT, false);
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        // The first back press closed the drawer and started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        main.onBackPressed();
        // With the drawer closed, back sends the user to the home screen and does not finish the
        // activity.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void quickLocateOffersTheShipsScreenUntilADefaultShipIsSet() {
        MainActivity main = map("13901000102").get();
        click(main, R.id.iv_quick_location);
        // With no default ship, quick locate offers to open the ships screen instead of centring
        // the map.
        await(() -> dialogWith("当前未设置快速定位船舶,是否前往设置?") != null);
        clickButton("前往设置");
        nextStarted(RelevanceShipActivity.class);

        // Once S002 is the default, the same button centres the map on it.
        myShips("S002", "S001", "S002");
        click(main, R.id.iv_quick_location);
        await(() -> "setView('S002')".equals(js(main)));
    }

    @Test
    public void locatingAShipFromTheShipsScreenCentresTheMapAndClosesTheScreens() {
        MainActivity main = map("13901000103").get();
        // An empty default leaves S003 as my only ship with no default.
        myShips("", "S003");
        click(main, R.id.iv_set);
        SettingActivity settings = follow(SettingActivity.class);
        click(settings, R.id.ll_ship);
        RelevanceShipActivity ships = follow(RelevanceShipActivity.class);
        RecyclerView rv = page(ships, MyShipFragment.class).findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        // The row's locate button centres the main map and closes both the ships and settings
        // screens on top of it.
        row(rv, 0).findViewById(R.id.ll_location).performClick();
        assertEquals("setView('S003')", js(main));
        assertTrue(ships.isFinishing());
        assertTrue(settings.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void chartLayerSwitchesInTheDrawerShowAndHideTheLayersThePageKnows() throws Exception {
        MainActivity main = map("13901000104").get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // tv_convert opens the right-hand drawer that holds the layer switches.
        click(main, R.id.tv_convert);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        String html;
        try (InputStream in = main.getAssets().open("index.html")) {
            // The "\\A" delimiter makes Scanner return the whole stream as a single token.
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        for (String key : new String[]{"elec_navigation_limit_range", "elec_prohibited_anchorage", "res_shoal", "res_berth", "elec_speed_limit_range"}) {
            // Each key must appear in the page as "key:". Its switch id is "sw_" + key, looked up
            // by name.
            assertTrue(key, html.contains(key + ":"));
            int id = main.getResources().getIdentifier("sw_" + key, "id", main.getPackageName());
            main.findViewById(id).performClick();
            assertEquals("changeLayer('" + key + "',1)", js(main));
        }
        // A second tap turns the layer off again and sends 0.
        main.findViewById(R.id.sw_res_shoal).performClick();
        assertEquals("changeLayer('res_shoal',0)", js(main));
    }

    @Test
    public void theVideoLinkOnThePageOpensThePlayer() throws Exception {
        MainActivity main = map("13901000105").get();
        Object bridge = shadowOf(web(main)).getJavascriptInterface("android");
        // The bridge registered under "android" is the activity itself.
        assertSame(main, bridge);
        Method showVideo = bridge.getClass().getMethod("showVideo", String.class);
        // Only methods annotated with @JavascriptInterface can be called from page script on
        // current Android versions.
        assertTrue(showVideo.isAnnotationPresent(JavascriptInterface.class));
        String url = server.mediaUrl() + "files/accident-1.mp4";
        showVideo.invoke(bridge, url);
        VideoPlayerActivity player = follow(VideoPlayerActivity.class);
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.vv)).getVideoURIString());
    }
}
