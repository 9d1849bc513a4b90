/*
 * Tests of the manning check-in flows: listing and searching ships due for a check-in, clocking in
 * at a ship's position, and the clock-in record list. Location comes from Robolectric's shadow
 * LocationManager: helpers grant the location permissions, enable GPS, build WGS-84 fixes, and
 * open ClockActivity with the ship id under "data". In the clock tests, permission and provider
 * are set up before the clock screen opens. A fix is then simulated, and the test waits for the
 * status label to change. Earlier clock-ins are seeded through the API to fill the history and
 * record lists.
 */
package com.quaroren.seaman.jobs;

import static com.quaroren.seaman.jobs.LedgerTest.api;
import static com.quaroren.seaman.jobs.LedgerTest.crew;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jalravex.fast.frame.fastlib.util.PreferenceUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.app.service.LocationService;
import com.quaroren.seaman.ui.activity.BusinessHandlingActivity;
import com.quaroren.seaman.ui.activity.ClockActivity;
import com.quaroren.seaman.ui.activity.ManningVerificationActivity;
import com.quaroren.seaman.ui.fragment.ClockRecordFragment;
import com.quaroren.seaman.ui.fragment.ClockVerificationListFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** Jobs 46–48: the ships due for a manning check-in, clocking in at the ship's position, the clock-in records. */
public class ManningTest extends AppTest {
    /** The last track point of 长江一号 in the seed. */
    static final double SHIP_LAT = 30.64, SHIP_LON = 114.41;

