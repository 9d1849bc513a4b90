/*
 * Robolectric tests of the ship ledger screen against the test API. Helpers log a crew member in,
 * seed refuel and repair records with blocking API calls, and open the ledger in one of two ways:
 * through the business-handling menu and the ship picker, or directly with an intent that carries
 * a looked-up ship entity. Assertions are made on the refuel and repair fragment lists. Each test
 * first calls crew with its own phone number, then seeds data, then opens screens. Record dates
 * are offsets from the app's TimeUtil clock, so they fall inside or outside the screen's date
 * range in the same way on any day.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity;
import com.jalravex.fast.frame.fastlib.retrofit.Api;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.jalravex.fast.frame.fastlib.util.TimeUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.AddMaintainRecordActivity;
import com.quaroren.seaman.ui.activity.AddRefuelRecordActivity;
import com.quaroren.seaman.ui.activity.BusinessHandlingActivity;
import com.quaroren.seaman.ui.activity.InputShipActivity;
import com.quaroren.seaman.ui.activity.StandingBookMaintainActivity;
import com.quaroren.seaman.ui.widget.InputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 33–36: the ledger of a ship, its refuel and repair tabs with the date range, adding records. */
public class LedgerTest extends AppTest {

    /**
     * Shared Api from NetUtil. The helpers call blockingFirst on its observables, so seeding has
     * finished before any screen is opened.
     */
    static Api api() {
        return NetUtil.Companion.getApi();
    }

    /** yyyy-MM-dd of the given number of days ago, on the app's clock. */
    static String day(int daysAgo) {
        // The L suffix makes the product a long. Thirty days is 2,592,000,000 ms, which is above
        // Integer.MAX_VALUE and would overflow in int arithmetic.
        return TimeUtil.INSTANCE.dateForTimeMillis(TimeUtil.INSTANCE.currentTimeMillis() - daysAgo * 86400000L);
    }

    /** Confirms the open date picker on the day of the given number of days ago. */
    static void pickDay(int daysAgo) {
        // Splits the yyyy-MM-dd string into year, month and day. The month goes to pickDate
        // 1-based, as written in the string.
        String[] d = day(daysAgo).split("-");
        pickDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
    }

    /** Logs in with both seed ships as my ships. */
    static void crew(String phone) {
        loginAs(phone);
        // Both seed ships become mine, so the ship pickers in the tests below list exactly two
        // rows.
        api().addShip("S001").blockingFirst();
        api().addShip("S002").blockingFirst();
    }

    static MyShipEntity ship(String name) {
        // Takes the first ship the name filter returns. A name matching no ship makes get(0)
        // throw.
        return api().shipList(name).blockingFirst().getData().get(0);
    }

    static void refuel(String shipId, String day, String place) {
        // Both time fields are 08:00:00 on the given day. Apart from ship and day, only the place
        // varies, and tests tell rows apart by that place.
        api().addRefuel("", shipId, "", "10", day + " 08:00:00", "张三", "", "0#柴油", place, day + " 08:00:00", "70.00", "7").blockingFirst();
    }

    static void repair(String shipId, String day, String shop) {
        // Only the repair shop varies between calls. The sender value here is what the repair-tab
        // test reads back from tv_send_people.
        api().addMaintain("", shipId, "", day + " 08:00:00", "张三", "", "500", "王五", "13902009999", shop, "李四", day + " 08:00:00").blockingFirst();
    }

    static ActivityController<StandingBookMaintainActivity> ledger(String shipName) {
        // The ledger is opened for one ship by putting its MyShipEntity under "start_model".
        // setup() runs the activity through resume, so its fragments exist when the controller is
        // returned.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StandingBookMaintainActivity.class).putExtra("start_model", ship(shipName));
        return Robolectric.buildActivity(StandingBookMaintainActivity.class, i).setup();
    }

    static RecyclerView list(Fragment f) {
        // Needs the fragment's view to exist already; getView() returns null before then.
        return f.getView().findViewById(R.id.rv);
    }

