/*
 * Exercises the ships screen (my ships and friends' shared ships), the registry search,
 * registering a new ship, and deleting, defaulting and sharing ships, by driving the activities
 * under Robolectric and checking the results through the same Api the app uses. The screen is
 * built through an ActivityController so that a test can pause, resume or destroy it while
 * requests are under way. The helpers open a picker or form from a click, wait until its
 * RecyclerView holds an expected number of rows, then act on a row. Each test logs in with a phone
 * number of its own, so the server-side data of one test do not show in another.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cjj.MaterialRefreshLayout;
import com.jalravex.daolib.entity.UserEntity;
import com.jalravex.fast.frame.fastlib.entity.MyFriendEntity;
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity;
import com.jalravex.fast.frame.fastlib.retrofit.Api;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.AddFriendActivity;
import com.quaroren.seaman.ui.activity.AddNewShipActivity;
import com.quaroren.seaman.ui.activity.AddShipActivity;
import com.quaroren.seaman.ui.activity.HomePortActivity;
import com.quaroren.seaman.ui.activity.MainActivity;
import com.quaroren.seaman.ui.activity.RelevanceShipActivity;
import com.quaroren.seaman.ui.activity.ShipTypeActivity;
import com.quaroren.seaman.ui.fragment.MyFriendShipFragment;
import com.quaroren.seaman.ui.fragment.MyShipFragment;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 22-28: my ships, the ship registry, default and shared ships. */
public class ShipsTest extends AppTest {
    /**
     * The same Api instance is used to set up data before a screen opens and to check what the
     * server holds afterwards.
     */
    static final Api api = NetUtil.Companion.getApi();

    static ActivityController<RelevanceShipActivity> shipsScreen(MainActivity main) {
        click(main, R.id.iv_friends);
        // Rebuilds the activity from the intent that the click started and runs its lifecycle to
        // resumed, so the caller holds its controller.
        return Robolectric.buildActivity(RelevanceShipActivity.class, nextStarted(RelevanceShipActivity.class)).setup();
    }

