/*
 * Robolectric tests that run the app's background paths end to end. They cover push broadcasts
 * routed through the manifest's receivers, the location service with its stored fix and its
 * repeating alarm, and GCJ-02 to WGS-84 conversion. They also cover the version prompt on the map
 * screen, uploads and downloads against the test server's media host, and the JavaScript bridge
 * between the map page and MainActivity. Tests that open logged-in screens call loginAs first.
 * WuhanGeocoder and locate() are also used by DataQueryTest, and any test that calls locate() must
 * declare the WuhanGeocoder shadow so the city lookup succeeds.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.jalravex.fast.frame.fastlib.util.DownloadUtil;
import com.jalravex.fast.frame.fastlib.util.PreferenceUtil;
import com.jalravex.fast.frame.fastlib.util.UploadUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.app.receiver.MyJPushMessageReceiver;
import com.quaroren.seaman.app.receiver.PushReceiver;
import com.quaroren.seaman.app.service.LocationService;
import com.quaroren.seaman.test.TestActivity;
import com.quaroren.seaman.ui.activity.HelpShippingInfoActivity;
import com.quaroren.seaman.ui.activity.MainActivity;
import com.quaroren.seaman.util.GpsUtil;
import com.quaroren.seaman.util.MapUtil;
import com.jalravex.fast.frame.fastlib.entity.SearchResultOutEntity;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 86–92: push broadcasts, the location alarm, the update check on the map, uploads, downloads and the page bridge. */
public class BackgroundTest extends AppTest {
    /**
     * The Robolectric application whose shadow records receivers, started activities and started
     * services, which the assertions read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Prefix shared by every push action; the suffix is appended, e.g. JPUSH + "REGISTRATION"
     * gives "cn.jpush.android.intent.REGISTRATION".
     */
    private static final String JPUSH = "cn.jpush.android.intent.";