    @Test
    public void refuelRecordsOfTheLast30DaysThenOfAWiderRange() {
        crew("13902000001");
        // Three records: S002 forty days back, S002 ten days back, and S001 five days back. Only
        // one of them matches both the chosen ship and the default range.
        refuel("S002", day(40), "宜昌加油站");
        refuel("S002", day(10), "荆州加油站");
        refuel("S001", day(5), "南京加油站");
        BusinessHandlingActivity bh = start(BusinessHandlingActivity.class);
        // Row 0 of the business-handling menu leads to the ship picker.
        row(bh.findViewById(R.id.rv), 0).performClick();
        InputShipActivity picker = follow(InputShipActivity.class);
        RecyclerView ships = picker.findViewById(R.id.rv);
        await(() -> ships.getAdapter().getItemCount() == 2);
        // Row 1 is the second of the two seed ships.
        row(ships, 1).performClick();
        // Hands the picker's result back to the menu screen, which then starts the ledger.
        returnResult(bh, picker);
        StandingBookMaintainActivity sb = follow(StandingBookMaintainActivity.class);
        // The default start date is 30 days before today.
        assertEquals(day(30), ((TextView) sb.findViewById(R.id.tv_start_time)).getText().toString());
        RecyclerView rv = list(sb.getMFragmentRefuel());
        // The S001 record belongs to another ship and the day-40 record is before the start, so
        // only the day-10 record is listed.
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("荆州加油站", text(row(rv, 0), R.id.tv_address));
        click(sb, R.id.ll_start_time);
        // Moves the start back to 45 days, which brings the day-40 record into range.
        pickDay(45);
        assertEquals(day(45), ((TextView) sb.findViewById(R.id.tv_start_time)).getText().toString());
        click(sb, R.id.btn_query);
        await(() -> rv.getAdapter().getItemCount() == 2);
        // The older record lands at index 1, so the list is ordered newest first.
        assertEquals("宜昌加油站", text(row(rv, 1), R.id.tv_address));
    }

