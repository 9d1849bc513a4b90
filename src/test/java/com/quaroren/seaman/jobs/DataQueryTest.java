/*
 * Tests the data-query grid and the screens behind its tiles. Ship tiles go through the ship
 * picker, whose result is handed back to the grid, which then opens the target screen; the other
 * tiles open their screen directly. loginWithShip adds ship S001 so the picker lists exactly one
 * row. The date helpers derive today-relative dates from Calendar, so the expected strings follow
 * the clock the app sees. The weather test reuses BackgroundTest's geocoder shadow and its
 * locate() helper to store a city first.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chaychan.library.BottomBarLayout;
import com.cjj.MaterialRefreshLayout;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.DangerousDataQueryActivity;
import com.quaroren.seaman.ui.activity.DataDetailsActivity;
import com.quaroren.seaman.ui.activity.DataQueryActivity;
import com.quaroren.seaman.ui.activity.InputShipActivity;
import com.quaroren.seaman.ui.activity.MainActivity;
import com.quaroren.seaman.ui.activity.ShipMileageActivity;
import com.quaroren.seaman.ui.activity.TrackQueryActivity;
import com.quaroren.seaman.ui.activity.WeatherActivity;
import com.quaroren.seaman.ui.fragment.DataSeamanFragment;
import com.quaroren.seaman.ui.fragment.DataShipFragment;
import com.quaroren.seaman.ui.widget.InputLayout;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs 60–65: the 数据查询 grid, its ship picker and the screens behind it. */
public class DataQueryTest extends AppTest {

    /**
     * Adding S001 gives the picker exactly one row, which pickShip waits for.
     */
    private static void loginWithShip(String phone) {
        loginAs(phone);
        NetUtil.Companion.getApi().addShip("S001").blockingFirst();
    }

    /**
     * Clicks every row whose label matches; if none matches, nothing is clicked and the following
     * follow call fails.
     */
    private static void tile(DataQueryActivity dq, String label) {
        RecyclerView rv = dq.findViewById(R.id.rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            if (label.equals(text(r, R.id.tv))) r.performClick();
        }
    }

    /** Taps the tile, picks the user's ship in the picker and hands it back to the grid. */
    private static void pickShip(DataQueryActivity dq, String label) {
        tile(dq, label);
        InputShipActivity picker = follow(InputShipActivity.class);
        RecyclerView list = picker.findViewById(R.id.rv);
        // The picker's list loads asynchronously; one row is expected, the ship added at login.
        await(() -> list.getAdapter().getItemCount() == 1);
        View r = row(list, 0);
        assertEquals("长江一号", text(r, R.id.tv_left));
        r.performClick();
        assertTrue(picker.isFinishing());
        // Feeds the picker's result into the grid's onActivityResult, which opens the tile's
        // target screen.
        returnResult(dq, picker);
    }

    /**
     * Calendar months are 0-based, hence +1, giving {year, month 1–12, day}; for example offset -1
     * on 1 March gives the last day of February, because Calendar rolls over.
     */
    private static int[] day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    private static String ymd(int offset) {
        int[] d = day(offset);
        // Zero-padded, e.g. {2024, 3, 5} gives "2024-03-05"; Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d", d[0], d[1], d[2]);
    }

    /**
     * Picks the day, then midnight in the time picker that follows it.
     */
    private static void pickDayStart(int offset) {
        int[] d = day(offset);
        pickDate(d[0], d[1], d[2]);
        pickTime(0, 0);
    }

    private static String value(View page, int position) {
        return text(row(page.findViewById(R.id.rv), position), R.id.tv_value);
    }