    /** The "我的船舶" list once it holds this many rows. */
    static RecyclerView mine(RelevanceShipActivity ships, int count) {
        // Blocks until the "my ships" tab's list holds exactly count rows, so callers can index
        // rows without racing the load.
        RecyclerView rv = page(ships, MyShipFragment.class).findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == count);
        return rv;
    }

    static List<MyShipEntity> serverShips() {
        return api.shipList("").blockingFirst().getData();
    }

    static boolean isDefault(View row) {
        return ((CheckBox) row.findViewById(R.id.cb_location)).isChecked();
    }

    /** Opens the picker from the form's field, waits for its list and picks the row. */
    static void pick(Activity form, int field, Class<? extends Activity> picker, int count, int position) {
        click(form, field);
        Activity list = follow(picker);
        RecyclerView rv = list.findViewById(R.id.rv);
        // Waits for the picker's full list, count rows, before clicking the row at that position.
        await(() -> rv.getAdapter().getItemCount() == count);
        row(rv, position).performClick();
        returnResult(form, list);
    }

    /** "添加" on the ships screen's first tab. */
    static AddShipActivity addScreen(RelevanceShipActivity ships) {
        click(ships, R.id.id_topbar_right_text);
        return follow(AddShipActivity.class);
    }

    /** Searches the registry for "CN" + digits; the list once it holds this many rows. */
    static RecyclerView search(AddShipActivity add, String digits, int count) {
        ((EditText) add.findViewById(R.id.et_search)).setText(digits);
        click(add, R.id.iv_search);
        RecyclerView rv = add.findViewById(R.id.rv);
        // An empty list also holds zero rows before the search answers, so a zero count is
        // accepted only once the no-data view is shown.
        await(() -> rv.getAdapter().getItemCount() == count && (count > 0 || add.findViewById(R.id.ll_no_data).isShown()));
        return rv;
    }

    /** The registration form reached from the ship search that found nothing. */
    static AddNewShipActivity newShipForm(AddShipActivity add) {
        // Eleven digits that match no registered ship, which brings up the no-data prompt with its
        // register choice.
        search(add, "99999999999", 0);
        click(add, R.id.tv_agree);
        return follow(AddNewShipActivity.class);
    }

    static void fill(AddNewShipActivity form, String code) {
        // The ids and values are paired by index, so both arrays must keep the same length and
        // order.
        int[] ids = {R.id.il_name_cn, R.id.il_name_en, R.id.il_ship_code, R.id.il_nine_code, R.id.il_ship_length, R.id.il_ship_width,
                R.id.il_ship_depth, R.id.il_total_ton, R.id.il_net_ton, R.id.il_dead_weight_ton, R.id.il_link};
        String[] values = {"新港号", "XINGANG", code, "413000024", "50", "10", "3", "500", "300", "800", "13901000303"};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
        // Picks the second of three ship types and the first of three home ports.
        pick(form, R.id.il_ship_type, ShipTypeActivity.class, 3, 1);
        pick(form, R.id.il_home_port, HomePortActivity.class, 3, 0);
    }

    @Test
    public void myShipsTabListsMyShipsAndReloadsOnResumeAndOnPull() {
        loginAs("13901000301");
        api.addShip("S001").blockingFirst();
        // The controller is kept so that the screen can be paused and resumed around changes made
        // on the server.
        ActivityController<RelevanceShipActivity> c = shipsScreen(start(MainActivity.class));
        RelevanceShipActivity ships = c.get();
        TabLayout tab = ships.findViewById(R.id.tab);
        assertEquals("我的船舶", String.valueOf(tab.getTabAt(0).getText()));
        assertEquals("好友船舶", String.valueOf(tab.getTabAt(1).getText()));
        View first = row(mine(ships, 1), 0);
        assertEquals("长江一号", text(first, R.id.tv_ship_name));
        // A freshly linked ship is not the default, and its operation bar stays hidden until its
        // row is tapped.
        assertFalse(isDefault(first));
        assertEquals(View.GONE, first.findViewById(R.id.ll_operation).getVisibility());
        first.findViewById(R.id.ll_ship).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_operation).getVisibility());

        c.pause();
        api.addShip("S002").blockingFirst();
        // Makes the second linked ship the default while the screen is paused.
        api.setDefaultShip(serverShips().get(1).getScsId()).blockingFirst();
        c.resume();
        // On resume the list reloads: the new ship is listed, marked as default, and its operation
        // bar is visible without a tap.
        View second = row(mine(ships, 2), 1);
        assertEquals("汉江运二", text(second, R.id.tv_ship_name));
        assertTrue(isDefault(second));
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_operation).getVisibility());

        api.deleteShip(serverShips().get(0).getScsId()).blockingFirst();
        ((MaterialRefreshLayout) page(ships, MyShipFragment.class).findViewById(R.id.mrl)).autoRefresh();
        // A pull to refresh, not a resume, is what shows the deletion.
        assertEquals("汉江运二", text(row(mine(ships, 1), 0), R.id.tv_ship_name));
    }

    @Test
    public void aDefaultSetJustBeforeLeavingTheScreenIsMadeWithoutACrash() {
        loginAs("13901000311");
        api.addShip("S001").blockingFirst();
        api.addShip("S002").blockingFirst();
        ActivityController<RelevanceShipActivity> c = shipsScreen(start(MainActivity.class));
        List<Throwable> crashes = new ArrayList<>();
        // Any error RxJava cannot deliver after the screen is gone is collected here instead of
        // crashing the test.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            row(mine(c.get(), 2), 1).findViewById(R.id.fl_location).performClick();
            // The screen is torn down right after the tap, while the default request may still be
            // in flight.
            c.pause().stop().destroy();
            awaitToast("设置成功");
        } finally {
            // Restores the RxJava error handling so that later tests are unaffected, even when the
            // block above fails.
            RxJavaPlugins.reset();
        }
        assertEquals(new ArrayList<>(), crashes);
        // The request still took effect on the server even though the screen had been destroyed.
        assertTrue(serverShips().get(1).isIsSelect());
    }

    @Test
    public void aRegisteredShipFoundByItsCodeIsAddedToMyShips() {
        loginAs("13901000302");
        RelevanceShipActivity ships = shipsScreen(start(MainActivity.class)).get();
        AddShipActivity add = addScreen(ships);
        search(add, "99999999999", 0);
        // Declining to register a new ship hides the no-data prompt.
        click(add, R.id.tv_refuse);
        assertEquals(View.GONE, add.findViewById(R.id.ll_no_data).getVisibility());

        View found = row(search(add, "20190000003", 1), 0);
        assertEquals("楚风号", text(found, R.id.tv_ship_name));
        assertEquals("CN20190000003", text(found, R.id.tv_ship_sb_id));
        assertEquals("楚风客运有限公司", text(found, R.id.tv_name));
        found.performClick();
        clickButton("确定");
        awaitToast("添加成功");
        assertTrue(add.isFinishing());
        // Only the found ship is linked, so it is the first and only one in the server's list.
        assertEquals("S003", serverShips().get(0).getShipId());

        AddShipActivity again = addScreen(ships);
        row(search(again, "20190000003", 1), 0).performClick();
        clickButton("确定");
        // Adding the same registry ship again is refused, and the search screen stays open.
        awaitToast("该船舶已添加");
        assertFalse(again.isFinishing());
    }

    @Test
    public void aNewShipIsRegisteredWithThePickersAndBothScreensClose() {
        loginAs("13901000303");
        RelevanceShipActivity ships = shipsScreen(start(MainActivity.class)).get();
        AddShipActivity add = addScreen(ships);
        AddNewShipActivity form = newShipForm(add);
        // "CN2024" lacks the eleven digits after CN, so the form is refused before any other
        // check.
        fill(form, "CN2024");
        click(form, R.id.btn);
        assertEquals("船舶识别号必须以CN开头,十一位数字结尾", toast());
        type(form, R.id.il_ship_code, "CN20240000024");
        // Eight digits fails the nine-digit code rule once the ship code is valid.
        type(form, R.id.il_nine_code, "41300002");
        click(form, R.id.btn);
        assertEquals("九位码必须为九位", toast());
        type(form, R.id.il_nine_code, "413000024");
        // Ticking this box links the new ship to the user; without it the ship only enters the
        // registry.
        form.findViewById(R.id.cb_add).performClick();
        click(form, R.id.btn);
        awaitToast("添加成功");
        assertTrue(form.isFinishing());
        // Registering closes both the form and the search screen beneath it.
        assertTrue(add.isFinishing());

        MyShipEntity mine = serverShips().get(0);
        assertEquals("新港号", mine.getShipName());
        assertEquals("CN20240000024", mine.getCbsbh());
        // The home port picked from row 0 is stored under the code 420100, as read back through
        // the ship details request.
        assertEquals("420100", api.shipDetails("CN20240000024").blockingFirst().getData().getCJGDM1());
    }

    @Test
    public void anUnlinkedNewShipIsOnlyInTheRegistryAndItsCodeCannotBeRegisteredTwice() {
        loginAs("13901000310");
        RelevanceShipActivity ships = shipsScreen(start(MainActivity.class)).get();
        AddNewShipActivity form = newShipForm(addScreen(ships));
        fill(form, "CN20240000310");
        click(form, R.id.btn);
        awaitToast("添加成功");
        // Without the link box ticked, the user's ship list stays empty while the registry search
        // finds the ship.
        assertTrue(serverShips().isEmpty());
        assertEquals("新港号", api.addShipList("CN20240000310").blockingFirst().getData().get(0).getCnname());

        AddNewShipActivity twice = newShipForm(addScreen(ships));
        fill(twice, "CN20240000310");
        click(twice, R.id.btn);
        // A second registration with the same ship code is refused and leaves the form open.
        awaitToast("该船舶已存在");
        assertFalse(twice.isFinishing());
    }

    @Test
    public void deletingAShipAsksFirst() {
        loginAs("13901000304");
        api.addShip("S001").blockingFirst();
        api.addShip("S002").blockingFirst();
        RelevanceShipActivity ships = shipsScreen(start(MainActivity.class)).get();
        View first = row(mine(ships, 2), 0);
        first.findViewById(R.id.ll_ship).performClick();
        first.findViewById(R.id.ll_delete).performClick();
        // Cancelling the confirmation leaves both links on the server.
        clickButton("取消");
        assertEquals(2, serverShips().size());
        first.findViewById(R.id.ll_delete).performClick();
        clickButton("删除");
        awaitToast("删除成功");
        assertEquals("汉江运二", text(row(mine(ships, 1), 0), R.id.tv_ship_name));
        assertEquals(1, serverShips().size());
    }

    @Test
    public void settingTheDefaultShipMovesTheMarkAndTappingItAgainSendsNothing() {
        loginAs("13901000305");
        api.addShip("S001").blockingFirst();
        api.addShip("S002").blockingFirst();
        RelevanceShipActivity ships = shipsScreen(start(MainActivity.class)).get();
        RecyclerView rv = mine(ships, 2);
        row(rv, 1).findViewById(R.id.fl_location).performClick();
        awaitToast("设置成功");
        // The mark moves only after the reply, so the test waits for it on row 1, then checks that
        // row 0 lost it.
        await(() -> isDefault(row(rv, 1)));
        assertFalse(isDefault(row(rv, 0)));
        assertEquals("S002", api.getDefaultShip().blockingFirst().getData().getShipId());

        // Tapping the ship that is already the default must open no dialog, which is checked by
        // comparing the count of shown dialogs.
        int dialogs = ShadowDialog.getShownDialogs().size();
        row(rv, 1).findViewById(R.id.fl_location).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aShipIsSharedWithTheFriendsTickedOnly() {
        FriendsTest.befriend("13901000306", "13901000307");
        api.addShip("S001").blockingFirst();
        RelevanceShipActivity ships = shipsScreen(start(MainActivity.class)).get();
        View ship = row(mine(ships, 1), 0);
        ship.findViewById(R.id.ll_share).performClick();
        await(() -> dialogWith("分享给好友") != null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Confirming with no friend ticked opens no further dialog and shares nothing.
        clickButton("确认");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        ship.findViewById(R.id.ll_share).performClick();
        await(() -> dialogWith("分享给好友") != null && dialogWith("分享给好友").isShowing());
        // Ticks the friend by name and phone before confirming, so exactly that friend receives
        // the ship.
        pickMenu("张三 (13901000307)");
        clickButton("确认");
        awaitToast("分享成功");
        // Logs in as the friend to check that the shared ship arrived under the sharer's phone
        // number.
        loginAs("13901000307");
        MyFriendEntity friend = api.friendShips().blockingFirst().getData().get(0);
        assertEquals("13901000306", friend.getPhonenum());
        assertEquals("S001", friend.getShipList().get(0).getShipId());
    }

    @Test
    public void friendsSharedShipsAreListedPerFriendAndOneLocatesTheMap() {
        FriendsTest.befriend("13901000308", "13901000309");
        // The friend links and shares one ship with this user, and later a second one.
        UserEntity me = loginAs("13901000308");
        share("13901000309", me, "S002");
        MainActivity main = start(MainActivity.class);
        ActivityController<RelevanceShipActivity> c = shipsScreen(main);
        RelevanceShipActivity ships = c.get();
        View page = page(ships, MyFriendShipFragment.class);
        ExpandableListView elv = page.findViewById(R.id.elv);
        ExpandableListAdapter friends = elv.getExpandableListAdapter();
        // Waits for one friend group with one shared ship before reading the group and child
        // views.
        await(() -> friends.getGroupCount() == 1 && friends.getChildrenCount(0) == 1);
        View group = friends.getGroupView(0, false, null, elv);
        assertEquals("13901000309", text(group, R.id.tv_phone));
        assertEquals("汉江运二", text(friends.getChildView(0, 0, true, null, elv), R.id.tv));

        share("13901000309", me, "S003");
        ((MaterialRefreshLayout) page.findViewById(R.id.mrl)).autoRefresh();
        // A pull to refresh picks up the second shared ship under the same friend.
        await(() -> friends.getChildrenCount(0) == 2);

        ((ViewPager) ships.findViewById(R.id.vp)).setCurrentItem(1);
        click(ships, R.id.id_topbar_right_text);
        nextStarted(AddFriendActivity.class);

        elv.expandGroup(0);
        // After expanding, flat position 0 is the friend's group, 1 its first ship and 2 its
        // second, S003.
        elv.performItemClick(null, 2, 0);
        // Choosing a friend's ship centres the main map on it and closes the ships screen.
        assertEquals("setView('S003')", MapTest.js(main));
        assertTrue(ships.isFinishing());
    }

    /** The friend adds the ship and shares it with me; ends logged in as me again. */
    static void share(String friend, UserEntity me, String shipId) {
        // Logs in as the friend, so the add and share requests below are made as the friend.
        loginAs(friend);
        api.addShip(shipId).blockingFirst();
        // The friend list is sent as a JSON array with one entry, pairing this user's id with the
        // ship id.
        api.shareShip("[{\"scuFriendId\":\"" + me.getScuId() + "\",\"shipId\":\"" + shipId + "\"}]", shipId).blockingFirst();
        loginAs(String.valueOf(me.getPhoneNum()));
    }
}
