/*
 * Drives the app's screens under Robolectric to check four jobs: changing a ship's name or MMSI
 * with a certificate photo, the change history, cargo reports with picked ports and times, and the
 * date-filtered, paged report list. Every test first calls crew with a phone number of its own, so
 * the tests' data stay apart. It then reaches a screen through the business-handling list or
 * starts one directly with an intent, and walks the pickers with the static helpers. Each picker
 * has to be followed right after the click that opens it, and returnResult hands the picked row
 * back to the screen that opened it.
 */
package com.quaroren.seaman.jobs;

import static com.quaroren.seaman.jobs.LedgerTest.api;
import static com.quaroren.seaman.jobs.LedgerTest.crew;
import static com.quaroren.seaman.jobs.LedgerTest.day;
import static com.quaroren.seaman.jobs.LedgerTest.pickDay;
import static com.quaroren.seaman.jobs.LedgerTest.ship;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cjj.MaterialRefreshLayout;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.BusinessHandlingActivity;
import com.quaroren.seaman.ui.activity.CheckReportActivity;
import com.quaroren.seaman.ui.activity.CheckReportListActivity;
import com.quaroren.seaman.ui.activity.InputPortActivity;
import com.quaroren.seaman.ui.activity.InputShipActivity;
import com.quaroren.seaman.ui.activity.ShipChangeActivity;
import com.quaroren.seaman.ui.activity.ShipChangeHistoryActivity;
import com.quaroren.seaman.ui.activity.ShipChangeShowActivity;
import com.quaroren.seaman.ui.widget.InputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 37–40: applying for a ship change with a certificate photo, its history, reporting cargo, browsing reports. */
public class ShipChangeAndReportTest extends AppTest {

    /** Picks the ship with this name in the ship picker the activity has just started. */
    static void pickShip(android.app.Activity from, String name) {
        // The picker must already have been started by the caller's click, since follow takes the
        // activity that was just started.
        InputShipActivity picker = follow(InputShipActivity.class);
        RecyclerView rv = picker.findViewById(R.id.rv);
        // The rows load asynchronously, so the scan below would find nothing if it ran before the
        // first row arrived.
        await(() -> rv.getAdapter().getItemCount() > 0);
        // Scans every row and clicks each one whose left-hand text equals the name; the scan does
        // not stop at the first match.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if (name.equals(text(row(rv, i), R.id.tv_left))) row(rv, i).performClick();
        returnResult(from, picker);
    }

