/*
 * Robolectric tests cover map resource search. searchScreen logs in, stores a fixed position in
 * preferences, and opens SearchMainActivity from MainActivity's search bar. results waits on the
 * SearchResultActivity the app launched, until it lists the expected count. Server-side state such
 * as the search history is seeded and read back through the shared api field, outside the UI.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalravex.fast.frame.fastlib.entity.SearchMainEntity;
import com.jalravex.fast.frame.fastlib.retrofit.Api;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.jalravex.fast.frame.fastlib.util.PreferenceUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.MainActivity;
import com.quaroren.seaman.ui.activity.SearchMainActivity;
import com.quaroren.seaman.ui.activity.SearchMainMoreActivity;
import com.quaroren.seaman.ui.activity.SearchResultActivity;

import org.junit.Test;

/** Jobs 19-21: searching map resources by keyword, from the history and by category. */
public class SearchTest extends AppTest {
    final Api api = NetUtil.Companion.getApi();

    /** Logged in, with the position LocationService keeps, on the search screen opened from the map. */
    static SearchMainActivity searchScreen(String phone) {
        loginAs(phone);
        // Position is stored as strings under "lon" and "lat". The distances asserted below, such
        // as 0.79km, are taken from this point.
        PreferenceUtil.INSTANCE.saveString("lon", "114.30");
        PreferenceUtil.INSTANCE.saveString("lat", "30.55");
        click(start(MainActivity.class), R.id.ll_search);
        return follow(SearchMainActivity.class);
    }

    /** The results screen the app opened, once the server's answer is listed. */
    static RecyclerView results(int count) {
        SearchResultActivity result = follow(SearchResultActivity.class);
        RecyclerView rv = result.findViewById(R.id.rv);
        // Waits for exactly count rows, so results(0) waits for an empty list.
        await(() -> rv.getAdapter().getItemCount() == count);
        return rv;
    }

    @Test
    public void keywordSearchListsNearbyResourcesDrawsThemOnThePageAndRemembersThePick() {
        SearchMainActivity search = searchScreen("13901000201");
        click(search, R.id.iv_search);
        // An empty keyword is refused with a toast before any search.
        assertEquals("请输入搜索内容", toast());
        ((EditText) search.findViewById(R.id.et)).setText("武汉");
        click(search, R.id.iv_search);
        RecyclerView rv = results(2);
        View bridge = row(rv, 0);
        assertEquals("武汉长江大桥", text(bridge, R.id.tv_name));
        assertEquals("0.79km", text(bridge, R.id.tv_distance));
        assertEquals("武汉港", text(row(rv, 1), R.id.tv_name));

        // The SDK WebView wraps a platform WebView, and getWebView returns the one Robolectric
        // shadows.
        WebView wv = ((com.tencent.smtt.sdk.WebView) ((View) rv.getParent()).findViewById(R.id.wv)).getWebView();
        // Finishing the page load is what makes the results screen push its resources to the page
        // through JavaScript.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///android_asset/index.html");
        String js = shadowOf(wv).getLastEvaluatedJavascript();
        // The pushed script calls addMaritimeResources with JSON whose resList starts with
        // resource R01 and includes the port's name.
        assertTrue(js, js.startsWith("addMaritimeResources({\"resList\":[{\"resId\":\"R01\"") && js.contains("\"resourceName\":\"武汉港\""));

        bridge.performClick();
        // Clicking a result opens a dialog with its details and distance, and also records it in
        // the search history.
        await(() -> dialogWith("净空高度18米") != null);
        assertNotNull(dialogWith("距离: 0.79km"));
        // The history write is asynchronous, so it is polled until non-empty; the newest entry
        // comes first.
        await(() -> !api.searchHistory(1, 20).blockingFirst().getData().getItems().isEmpty());
        assertEquals("武汉长江大桥", api.searchHistory(1, 20).blockingFirst().getData().getItems().get(0).getResourcename());
    }

    @Test
    public void historyPagesByTwentyAndAnEntryReopensItsSearch() {
        loginAs("13901000202");
        // Twenty-one entries are seeded before the screen opens, one more than a page.
        for (int i = 1; i <= 21; i++) api.addSearchHistory("资源" + i, "res_port", "114.31", "30.6", null, null, "R04").blockingFirst();
        SearchMainActivity search = searchScreen("13901000202");
        ListView lv = search.findViewById(R.id.lv);
        ListAdapter list = lv.getAdapter();
        // The list is header, 20 entries and footer, so 22 items.
        await(() -> list.getCount() == 1 + 20 + 1);
        // Newest first: the last seeded entry sits just after the header.
        assertEquals("资源21", ((SearchMainEntity) list.getItem(1)).getResourcename());
        // The footer view is built through getView so its buttons can be clicked directly.
        View footer = list.getView(list.getCount() - 1, null, lv);
        footer.findViewById(R.id.tv_more_history).performClick();
        await(() -> list.getCount() == 1 + 21 + 1);
        // After "more", all 21 show, with the oldest entry at index 21.
        assertEquals("资源1", ((SearchMainEntity) list.getItem(21)).getResourcename());
        footer.findViewById(R.id.tv_clean_history).performClick();
        await(() -> list.getCount() == 1 + 20 + 1);
        // Clearing returns the list to 20 rows, while the server still reports all 21 entries.
        assertEquals(21, api.searchHistory(1, 30).blockingFirst().getData().getItems().size());

        lv.performItemClick(footer, list.getCount() - 1, 0);
        // Clicking the footer position opens nothing; item 2, the second-newest entry, reopens its
        // search with that name as the title.
        lv.performItemClick(null, 2, 0);
        SearchResultActivity result = follow(SearchResultActivity.class);
        assertNotNull(withText(result.findViewById(R.id.tb), "资源20"));
    }

    @Test
    public void categoryShortcutsAndTheNearbyResourcesScreenListResourcesOfOneType() {
        SearchMainActivity search = searchScreen("13901000203");
        ListView lv = search.findViewById(R.id.lv);
        // Position 0 is the header holding the category shortcuts.
        View header = lv.getAdapter().getView(0, null, lv);
        header.findViewById(R.id.tv_tb_3).performClick();
        assertEquals("白沙洲浅滩", text(row(results(1), 0), R.id.tv_name));

        header.findViewById(R.id.tv_tb_more).performClick();
        SearchMainMoreActivity more = follow(SearchMainMoreActivity.class);
        assertNotNull(withText(more.findViewById(R.id.tb), "附近资源"));
        click(more, R.id.iv_search);
        assertEquals("请输入搜索内容", toast());
        RecyclerView fromServer = more.findViewById(R.id.rv);
        // The nearby-resources screen loads five categories from the server, and position 2 is
        // bridges.
        await(() -> fromServer.getAdapter().getItemCount() == 5);
        View bridges = row(fromServer, 2);
        assertEquals("桥梁", text(bridges, R.id.tv));
        bridges.performClick();
        assertEquals("武汉长江大桥", text(row(results(1), 0), R.id.tv_name));

        // Position 4 of the rv_qu list is the speed-limit zone category.
        View speedLimits = row(more.findViewById(R.id.rv_qu), 4);
        assertEquals("限速区", text(speedLimits, R.id.tv));
        speedLimits.performClick();
        // This category has no nearby resource, so the results stay empty and a toast explains it.
        results(0);
        awaitToast("附近暂无相关资源");
    }
}