    @Test
    public void manifestHandsJPushBroadcastsToTheReceiversWhichOpenNothingButATappedNotification() {
        // Each of these six actions must resolve to a PushReceiver through the manifest's intent
        // filter.
        for (String action : new String[]{"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED", "NOTIFICATION_OPENED", "ACTION_RICHPUSH_CALLBACK", "CONNECTION"}) {
            // The app's package name is added as the category so that the filters declared for
            // this package match; the registration id extra gives the REGISTRATION broadcast a
            // payload.
            Intent push = new Intent(JPUSH + action).addCategory(app.getPackageName()).putExtra("cn.jpush.android.REGISTRATION_ID", "1a0018970a");
            assertTrue(action, shadowOf(app).getReceiversForIntent(push).stream().anyMatch(r -> r instanceof PushReceiver));
            // NOTIFICATION_OPENED is only checked for routing and never sent here, because it
            // starts an activity and the final assertion requires that nothing was started.
            if (!action.equals("NOTIFICATION_OPENED")) app.sendBroadcast(push);
        }
        // RECEIVE_MESSAGE is routed to MyJPushMessageReceiver rather than PushReceiver.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(JPUSH + "RECEIVE_MESSAGE").addCategory(app.getPackageName()))
                .stream().anyMatch(r -> r instanceof MyJPushMessageReceiver));
        await(() -> true);
        // None of the five broadcasts that were actually sent may open a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tappedNotificationOpensTheHelpScreenOnItsPushTab() {
        loginAs("13905000871");
        // The tapped-notification broadcast carries an empty JSON object as its extra.
        app.sendBroadcast(new Intent(JPUSH + "NOTIFICATION_OPENED").addCategory(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", "{}"));
        // The receiver starts the activity asynchronously, so poll until one has been recorded
        // before taking it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = nextStarted(HelpShippingInfoActivity.class);
        // Both flags must be set, and no others; a receiver context needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity at all.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags());
        // Starting with the recorded intent lets the help screen see exactly the extras the
        // receiver put in.
        HelpShippingInfoActivity help = start(HelpShippingInfoActivity.class, open);
        // Page index 2 is the third page, and the selected tab's label must agree with it.
        assertEquals(2, ((ViewPager) help.findViewById(R.id.vp)).getCurrentItem());
        TabLayout tab = help.findViewById(R.id.tab);
        assertEquals("推送信息", tab.getTabAt(tab.getSelectedTabPosition()).getText().toString());
    }

    /** Names every place as Wuhan, as a device's geocoder would for a fix there. */
    @Implements(Geocoder.class)
    public static class WuhanGeocoder {
        /**
         * Reporting a geocoder as present lets the code under test go on to the lookup.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and max and always returns one address whose locality is the
         * city the service stores under "city".
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("武汉市");
            return Collections.singletonList(a);
        }
    }

    /** Starts LocationService and hands it a GPS fix in Wuhan (with {@link WuhanGeocoder}); returns once it has stored it. */
    static LocationService locate() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so the service is allowed to ask LocationManager
        // for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Creates the service and delivers onStartCommand with flags 0 and start id 1, as the
        // system would on first start.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(114.3055);
        fix.setLatitude(30.5928);
        // simulateLocation hands the fix to the listeners the service registered during start.
        shadowOf(lm).simulateLocation(fix);
        // An empty "lon" preference means no fix stored yet, so poll until the service writes it.
        await(() -> !PreferenceUtil.INSTANCE.getString("lon", "").isEmpty());
        return service.get();
    }

    @Test
    @Config(shadows = WuhanGeocoder.class)
    public void locationServiceStoresTheConvertedFixAndRearmsItsAlarm() {
        LocationService service = locate();
        assertEquals("武汉市", PreferenceUtil.INSTANCE.getString("city", ""));
        // The stored string is parsed back and compared within 2e-5 degrees rather than exactly.
        assertEquals(114.3055, Double.parseDouble(PreferenceUtil.INSTANCE.getString("lon", "")), 2e-5);
        assertEquals(30.5928, Double.parseDouble(PreferenceUtil.INSTANCE.getString("lat", "")), 2e-5);
        // After storing the fix, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, next.type);
        // 900000 ms is 15 minutes; Robolectric's clock does not advance between scheduling and
        // this check, so the sum matches exactly.
        assertEquals(SystemClock.elapsedRealtime() + 900000, next.triggerAtTime);
        // Request code 1018 identifies the service's PendingIntent.
        assertEquals(1018, shadowOf(next.operation).getRequestCode());
        // Firing the alarm must start LocationService again, so locating repeats every 15 minutes.
        alarms.fireAlarm(next);
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void gpsConversionShiftsOnlyPointsInsideChina() {
        // The result is {lon, lat} in WGS-84.
        double[] wuhan = GpsUtil.INSTANCE.gcj02towgs84(114.3055, 30.5928);
        double shiftLon = 114.3055 - wuhan[0], shiftLat = 30.5928 - wuhan[1];
        // Inside China the conversion subtracts the offset: for this Wuhan point the longitude
        // moves west by between 0.001 and 0.01 degrees.
        assertTrue(shiftLon > 0.001 && shiftLon < 0.01);
        assertTrue(Math.abs(shiftLat) > 0.0005 && Math.abs(shiftLat) < 0.01);
        // A point in Paris lies outside China and comes back exactly unchanged, so exact array
        // equality is used.
        assertTrue(Arrays.equals(new double[]{2.3522, 48.8566}, GpsUtil.INSTANCE.gcj02towgs84(2.3522, 48.8566)));
    }

    @Test
    public void mapStartsLocatingAndOffersANewerVersion() {
        loginAs("13905000891");
        start(MainActivity.class);
        // Opening the map screen starts LocationService straight away.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The version prompt appears after the update check answers, so poll until a dialog with
        // its text exists.
        await(() -> dialogWith("发现新版本 1.2.0") != null);
        assertTrue(dialogWith("发现新版本 1.2.0").isShowing());
        clickInDialog("以后再说");
        // Tapping the dismiss button closes the prompt, and dialogWith then finds no dialog
        // carrying that text.
        assertNull(dialogWith("发现新版本 1.2.0"));
    }

    @Test
    public void uploadsReachTheMediaHost() throws Exception {
        loginAs("13905000901");
        TestActivity activity = start(TestActivity.class);
        File a = file("a.jpg", "first"), b = file("b.mp4", "second");
        List<String> paths = new ArrayList<>();
        // Each entry in the response carries the stored path; both files' paths are collected
        // before moving on.
        UploadUtil.INSTANCE.uploadFiles(Arrays.asList(a.getPath(), b.getPath()), activity).subscribe(r -> r.getData().forEach(u -> paths.add(u.getPath())));
        await(() -> paths.size() == 2);
        // A single upload appends a third path, so the list order is: first batch, then the single
        // file.
        UploadUtil.INSTANCE.uploadFile(a.getPath(), activity).subscribe(r -> paths.add(r.getData().get(0).getPath()));
        await(() -> paths.size() == 3);
        // The second stored path keeps the ".mp4" extension, which shows that batch order and file
        // type are preserved.
        assertTrue(paths.get(1).endsWith(".mp4"));
        List<String> got = new ArrayList<>();
        // Each stored path is appended to the media host URL and downloaded; the contents must
        // come back in upload order.
        for (String p : paths) got.add(read(DownloadUtil.INSTANCE.download(server.mediaUrl() + p, activity).blockingFirst()));
        assertEquals(Arrays.asList("first", "second", "first"), got);
    }

    @Test
    public void downloadsSaveTheFileUnderItsNameAndFailForAMissingOne() throws Exception {
        TestActivity activity = start(TestActivity.class);
        // The saved file is named after the URL's last segment.
        File law = DownloadUtil.INSTANCE.download(server.mediaUrl() + "files/law-1.txt", activity).blockingFirst();
        assertEquals("law-1.txt", law.getName());
        assertTrue(read(law).startsWith("内河交通安全管理条例"));
        List<Throwable> failed = new ArrayList<>();
        // A missing file must end in onError rather than an empty file, and the await below is the
        // assertion that it does.
        DownloadUtil.INSTANCE.download(server.mediaUrl() + "files/none.txt", activity).subscribe(f -> { }, failed::add);
        await(() -> !failed.isEmpty());
    }

    @Test
    public void everyPageFunctionTheAppCallsIsDefinedAndThePageCallsBackForVideos() throws Exception {
        loginAs("13905000921");
        MainActivity main = start(MainActivity.class);
        WebView map = main.findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(map.getWebView());
        // The activity itself is registered as the page's "android" object, which the page calls
        // as window.android.
        assertSame(main, page.getJavascriptInterface("android"));
        MapUtil.INSTANCE.loadSearch(map, 114.3, 30.6);
        // loadSearch evaluates addPoint with the longitude first, then the latitude.
        assertEquals("addPoint(114.3,30.6)", page.getLastEvaluatedJavascript());
        MapUtil.INSTANCE.showSearchList(map, new Gson().fromJson("{\"resList\":[{\"resourceName\":\"武汉港\"}]}", SearchResultOutEntity.class));
        // showSearchList serialises the whole entity to JSON inside a single addMaritimeResources
        // call.
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().matches("addMaritimeResources\\(\\{.*武汉港.*\\}\\)"));
        // The "\A" delimiter makes the Scanner return the whole asset as one token.
        String html = new Scanner(app.getAssets().open("index.html"), "UTF-8").useDelimiter("\\A").next();
        // Every function name the app evaluates must be defined in index.html, so renaming one on
        // either side fails here.
        for (String f : new String[]{"setView", "changeWMS", "changeLayer", "followStateTrue", "followStateFalse", "addPoint", "addMaritimeResources", "changeWMS1", "historyTrack"})
            assertTrue(f, html.contains("function " + f + "("));
        assertTrue(html.contains("window.android.showVideo(url)"));
    }

    /**
     * Writes UTF-8 content into the cache directory under the given name, replacing any earlier
     * file with that name.
     */
    private File file(String name, String content) throws java.io.IOException {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws java.io.IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
