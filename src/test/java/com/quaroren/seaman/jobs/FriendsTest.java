/*
 * Tests friends, friend requests, the add-by-phone search and the new-request marker in settings.
 * The helpers build server state directly through blocking API calls, switching the logged-in user
 * between calls. The tests then open the screens and compare their rows with that state. When a
 * test ends, it often confirms the server side by reading the lists again through the same API.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jalravex.daolib.entity.FriendEntity;
import com.jalravex.fast.frame.fastlib.entity.FriendsEntity;
import com.jalravex.fast.frame.fastlib.retrofit.Api;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.AddFriendActivity;
import com.quaroren.seaman.ui.activity.AddMeFriendActivity;
import com.quaroren.seaman.ui.activity.FriendsActivity;
import com.quaroren.seaman.ui.activity.MainActivity;
import com.quaroren.seaman.ui.activity.SettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 29-32: friends, friend requests and the settings marker for new ones. */
public class FriendsTest extends AppTest {
    /**
     * Each call below is made with blockingFirst, so it finishes before the next step; the helpers
     * log in first so each call runs for the intended user.
     */
    static final Api api = NetUtil.Companion.getApi();

    /** "from" asks "to" to be friends; ends logged in as "to". */
    static void request(String from, String to) {
        // "to" logs in once before "from" searches for that phone number, so the account exists to
        // be found.
        loginAs(to);
        loginAs(from);
        // Searches by phone and sends the request to the first hit's scuid; get(0) throws if the
        // search finds nobody.
        api.addFriend(api.addFriendList(to).blockingFirst().getData().get(0).getScuid()).blockingFirst();
        loginAs(to);
    }

    /** a and b become friends; ends logged in as a. */
    static void befriend(String a, String b) {
        // For example, befriend("401", "402") has 402 ask 401 and then leaves 401 logged in to
        // accept.
        request(b, a);
        // 1 answers the oldest waiting request with agreement, so a must have exactly the request
        // sent just above pending first.
        api.agreeOrRefuse(api.addMeFriendList().blockingFirst().getData().get(0).getScufid(), 1).blockingFirst();
    }

    /**
     * Order is kept so list equality in the tests also checks the server's ordering.
     */
    static List<String> phones(List<FriendsEntity.DataBean> people) {
        List<String> out = new ArrayList<>();
        for (FriendsEntity.DataBean p : people) out.add(p.getPhonenum());
        return out;
    }

    /** Waits until no request of the screen is still showing its loading dialog. */
    static void settled() {
        // Looks at every dialog shown so far; a showing ProgressDialog means some request has not
        // returned.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    static SettingActivity settings() {
        click(start(MainActivity.class), R.id.iv_set);
        return follow(SettingActivity.class);
    }

    @Test
    public void friendsListShowsRequestsToAgreeOrRefuse() {
        // 401 ends with one friend (402) and two waiting requests (403, 404), so the list shows
        // three rows: the friend first, then the requests with their buttons.
        befriend("13901000401", "13901000402");
        request("13901000403", "13901000401");
        request("13901000404", "13901000401");
        click(settings(), R.id.ll_friend);
        FriendsActivity friends = follow(FriendsActivity.class);
        assertNotNull(withText(friends.findViewById(R.id.tb), "好友列表"));
        RecyclerView rv = friends.findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 3);
        View friend = row(rv, 0), asking = row(rv, 1);
        assertEquals("张三", text(friend, R.id.tv_name));
        assertEquals("13901000402", text(friend, R.id.tv_phone));
        assertEquals(View.GONE, friend.findViewById(R.id.ll_add).getVisibility());
        assertEquals("13901000403", text(asking, R.id.tv_phone));
        assertEquals(View.VISIBLE, asking.findViewById(R.id.ll_add).getVisibility());

