/*
 * Tests of the navigation help screens. Regulation and safety files are downloaded and handed to
 * the system viewer with an ACTION_VIEW intent, and a missing file is reported. Platform and
 * electronic push lists are filtered by type and date range. The seaman regulation list and the
 * push date fields are checked through NavigationHelpActivity's own start method. Dates here come
 * from java.util.Calendar, with a negative offset meaning days in the past.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.HelpShippingInfoActivity;
import com.quaroren.seaman.ui.activity.MainActivity;
import com.quaroren.seaman.ui.activity.NavigationHelpActivity;
import com.quaroren.seaman.ui.fragment.ElectronicPushFragment;
import com.quaroren.seaman.ui.fragment.MaritimeRegulationFragment;
import com.quaroren.seaman.ui.fragment.PlatformPushFragment;
import com.quaroren.seaman.ui.fragment.PushDataFragment;
import com.quaroren.seaman.ui.fragment.SafeEduFragment;
import com.quaroren.seaman.ui.fragment.SeamanRegulationFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 66–70: 航行帮助's regulations, safety education and push lists, and the unreached help screen. */
public class NavigationHelpTest extends AppTest {

    private static String ymd(int offset) {
        // Calendar.add rolls over month and year boundaries. MONTH is 0-based, hence the +1 below.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Locale.US keeps the digits ASCII whatever the default locale is.
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static void pickDay(int offset) {
        // Splits the yyyy-MM-dd string and passes the month 1-based, as written.
        String[] d = ymd(offset).split("-");
        pickDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
    }

    private static HelpShippingInfoActivity help(String phone, int tab) {
        loginAs(phone);
        // S001 is made my ship before the screen opens. The platform push test expects rows naming
        // that ship.
        NetUtil.Companion.getApi().addShip("S001").blockingFirst();
        HelpShippingInfoActivity help = start(HelpShippingInfoActivity.class);
        ((TabLayout) help.findViewById(R.id.tab)).getTabAt(tab).select();
        return help;
    }

    /** Taps the row, then waits for the downloaded file to be handed to the system's viewer. */
    private static String openedFile(View row) throws Exception {
        row.performClick();
        // The download runs asynchronously, so this waits for a start. peek leaves the intent in
        // place for the get below to consume.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The latest dialog, shown during the download, must be dismissed by the time the viewer
        // is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reads the downloaded file from the path in the intent's Uri, decoding it as UTF-8.
        return new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8");
    }

    @Test
    public void regulationIsDownloadedAndOpenedAndAMissingFileIsReported() throws Exception {
        loginAs("13904000011");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ll_help);
        HelpShippingInfoActivity help = follow(HelpShippingInfoActivity.class);
        TabLayout tab = help.findViewById(R.id.tab);
        assertEquals("海事法规", tab.getTabAt(0).getText().toString());
        assertEquals("信息发布", tab.getTabAt(3).getText().toString());
        RecyclerView rv = page(help, MaritimeRegulationFragment.class).findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 2);
        View law = row(rv, 0);
        assertEquals("内河交通安全管理条例", text(law, R.id.tv_title));
        assertEquals("2019-03-02", text(law, R.id.tv_time));
        assertEquals("海事局", text(law, R.id.tv_department));
        // The 10-character title plus the newline plus the 3-character "第一条" gives the first 14
        // characters.
        assertEquals("内河交通安全管理条例\n第一条", openedFile(law).substring(0, 14));
        row(rv, 1).performClick();
        // The second regulation's download fails; a toast is shown and no viewer is started.
        awaitToast("下载文件失败");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void safetyMaterialIsDownloadedAndOpened() throws Exception {
        HelpShippingInfoActivity help = help("13904000012", 1);
        RecyclerView rv = page(help, SafeEduFragment.class).findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("武汉海事局", text(row(rv, 0), R.id.tv_department));
        assertEquals("船员安全操作手册\n一、开航前检查救生、消防设备。\n二、航行中保持正规瞭望。\n", openedFile(row(rv, 0)));
    }

    @Test
    public void platformPushesOfTheLastMonthThenByTypeAndDates() {
        HelpShippingInfoActivity help = help("13904000013", 2);
        View page = page(help, PlatformPushFragment.class);
        RecyclerView rv = page.findViewById(R.id.rv);
        // The platform push range defaults to 30 days back through today.
        assertEquals(ymd(-30), text(page, R.id.tv_start_time));
        assertEquals(ymd(0), text(page, R.id.tv_end_time));
        await(() -> rv.getAdapter().getItemCount() == 1);
        View r = row(rv, 0);
        assertEquals("长江一号", text(r, R.id.tv_ship_name));
        assertEquals("武汉海事局", text(r, R.id.tv_type));
        assertEquals("明日长江武汉段有大雾,请注意航行安全", text(r, R.id.tv_msg));
        page.findViewById(R.id.tv_state).performClick();
        // Narrows the list to notice-type pushes.
        pickMenu("通知公告");
        assertEquals("通知公告", text(page, R.id.tv_state));
        page.findViewById(R.id.ll_start_time).performClick();
        // Moves the start back to 60 days, which brings in an older notice than the default range
        // covers.
        pickDay(-60);
        page.findViewById(R.id.tv_search).performClick();
        await(() -> rv.getAdapter().getItemCount() == 1 && text(row(rv, 0), R.id.tv_msg).equals("请于月底前完成船员配员核查"));
    }

    @Test
    public void electronicPushesByType() {
        HelpShippingInfoActivity help = help("13904000014", 2);
        ((TabLayout) page(help, com.quaroren.seaman.ui.fragment.PushInfoFragment.class).findViewById(R.id.tab)).getTabAt(1).select();
        // The electronic list is page 1 of the push info fragment's own inner tab row.
        View page = page(help, ElectronicPushFragment.class);
        RecyclerView rv = page.findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("禁航区预警", text(row(rv, 0), R.id.tv_type));
        assertEquals("船舶已接近白沙洲禁航区", text(row(rv, 0), R.id.tv_msg));
        page.findViewById(R.id.tv_state).performClick();
        // No push of the speed-warning type exists, so the search empties the list. "全部" then
        // restores the one row.
        pickMenu("超速预警");
        page.findViewById(R.id.tv_search).performClick();
        await(() -> rv.getAdapter().getItemCount() == 0);
        page.findViewById(R.id.tv_state).performClick();
        pickMenu("全部");
        page.findViewById(R.id.tv_search).performClick();
        await(() -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void seamanRegulationsAndPushDatesThroughItsOwnStart() {
        // Started from a bare Activity through the companion's start method, not from the main
        // screen.
        NavigationHelpActivity.Companion.start(Robolectric.buildActivity(Activity.class).setup().get());
        NavigationHelpActivity nav = follow(NavigationHelpActivity.class);
        TabLayout tab = nav.findViewById(R.id.tab);
        assertEquals("船员版法规", tab.getTabAt(0).getText().toString());
        // The 16 rows are present as soon as the page is shown, with no wait for a load.
        assertEquals(16, ((RecyclerView) page(nav, SeamanRegulationFragment.class).findViewById(R.id.rv)).getAdapter().getItemCount());
        tab.getTabAt(1).select();
        View push = page(nav, PushDataFragment.class);
        // The push date range starts today, unlike the platform push page's 30 days back.
        assertEquals(ymd(0), text(push, R.id.tv_start_time));
        push.findViewById(R.id.ll_end_time).performClick();
        pickDay(3);
        assertEquals(ymd(3), text(push, R.id.tv_end_time));
        // Changing the end date leaves the start date as it was.
        assertEquals(ymd(0), text(push, R.id.tv_start_time));
    }
}