    /**
     * Opens the ship-change screen directly, with the named ship as the "data" extra, skipping the
     * business-handling list and the picker.
     */
    static ShipChangeShowActivity changeScreen(String shipName) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShipChangeShowActivity.class).putExtra("data", ship(shipName));
        return start(ShipChangeShowActivity.class, i);
    }

    static void setChangeText(ShipChangeActivity a, String s) {
        ((EditText) a.findViewById(R.id.et_change_data)).setText(s);
    }

    @Test
    public void applyToChangeTheMmsiWithACertificatePhoto() throws Exception {
        crew("13902000011");
        BusinessHandlingActivity bh = start(BusinessHandlingActivity.class);
        // Row 4 of the business-handling list leads to the ship picker, and the picked ship then
        // opens the change screen.
        row(bh.findViewById(R.id.rv), 4).performClick();
        pickShip(bh, "长江一号");
        ShipChangeShowActivity show = follow(ShipChangeShowActivity.class);
        assertEquals("413000001", ((InputLayout) show.findViewById(R.id.iv_mmsi)).getValue());
        click(show, R.id.btn_change);
        ShipChangeActivity change = follow(ShipChangeActivity.class);
        // The checks below run in a fixed order: a missing value is refused first, then a missing
        // photo, then a badly formed value.
        click(change, R.id.tv_change_mmsi);
        click(change, R.id.btn);
        assertEquals("请输入新的MMSI", toast());
        // Eight digits is enough to pass the empty-value check but fails the nine-digit MMSI rule
        // once the photo is present.
        setChangeText(change, "41300009");
        click(change, R.id.btn);
        assertEquals("请上传MMSI相关证明文件", toast());
        pickPhoto(change, R.id.iv_certificate);
        click(change, R.id.btn);
        assertEquals("MMSI必须为九位整数", toast());
        setChangeText(change, "413000099");
        click(change, R.id.btn);
        await(change::isFinishing);
        assertEquals("修改成功", toast());
        // A successful change closes both the form and the screen that showed the ship.
        assertTrue(show.isFinishing());
        // Reads page 1, 20 rows, of ship S001's change history and expects the new value in the
        // first row.
        assertEquals("413000099", api().shipChangeHistory(1, 20, "S001", null, null).blockingFirst().getData().getItems().get(0).getNewvalue());
    }

    @Test
    public void aChangeWithNoTypeChosenIsRefusedByTheServerAndTheOtherTypeNeedsNoValue() throws Exception {
        crew("13902000012");
        ShipChangeShowActivity show = changeScreen("长江一号");
        click(show, R.id.btn_change);
        ShipChangeActivity change = follow(ShipChangeActivity.class);
        setChangeText(change, "长江二号");
        pickPhoto(change, R.id.iv_certificate);
        click(change, R.id.btn);
        // With no change type tapped, the form stays open and only the toast appears.
        awaitToast("请选择变更类型");
        assertFalse(change.isFinishing());
        click(change, R.id.tv_change_other);
        // Choosing the "other" type hides the value input, and an empty value is then accepted.
        assertEquals(View.GONE, change.findViewById(R.id.ll_change).getVisibility());
        setChangeText(change, "");
        click(change, R.id.btn);
        await(change::isFinishing);
        assertEquals("修改成功", toast());
    }

    @Test
    public void theChangeHistoryShowsOldAndNewValues() {
        crew("13902000013");
        // A second ship is linked through the API, and its name change is filed directly so that
        // the history holds exactly one row.
        api().addShip("S003").blockingFirst();
        String s2 = ship("汉江运二").getShipId();
        api().shipChange(1, "汉江运三", "upload/x.jpg", s2, null).blockingFirst();
        ShipChangeShowActivity show = changeScreen("汉江运二");
        click(show, R.id.btn_history);
        ShipChangeHistoryActivity history = follow(ShipChangeHistoryActivity.class);
        RecyclerView rv = history.findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        View r = row(rv, 0);
        assertEquals("变更类型: 船舶名称", text(r, R.id.tv_change_type));
        assertEquals("原船舶名称: 汉江运二", text(r, R.id.tv_old));
        assertEquals("新船舶名称: 汉江运三", text(r, R.id.tv_new));
        // Compares the state icon by the resource it was created from, which must be the waiting
        // icon.
        assertEquals(R.mipmap.ic_state_ship_change_history_wait,
                shadowOf(((ImageView) r.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());
        // A ship with no recorded changes gives an empty-history toast instead of rows.
        click(changeScreen("楚风号"), R.id.btn_history);
        follow(ShipChangeHistoryActivity.class);
        awaitToast("查询不到该船的历史变更记录");
    }

    @Test
    public void reportTheCargoOfAVoyageWithPickedPorts() {
        crew("13902000014");
        BusinessHandlingActivity bh = start(BusinessHandlingActivity.class);
        // Row 5 of the business-handling list opens the cargo report list.
        row(bh.findViewById(R.id.rv), 5).performClick();
        CheckReportListActivity list = follow(CheckReportListActivity.class);
        // The list is kept so that it can be checked after the report screen closes.
        RecyclerView rv = list.findViewById(R.id.rv);
        click(list, R.id.fab);
        CheckReportActivity report = follow(CheckReportActivity.class);
        click(report, R.id.il_ship_name);
        pickShip(report, "长江一号");
        // Submitting with only the ship chosen is refused for the goods name, and then for the
        // start port.
        click(report, R.id.btn);
        assertEquals("请输入货物名称", toast());
        type(report, R.id.il_goods_name, "钢材");
        click(report, R.id.btn);
        assertEquals("请选择起始港", toast());
        click(report, R.id.il_start_port);
        pickPort(report, "武汉港");
        click(report, R.id.il_end_port);
        pickPort(report, "南京港");
        click(report, R.id.il_time);
        pickDay(0);
        // 6:00 here shows as "06:00:00" in the voyage time of the list row.
        pickTime(6, 0);
        type(report, R.id.il_remark, "满载");
        click(report, R.id.btn);
        await(report::isFinishing);
        assertEquals("提交成功", toast());
        // The list that started the report shows the new report without being refreshed by the
        // test.
        await(() -> rv.getAdapter().getItemCount() == 1);
        View r = row(rv, 0);
        assertEquals("起始港: 武汉港", text(r, R.id.tv_start_port));
        assertEquals("目的港: 南京港", text(r, R.id.tv_end_port));
        assertEquals("航次时间: " + day(0) + " 06:00:00", text(r, R.id.tv_time));
    }

    static void pickPort(CheckReportActivity report, String name) {
        InputPortActivity picker = follow(InputPortActivity.class);
        RecyclerView rv = picker.findViewById(R.id.rv);
        // The port list is expected to hold exactly three rows, which is why the loop below is
        // bounded by 3.
        await(() -> rv.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) if (name.equals(text(row(rv, i), R.id.tv_left))) row(rv, i).performClick();
        returnResult(report, picker);
    }

    @Test
    public void cargoReportsByDateRangeAndPage() {
        crew("13902000015");
        String s1 = ship("长江一号").getShipId();
        // One report is dated day(5), and 21 more are dated day(0).
        api().checkReport("长江一号", s1, "CN20180000001", "砂石", day(5) + " 08:00:00", "南京港", "武汉港", "").blockingFirst();
        for (int i = 0; i < 21; i++)
            api().checkReport("长江一号", s1, "CN20180000001", "煤" + i, day(0) + " 08:00:00", "南京港", "武汉港", "").blockingFirst();
        CheckReportListActivity list = start(CheckReportListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        // With the default range, only the 21 day(0) reports appear: a first page of 20, then one
        // more after loading.
        await(() -> rv.getAdapter().getItemCount() == 20);
        ((MaterialRefreshLayout) list.findViewById(R.id.mrl)).autoRefreshLoadMore();
        await(() -> rv.getAdapter().getItemCount() == 21);
        click(list, R.id.ll_start_time);
        // Moving the start day to day(6) also takes in the day(5) report, so 22 rows show once the
        // second page has loaded.
        pickDay(6);
        assertEquals(day(6), text(list.findViewById(android.R.id.content), R.id.tv_start_time));
        click(list, R.id.btn_query);
        await(() -> rv.getAdapter().getItemCount() == 20);
        ((MaterialRefreshLayout) list.findViewById(R.id.mrl)).autoRefreshLoadMore();
        await(() -> rv.getAdapter().getItemCount() == 22);
        // The day(5) cargo report, created first, sits last, at index 21.
        assertEquals("货物名称: 砂石", text(row(rv, 21), R.id.tv_goods_name));
    }
}