    @Test
    public void shipRecordOfThePickedShip() {
        loginWithShip("13904000001");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ll_data);
        DataQueryActivity dq = follow(DataQueryActivity.class);
        pickShip(dq, "船舶信息查询");
        DataDetailsActivity details = follow(DataDetailsActivity.class);
        View ship = page(details, DataShipFragment.class);
        // The ship page shows a fixed 48 rows before its data arrives; the values fill in
        // afterwards.
        assertEquals(48, ((RecyclerView) ship.findViewById(R.id.rv)).getAdapter().getItemCount());
        await(() -> value(ship, 1).equals("CN20180000001"));
        assertEquals("船舶识别号", text(row(ship.findViewById(R.id.rv), 1), R.id.tv_name));
        assertEquals("长江一号", value(ship, 2));
        assertEquals("CHANGJIANG 1", value(ship, 3));
        // Fields without data show the placeholder text instead of staying empty.
        assertEquals("暂无信息", value(ship, 4));
        assertEquals("武汉造船厂", value(ship, 13));
    }

    @Test
    public void myRecordIsTheSecondTabAndFillsOnRefreshOnceCertified() {
        loginWithShip("13904000002");
        DataQueryActivity dq = start(DataQueryActivity.class);
        pickShip(dq, "船舶信息查询");
        DataDetailsActivity details = follow(DataDetailsActivity.class);
        BottomBarLayout bbl = details.findViewById(R.id.bbl);
        // Tapping the second bottom-bar item must move the pager to page 1 and mark that item
        // selected.
        bbl.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) details.findViewById(R.id.vp)).getCurrentItem());
        assertTrue(bbl.getChildAt(1).isSelected());
        View seaman = page(details, DataSeamanFragment.class);
        RecyclerView rv = seaman.findViewById(R.id.rv);
        // The personal page has a fixed 43 rows and shows the placeholder until certified data
        // exists.
        assertEquals(43, rv.getAdapter().getItemCount());
        assertEquals("暂无信息", value(seaman, 3));
        NetUtil.Companion.getApi().confirmPassSeamanData("张三", "420102198001011234", "1", "驾驶", "1", "一类", "1", "船长",
                "upload/cert.jpg", "CS2018000123", "武汉海事局", "2018-05-01", "2028-04-30", 0, "2").blockingFirst();
        ((MaterialRefreshLayout) seaman.findViewById(R.id.mrl)).autoRefresh();
        await(() -> value(seaman, 3).equals("CS2018000123"));
        assertEquals("船长", value(seaman, 12));
        assertEquals("暂无信息", value(seaman, 4));
    }

    @Test
    public void trackOfTheChosenDayIsDrawnOnThePage() {
        loginWithShip("13904000003");
        DataQueryActivity dq = start(DataQueryActivity.class);
        pickShip(dq, "轨迹查询");
        TrackQueryActivity track = follow(TrackQueryActivity.class);
        android.webkit.WebView wv = ((com.tencent.smtt.sdk.WebView) track.findViewById(R.id.wv)).getWebView();
        // The track screen draws on the local index.html asset.
        assertEquals("file:///android_asset/index.html", shadowOf(wv).getLastLoadedUrl());
        click(track, R.id.fab);
        // The floating button opens the date filter card.
        assertEquals(View.VISIBLE, track.findViewById(R.id.cv_date_filter).getVisibility());
        click(track, R.id.ll_start_time);
        pickDayStart(-1);
        assertEquals(ymd(-1) + " 00:00:00", text(track.getWindow().getDecorView(), R.id.tv_start_time));
        // Picking a start of yesterday at 00:00 sets the end to today at 00:00, one day later.
        assertEquals(ymd(0) + " 00:00:00", text(track.getWindow().getDecorView(), R.id.tv_end_time));
        click(track, R.id.tv_query);
        assertEquals(View.GONE, track.findViewById(R.id.cv_date_filter).getVisibility());
        assertEquals(ymd(0) + " 00:00:00", text(track.getWindow().getDecorView(), R.id.tv_end_time_show));
        // The mileage for the chosen span comes from the server asynchronously.
        await(() -> "15.42".equals(text(track.getWindow().getDecorView(), R.id.tv_mileage)));
        // The test invokes the client's onPageFinished callback itself; the historyTrack call
        // checked below is read after it.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///android_asset/index.html");
        String js = shadowOf(wv).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("historyTrack([{\"lon\":114.28,\"lat\":30.56,"));
        // Counting "\"lon\"" occurrences counts track points: five.
        assertEquals(5, js.split("\"lon\"").length - 1);
    }

    @Test
    public void mileageOfAtMostOneDay() {
        loginWithShip("13904000004");
        DataQueryActivity dq = start(DataQueryActivity.class);
        pickShip(dq, "里程查询");
        ShipMileageActivity mileage = follow(ShipMileageActivity.class);
        InputLayout end = mileage.findViewById(R.id.il_end_time);
        assertEquals("长江一号", ((InputLayout) mileage.findViewById(R.id.il_ship_name)).getValue());
        click(mileage, R.id.il_start_time);
        pickDayStart(-1);
        // As in the track screen, choosing the start sets the end to exactly one day later.
        assertEquals(ymd(0) + " 00:00:00", end.getValue());
        click(mileage, R.id.il_end_time);
        pickDate(day(2)[0], day(2)[1], day(2)[2]);
        pickTime(12, 0);
        // An end two days ahead at 12:00 is not accepted; the end stays at today 00:00, so the
        // span never exceeds one day.
        assertEquals(ymd(0) + " 00:00:00", end.getValue());
        click(mileage, R.id.btn);
        await(() -> "15.42".equals(text(mileage.getWindow().getDecorView(), R.id.tv_mileage)));
    }

    @Test
    public void chemicalsAreSearchedOnPullToRefresh() {
        loginAs("13904000005");
        DataQueryActivity dq = start(DataQueryActivity.class);
        tile(dq, "危化品信息");
        DangerousDataQueryActivity query = follow(DangerousDataQueryActivity.class);
        RecyclerView rv = query.findViewById(R.id.rv);
        // The unfiltered list holds two chemicals once loaded.
        await(() -> rv.getAdapter().getItemCount() == 2);
        ((EditText) query.findViewById(R.id.et_search)).setText(" 甲醇 ");
        // Typing alone does not search; the list changes only on pull-to-refresh.
        assertEquals(2, rv.getAdapter().getItemCount());
        ((MaterialRefreshLayout) query.findViewById(R.id.mrl)).autoRefresh();
        // The refreshed search narrows the list to one entry even though the query has surrounding
        // spaces.
        await(() -> rv.getAdapter().getItemCount() == 1);
        View r = row(rv, 0);
        assertEquals("甲醇", text(r, R.id.tv_name));
        assertEquals("危化品编号: 1230", text(r, R.id.tv_whpbh));
        assertEquals("别名: 木醇", text(r, R.id.tv_bm));
        assertEquals("英文名称: Methanol", text(r, R.id.tv_ywmc));
        assertEquals("泄漏处置方法: 用抗溶性泡沫覆盖", text(r, R.id.tv_xlczff));
    }

    @Test
    @Config(shadows = BackgroundTest.WuhanGeocoder.class)
    public void weatherOfTheLocatedCityAndTheHydrologyTab() {
        loginAs("13904000006");
        DataQueryActivity dq = start(DataQueryActivity.class);
        tile(dq, "天气");
        WeatherActivity weather = follow(WeatherActivity.class);
        // With no city stored yet, the screen asks for one.
        awaitToast("请选择城市");
        // Stores a Wuhan fix and its city through the shadowed geocoder declared on this test.
        BackgroundTest.locate();
        View page = page(weather, com.quaroren.seaman.ui.fragment.WeatherFragment.class);
        ((MaterialRefreshLayout) page.findViewById(R.id.mrl)).autoRefresh();
        // After refreshing, the page shows the located city and its weather.
        await(() -> "武汉市".equals(text(page, R.id.tv_city)));
        assertEquals("多云", text(page, R.id.tv_weather));
        assertEquals("温度: 18~26℃", text(page, R.id.tv_temperature));
        assertEquals("风力: 东北风3级", text(page, R.id.tv_wind));
        click(weather, R.id.tv_swcx);
        // The hydrology tab is page 1 of the pager.
        assertEquals(1, ((ViewPager) weather.findViewById(R.id.vp)).getCurrentItem());
        click(weather, R.id.iv_back);
        assertTrue(weather.isFinishing());
    }
}