        asking.findViewById(R.id.tv_agree).performClick();
        awaitToast("操作成功");
        // Agreeing keeps the row in place at index 1 and only hides its buttons.
        await(() -> row(rv, 1).findViewById(R.id.ll_add).getVisibility() == View.GONE);
        View last = row(rv, 2);
        assertEquals("13901000404", text(last, R.id.tv_phone));
        last.findViewById(R.id.tv_refuse).performClick();
        // Refusing removes the row outright, taking the count from 3 to 2.
        await(() -> rv.getAdapter().getItemCount() == 2);
        FriendsEntity now = api.friends().blockingFirst();
        assertEquals(java.util.Arrays.asList("13901000402", "13901000403"), phones(now.getData()));
        assertTrue(now.getWaitList().isEmpty());
    }

    @Test
    public void newFriendsScreenStartedThroughItsOwnStartAgreesAndRefuses() {
        request("13901000406", "13901000405");
        request("13901000407", "13901000405");
        AddMeFriendActivity.Companion.start(start(MainActivity.class));
        AddMeFriendActivity newFriends = follow(AddMeFriendActivity.class);
        assertNotNull(withText(newFriends.findViewById(R.id.tb), "新的朋友"));
        RecyclerView rv = newFriends.findViewById(R.id.rv);
        // Two requests wait, so two rows show; refusing 406 drops to one and agreeing to 407 drops
        // to none.
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("13901000406", text(row(rv, 0), R.id.tv_phone));
        row(rv, 0).findViewById(R.id.tv_refuse).performClick();
        awaitToast("操作成功");
        await(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.tv_agree).performClick();
        await(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(java.util.Collections.singletonList("13901000407"), phones(api.friends().blockingFirst().getData()));
    }

    @Test
    public void findingAUserByPhoneSendsThemARequest() {
        loginAs("13901000409");
        // 409 logs in first so it exists; 408 is the user who searches.
        loginAs("13901000408");
        click(settings(), R.id.ll_friend);
        click(follow(FriendsActivity.class), R.id.id_topbar_right_text);
        AddFriendActivity add = follow(AddFriendActivity.class);
        // With an empty field the search click only raises the prompt toast.
        click(add, R.id.iv_search);
        assertEquals("请输入手机号", toast());
        ((EditText) add.findViewById(R.id.et_search)).setText("13901000409");
        click(add, R.id.iv_search);
        RecyclerView rv = add.findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        View found = row(rv, 0);
        assertEquals("13901000409", text(found, R.id.tv_phone));
        found.findViewById(R.id.iv_add).performClick();
        awaitToast("添加成功");
        assertTrue(add.isFinishing());
        // Switching to 409 confirms on the server that the request from 408 arrived.
        loginAs("13901000409");
        List<FriendEntity> asking = api.addMeFriendList().blockingFirst().getData();
        assertEquals(1, asking.size());
        assertEquals("13901000408", asking.get(0).getPhonenum());
    }

    @Test
    public void myselfIsNotFoundAndASecondRequestIsRefusedWithTheScreenKeptOpen() {
        request("13901000412", "13901000413");
        // request() left 413 logged in, so the test logs in as 412 to search for itself.
        loginAs("13901000412");
        AddFriendActivity add = start(AddFriendActivity.class);
        EditText et = add.findViewById(R.id.et_search);
        RecyclerView rv = add.findViewById(R.id.rv);
        et.setText("13901000412");
        click(add, R.id.iv_search);
        // Waiting on a count of 0 would pass before the search returned, so the test waits for the
        // loading dialog to close instead.
        settled();
        assertEquals(0, rv.getAdapter().getItemCount());
        et.setText("13901000413");
        click(add, R.id.iv_search);
        await(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.iv_add).performClick();
        awaitToast("好友请求已发送,等待对方处理");
        // A repeated request gets its own toast, and unlike a first request it leaves the screen
        // open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void settingsMarksNewRequestsUntilTheyAreHandled() {
        request("13901000411", "13901000410");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.iv_set);
        // Settings is kept in a controller so it can be paused while the friends screen is used
        // and resumed afterwards.
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, nextStarted(SettingActivity.class)).setup();
        View marker = c.get().findViewById(R.id.cv_new_firend);
        await(() -> marker.getVisibility() == View.VISIBLE);
        click(c.get(), R.id.ll_friend);
        c.pause();
        FriendsActivity friends = follow(FriendsActivity.class);
        RecyclerView rv = friends.findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.tv_agree).performClick();
        awaitToast("操作成功");
        // Resuming after the agreement makes settings check again, which hides the marker.
        c.resume();
        await(() -> marker.getVisibility() == View.GONE);
    }

    @Test
    public void aFailedFriendsRequestClosesItsLoadingDialog() throws Exception {
        loginAs("13901000420");
        api.addShip("S001").blockingFirst();
        // The added ship gives the ship list a row whose share button also loads friends.
        View ship = row(ShipsTest.mine(ShipsTest.shipsScreen(start(MainActivity.class)).get(), 1), 0);
        // Both friend loads fail inside this block; each must show the failure toast and then
        // close its loading dialog, or settled() never returns.
        offline(() -> {
            start(FriendsActivity.class);
            awaitToast("好友获取失败");
            settled();
            // Clearing toasts stops the second awaitToast from matching the first failure.
            ShadowToast.reset();
            ship.findViewById(R.id.ll_share).performClick();
            awaitToast("好友获取失败");
            settled();
        });
    }
}