    /**
     * Returns the shadow of the system LocationManager with GPS enabled, so tests can push fixes
     * with simulateLocation.
     */
    static ShadowLocationManager gps() {
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    /** A GPS fix (WGS-84) as Android's location service reports it. */
    static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Stamped with the current wall-clock time.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    static void allowLocation() {
        // Grants both location permissions at the application level before any screen asks for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static ClockActivity clockScreen(String shipId) {
        // The ship id is the string extra "data", the same extra the ship list's button is checked
        // to set.
        return start(ClockActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), ClockActivity.class).putExtra("data", shipId));
    }

    static String state(ClockActivity c) {
        // Reads the range status label from the activity's content view.
        return text(c.findViewById(android.R.id.content), R.id.tv_location_state);
    }

    @Test
    public void listMyShipsForACheckInAndSearchThem() {
        crew("13902000031");
        BusinessHandlingActivity bh = start(BusinessHandlingActivity.class);
        // Row 3 of the business-handling menu leads to the manning check screen.
        row(bh.findViewById(R.id.rv), 3).performClick();
        ManningVerificationActivity m = follow(ManningVerificationActivity.class);
        RecyclerView rv = page(m, ClockVerificationListFragment.class).findViewById(R.id.rv);
        // Both of my ships are due for a check-in.
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("汉江运二", text(row(rv, 1), R.id.tv_ship_name));
        ((EditText) m.findViewById(R.id.et_search)).setText("长江");
        click(m, R.id.iv_search);
        await(() -> rv.getAdapter().getItemCount() == 1);
        // The row's button starts the clock screen for that row's ship.
        row(rv, 0).findViewById(R.id.btn).performClick();
        assertEquals("S001", nextStarted(ClockActivity.class).getStringExtra("data"));
    }

    @Test
    public void clockInOnBoardAtTheShipsPosition() {
        allowLocation();
        ShadowLocationManager lm = gps();
        crew("13902000032");
        ClockActivity c = clockScreen("S001");
        // The first tap, before any fix has arrived, brings up a dialog that is confirmed.
        click(c, R.id.rl_clock);
        clickInDialog("确定");
        lm.simulateLocation(fix(SHIP_LAT, SHIP_LON));
        // A fix exactly at the seeded ship position counts as in range.
        await(() -> "已进入打卡范围".equals(state(c)));
        assertEquals(View.VISIBLE, c.findViewById(R.id.tv_tip).getVisibility());
        // With the fix in range, the second tap submits the clock-in and the screen finishes.
        click(c, R.id.rl_clock);
        await(c::isFinishing);
        assertEquals("打卡成功", toast());
    }

    @Test
    public void theClockGetsItsFixWhenTheLocationServiceWasLocatingToo() {
        allowLocation();
        crew("13902000036");
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // GPS is off and network is on, so the service's start command listens to the network
        // provider.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1); // asks the network, GPS being off
        // GPS is switched on again before the clock screen opens.
        gps();
        ClockActivity c = clockScreen("S001");
        Location network = fix(SHIP_LAT, SHIP_LON);
        network.setProvider(LocationManager.NETWORK_PROVIDER);
        lm.simulateLocation(network);
        // The service stores the network fix's longitude in preferences; waiting for it shows that
        // the service has received its fix.
        await(() -> !PreferenceUtil.INSTANCE.getString("lon", "").isEmpty());
        // The clock screen still reacts to a GPS fix that arrives after the service has been
        // updated.
        lm.simulateLocation(fix(SHIP_LAT, SHIP_LON));
        await(() -> "已进入打卡范围".equals(state(c)));
    }

    @Test
    public void aFixFarFromTheShipIsRecordedAsNotPassed() {
        allowLocation();
        ShadowLocationManager lm = gps();
        crew("13902000033");
        // A passed clock-in at the ship's position, to fill the history list.
        api().clock(SHIP_LAT, SHIP_LON, "S001").blockingFirst();
        ClockActivity c = clockScreen("S001");
        // 0.02° of latitude at about 111.2 km per degree is about 2,224 m. That is the distance
        // named in the toast, and it is outside the range.
        lm.simulateLocation(fix(SHIP_LAT + 0.02, SHIP_LON));
        await(() -> "未进入打卡范围".equals(state(c)));
        RecyclerView history = c.findViewById(R.id.rv);
        // The earlier clock-in seeded at the ship's position is shown as passed.
        assertEquals("通过", text(row(history, 0), R.id.tv_state));
        click(c, R.id.rl_clock);
        awaitToast("打卡未通过,距船舶2224米,未进入打卡范围");
    }

    @Test
    public void clockingInNeedsTheLocationPermission() {
        crew("13902000034");
        ClockActivity c = clockScreen("S001");
        // With no permission granted, RxPermissions adds its request fragment. Both location
        // permissions are denied through it directly.
        for (Fragment f : c.getSupportFragmentManager().getFragments())
            if (f instanceof RxPermissions.RequestFragment)
                f.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        awaitToast("定位信息需要该权限,请同意或手动开启");
    }

    @Test
    public void clockInRecordsShowPassedAndNotPassed() {
        crew("13902000035");
        api().clock(SHIP_LAT, SHIP_LON, "S001").blockingFirst();
        // The second clock-in is 0.05° north, about 5.6 km from the ship, so it is recorded as not
        // passed.
        api().clock(SHIP_LAT + 0.05, SHIP_LON, "S001").blockingFirst();
        ManningVerificationActivity m = start(ManningVerificationActivity.class);
        ((ViewPager) m.findViewById(R.id.vp)).setCurrentItem(1);
        RecyclerView rv = page(m, ClockRecordFragment.class).findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 2);
        // Row 0 is the later, not-passed clock-in, so records are listed newest first.
        View last = row(rv, 0);
        assertEquals("长江一号", text(last, R.id.tv_ship_name));
        assertEquals("未通过", text(last, R.id.tv_clock_state));
        assertEquals("通过", text(row(rv, 1), R.id.tv_clock_state));
        // The time label starts with a fixed prefix followed by today's date.
        assertTrue(text(last, R.id.tv_time).startsWith("打卡时间：" + LedgerTest.day(0)));
        ((EditText) m.findViewById(R.id.et_search)).setText("汉江");
        click(m, R.id.iv_search);
        // Neither clock-in was for a ship matching the search, so the filtered list is empty.
        await(() -> rv.getAdapter().getItemCount() == 0);
    }
}