    @Test
    public void repairTabListsTheShipsRepairsInTheRange() {
        crew("13902000002");
        // Both repairs are three days back, one per ship. Only the first belongs to the ship whose
        // ledger is opened.
        repair("S001", day(3), "武汉船厂");
        repair("S002", day(3), "宜昌船厂");
        StandingBookMaintainActivity sb = ledger("长江一号").get();
        ((ViewPager) sb.findViewById(R.id.vp)).setCurrentItem(1);
        // Read after switching the pager to page 1, the repair tab.
        RecyclerView rv = list(sb.getMFragmentMaintain());
        await(() -> rv.getAdapter().getItemCount() == 1);
        View r = row(rv, 0);
        assertEquals("武汉船厂", text(r, R.id.tv_address));
        assertEquals("李四", text(r, R.id.tv_send_people));
        // An end date five days back ends the range before the day-3 repair, so the query below
        // empties the list.
        click(sb, R.id.ll_end_time);
        pickDay(5);
        click(sb, R.id.btn_query);
        await(() -> rv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void addARefuelRecordWithTheTotalWorkedOut() {
        crew("13902000003");
        ActivityController<StandingBookMaintainActivity> c = ledger("长江一号");
        StandingBookMaintainActivity sb = c.get();
        click(sb, R.id.fab);
        AddRefuelRecordActivity add = follow(AddRefuelRecordActivity.class);
        // The creator and ship code are already filled in before anything is typed.
        assertEquals("张三", ((InputLayout) add.findViewById(R.id.il_creator)).getValue());
        assertEquals("CN20180000001", ((InputLayout) add.findViewById(R.id.il_ship_code)).getValue());
        // The refuel time takes a date picker followed by a time picker. The result is shown with
        // seconds fixed at 00.
        click(add, R.id.il_refuel_time);
        pickDay(2);
        pickTime(8, 30);
        assertEquals(day(2) + " 08:30:00", ((InputLayout) add.findViewById(R.id.il_refuel_time)).getValue());
        click(add, R.id.btn);
        // Submitting with no place shows this prompt instead of sending the record.
        assertEquals("请输入加油地点", toast());
        type(add, R.id.il_refuel_address, "汉口加油站");
        type(add, R.id.il_oil_price, "7.2");
        // A lone "." is typed into each number field between real values, so the running total has
        // to survive input that is not yet a number. The final values give 2.5 × 7.2 = 18.00,
        // shown with two decimals.
        type(add, R.id.il_oil_volume, ".");
        type(add, R.id.il_oil_volume, "2.5");
        type(add, R.id.il_oil_price, ".");
        type(add, R.id.il_oil_price, "7.2");
        type(add, R.id.il_oil_type, "0#柴油");
        assertEquals("18.00", ((InputLayout) add.findViewById(R.id.il_total_money)).getValue());
        click(add, R.id.btn);
        await(add::isFinishing);
        assertEquals("添加成功", toast());
        // Pausing and resuming the ledger is what returning from the add screen does. The await
        // below then expects the new record at the top of the list.
        c.pause().resume();
        RecyclerView rv = list(sb.getMFragmentRefuel());
        // Waits for the new record to be first, not merely for any row, since the list can show
        // rows before the reload lands.
        await(() -> rv.getAdapter().getItemCount() > 0 && text(row(rv, 0), R.id.tv_address).equals("汉口加油站"));
        View r = row(rv, 0);
        assertEquals("18.00", text(r, R.id.tv_money));
        assertEquals(day(2) + " 08:30:00", text(r, R.id.tv_refuel_time));
        assertEquals("张三", text(r, R.id.tv_creator));
    }

    @Test
    public void addARepairRecordForAnotherPickedShip() {
        crew("13902000004");
        StandingBookMaintainActivity sb = ledger("长江一号").get();
        ((ViewPager) sb.findViewById(R.id.vp)).setCurrentItem(1);
        click(sb, R.id.fab);
        AddMaintainRecordActivity add = follow(AddMaintainRecordActivity.class);
        // Tapping the ship-name field opens the same ship picker used from the business-handling
        // menu.
        click(add, R.id.il_ship_name);
        InputShipActivity picker = follow(InputShipActivity.class);
        RecyclerView ships = picker.findViewById(R.id.rv);
        await(() -> ships.getAdapter().getItemCount() == 2);
        row(ships, 1).performClick();
        returnResult(add, picker);
        // Picking row 1 replaces the ship the ledger was opened with.
        assertEquals("汉江运二", ((InputLayout) add.findViewById(R.id.il_ship_name)).getValue());
        click(add, R.id.il_maintain_time);
        pickDay(1);
        pickTime(14, 0);
        type(add, R.id.il_send_people, "李四");
        type(add, R.id.il_maintain_company, "沙市船厂");
        type(add, R.id.il_maintain_people, "王五");
        type(add, R.id.il_maintain_money, "800");
        click(add, R.id.btn);
        // All fields except the phone are filled, so this is the phone check's own prompt.
        assertEquals("请输入维修人电话", toast());
        type(add, R.id.il_phone, "13902009999");
        click(add, R.id.btn);
        await(add::isFinishing);
        assertEquals("添加成功", toast());
        // Opens the picked ship's ledger to confirm the record was saved for that ship and not the
        // one the add screen started from.
        StandingBookMaintainActivity other = ledger("汉江运二").get();
        ((ViewPager) other.findViewById(R.id.vp)).setCurrentItem(1);
        RecyclerView rv2 = list(other.getMFragmentMaintain());
        await(() -> rv2.getAdapter().getItemCount() > 0 && text(row(rv2, 0), R.id.tv_address).equals("沙市船厂"));
        assertEquals(day(1) + " 14:00:00", text(row(rv2, 0), R.id.tv_maintain_time));
    }

    /** Loads more once offline, then again: the row after the first page is the second page's first. */
    static void loadMoreAgainAfterAFailure(Fragment f, String secondPageFirst) throws Exception {
        RecyclerView rv = list(f);
        MaterialRefreshLayout mrl = f.getView().findViewById(R.id.mrl);
        // The first page holds 20 rows, and load-more must be available before it is triggered.
        await(() -> rv.getAdapter().getItemCount() == 20 && mrl.isLoadMore());
        loadMoreAfterAFailure(mrl);
        await(() -> rv.getAdapter().getItemCount() > 20);
        // Indexes 0 to 19 are the first page, so index 20 is the first row of page 2.
        assertEquals(secondPageFirst, text(row(rv, 20), R.id.tv_address));
    }

    @Test
    public void aFailedLoadMoreOfRefuelsOrRepairsIsAskedForAgain() throws Exception {
        crew("13902000005");
        // Twenty-one of each kind gives a second page with one row in both tabs.
        for (int i = 0; i < 21; i++) {
            refuel("S001", day(1), "加油站" + i);
            repair("S001", day(1), "船厂" + i);
        }
        // Covers from the start of the day 30 days back to the end of today, which includes the
        // day-1 records. Page 2 of size 20 is fetched with it to learn which row should follow the
        // first page.
        String from = day(30) + " 00:00:00", to = day(0) + " 23:59:59";
        StandingBookMaintainActivity sb = ledger("长江一号").get();
        loadMoreAgainAfterAFailure(sb.getMFragmentRefuel(),
                api().refuelRecordList(2, 20, from, to, "S001").blockingFirst().getData().getItems().get(0).getRefuelingplace());
        ((ViewPager) sb.findViewById(R.id.vp)).setCurrentItem(1);
        loadMoreAgainAfterAFailure(sb.getMFragmentMaintain(),
                api().maintainRecordList(2, 20, from, to, "S001").blockingFirst().getData().getItems().get(0).getRepairshop());
    }
}
