/*
 * Robolectric tests cover the settings screens. For the chart-colour and push switches, an
 * ActivityController drives SystemSetActivity through pause, stop and destroy. The switch values
 * are then read back from the DaoEntity keyed by the account's phone as a long. Other tests follow
 * the version check to the installer intent and send feedback, then check the reloaded list. The
 * rest cover the hotline and support rows, the notification-settings prompt, and the file viewer.
 * Intents the app starts are read from the application shadow.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import cn.jpush.android.api.JPushInterface;

import com.jalravex.daolib.entity.DaoEntity;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.jalravex.fast.frame.fastlib.util.TimeUtil;
import com.jalravex.fast.frame.fastlib.util.dialog.UpdateUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.test.TestActivity;
import com.quaroren.seaman.ui.activity.FeedbackActivity;
import com.quaroren.seaman.ui.activity.FeedbackListActivity;
import com.quaroren.seaman.ui.activity.LoginActivity;
import com.quaroren.seaman.ui.activity.MainActivity;
import com.quaroren.seaman.ui.activity.ReadFileActivity;
import com.quaroren.seaman.ui.activity.SettingActivity;
import com.quaroren.seaman.ui.activity.SystemSetActivity;
import com.quaroren.seaman.ui.activity.TechnologySupportActivity;
import com.quaroren.seaman.ui.activity.UpdateInfoActivity;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 76–85: chart colour and push switches, version and update, feedback, hotline, support, help, notification prompt, file viewer. */
public class SettingsTest extends AppTest {
    /**
     * The application context is used to read started intents, push state and the downloads
     * folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chartColourIsStoredForThePhoneOnLeaving() {
        loginAs("13905000761");
        click(start(SettingActivity.class), R.id.ll_set);
        // Built from the intent SettingActivity started so the controller can later run the
        // screen's teardown; setup runs it up to resumed.
        ActivityController<SystemSetActivity> set = Robolectric.buildActivity(SystemSetActivity.class, nextStarted(SystemSetActivity.class)).setup();
        Switch mdt = set.get().findViewById(R.id.switch_mdt);
        // A new account starts with the chart-colour switch on.
        assertTrue(mdt.isChecked());
        mdt.performClick();
        // Right after the tap the stored flag is still true; only leaving the screen writes false.
        assertTrue(DaoEntity.getEntity(13905000761L).getMdt());
        set.pause().stop().destroy();
        assertFalse(DaoEntity.getEntity(13905000761L).getMdt());
        assertFalse(((Switch) start(SystemSetActivity.class).findViewById(R.id.switch_mdt)).isChecked());
        loginAs("13905000762");
        // Another phone still sees the default, so the setting is stored per account.
        assertTrue(((Switch) start(SystemSetActivity.class).findViewById(R.id.switch_mdt)).isChecked());
    }

    @Test
    public void pushSwitchStopsAndResumesPushAndIsRemembered() {
        loginAs("13905000771");
        click(start(SettingActivity.class), R.id.ll_set);
        ActivityController<SystemSetActivity> set = Robolectric.buildActivity(SystemSetActivity.class, nextStarted(SystemSetActivity.class)).setup();
        set.get().findViewById(R.id.switch_push).performClick();
        // Push stops immediately on the tap, while the stored flag is written on leaving.
        assertTrue(JPushInterface.isPushStopped(app));
        set.pause().stop().destroy();
        assertFalse(DaoEntity.getEntity(13905000771L).getPush());
        Switch push = start(SystemSetActivity.class).findViewById(R.id.switch_push);
        assertFalse(push.isChecked());
        push.performClick();
        // Turning the switch back on resumes push.
        assertFalse(JPushInterface.isPushStopped(app));
    }

    @Test
    public void versionScreenOffersTheUpdateAndOpensTheDownloadedInstaller() throws Exception {
        loginAs("13905000781");
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("1.0", text(settings.getWindow().getDecorView(), R.id.tv_version));
        click(settings, R.id.ll_version);
        UpdateInfoActivity info = follow(UpdateInfoActivity.class);
        Button btn = info.findViewById(R.id.btn);
        // The update button is enabled only once the version check answers.
        await(btn::isEnabled);
        assertEquals("更新", btn.getText().toString());
        // The text shows the current and latest versions and then the release notes line by line.
        assertEquals("当前版本:1.0\n最新版本:1.2.0\n更新内容:\n1.修复已知问题\n2.优化地图显示", text(info.getWindow().getDecorView(), R.id.tv));
        btn.performClick();
        clickInDialog("立即更新");
        // The download runs asynchronously, so the installer intent is polled for.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer is opened with the APK MIME type through the app's file-provider
        // authority.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.quaroren.seaman.file_provider", install.getData().getAuthority());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), install.getData().getLastPathSegment());
        // The downloaded file's content is the new version string served by the test server.
        assertEquals("1.2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void anUpdateIsNeededOnlyForAHigherVersionNumberByNumber() {
        // Segments are compared as numbers, so "1.10" is higher than 1.0 because 10 > 0, and "2"
        // beats 1.0.
        for (String higher : new String[]{"1.0.1", "1.10", "2"}) assertTrue(higher, UpdateUtil.INSTANCE.needUpdate(higher));
        // "1.0.0" counts as equal to 1.0, and an empty string gives no update.
        for (String notHigher : new String[]{"1.0", "1.0.0", "0.9.9", ""}) assertFalse(notHigher, UpdateUtil.INSTANCE.needUpdate(notHigher));
        assertFalse(UpdateUtil.INSTANCE.needUpdate(null));
    }

    @Test
    public void feedbackIsSentAndTheListReloads() {
        loginAs("13905000791");
        click(start(SettingActivity.class), R.id.ll_question);
        FeedbackListActivity list = follow(FeedbackListActivity.class);
        click(list, R.id.fab);
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        click(feedback, R.id.btn);
        // Empty content is refused with a toast before sending.
        assertEquals("请输入反馈内容", toast());
        ((EditText) feedback.findViewById(R.id.et)).setText("海图加载慢");
        click(feedback, R.id.btn);
        awaitToast("问题反馈成功");
        assertTrue(feedback.isFinishing());
        RecyclerView rv = list.findViewById(R.id.rv);
        // Once the feedback screen finishes, the list reloads and shows the single new entry.
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("海图加载慢", text(row(rv, 0), R.id.tv_feedback_content));
    }

    @Test
    public void feedbackListShowsMineNewestFirstWithinTheDates() {
        loginAs("13905000801");
        NetUtil.Companion.getApi().feedback("第一条").blockingFirst();
        NetUtil.Companion.getApi().feedback("第二条").blockingFirst();
        FeedbackListActivity list = start(FeedbackListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 2);
        View first = row(rv, 0);
        // Newest first: the second feedback sent is at row 0.
        assertEquals("第二条", text(first, R.id.tv_feedback_content));
        assertTrue(text(first, R.id.tv_feedback_time).startsWith("反馈时间: " + TimeUtil.INSTANCE.currentDate()));
        // ll_yichuli stays GONE for newly sent feedback.
        assertEquals(View.GONE, first.findViewById(R.id.ll_yichuli).getVisibility());
        click(list, R.id.ll_start_time);
        // A start date of next 1 January excludes everything sent today, so the query returns no
        // rows.
        pickDate(TimeUtil.INSTANCE.currentYear() + 1, 1, 1);
        assertEquals((TimeUtil.INSTANCE.currentYear() + 1) + "-01-01", text(list.getWindow().getDecorView(), R.id.tv_start_time));
        click(list, R.id.btn_query);
        await(() -> rv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aFailedLoadMoreOfFeedbackIsAskedForAgain() throws Exception {
        loginAs("13905000802");
        for (int i = 0; i < 21; i++) NetUtil.Companion.getApi().feedback("反馈" + i).blockingFirst();
        FeedbackListActivity list = start(FeedbackListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        com.cjj.MaterialRefreshLayout mrl = list.findViewById(R.id.mrl);
        // Twenty-one entries is one more than a page, so load-more is enabled after the first 20.
        await(() -> rv.getAdapter().getItemCount() == 20 && mrl.isLoadMore());
        loadMoreAfterAFailure(mrl);
        await(() -> rv.getAdapter().getItemCount() == 21);
        // The retried load appends the oldest entry at index 20, consistent with newest-first
        // order.
        assertEquals("反馈0", text(row(rv, 20), R.id.tv_feedback_content));
    }

    @Test
    public void settingsRowsDialTheHotlineAndOpenSupportAndHelp() {
        // No login is needed for these rows.
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.ll_call);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The hotline row fills the dialer with 12395 rather than calling.
        assertEquals("tel:12395", dial.getDataString());
        click(settings, R.id.ll_support);
        TechnologySupportActivity support = follow(TechnologySupportActivity.class);
        assertEquals("技术支持", support.getTitle().toString());
        assertEquals("技术交流群一", text(support.getWindow().getDecorView(), R.id.tv_group_1));
        click(settings, R.id.ll_help);
        // The help row opens TestActivity, whose title is checked.
        assertEquals("帮助", follow(TestActivity.class).getTitle().toString());
    }

    @Test
    public void disabledNotificationsPromptToOpenTheirSettings() {
        // With notifications disabled, the login screen shows a prompt before any account exists.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        start(LoginActivity.class);
        clickInDialog("前往");
        Intent open = shadowOf(app).getNextStartedActivity();
        // The prompt's "前往" button opens this app's notification settings and closes the dialog.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, open.getAction());
        assertEquals(app.getPackageName(), open.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertNull(dialogWith("为了更好的服务"));
        loginAs("13905000841");
        start(MainActivity.class);
        // After login, MainActivity prompts again, and "以后再说" dismisses it.
        withText(dialogWith("为了更好的服务").getWindow().getDecorView(), "以后再说").performClick();
        assertNull(dialogWith("为了更好的服务"));
    }

    @Test
    public void readFileShowsTheDocumentInTheOnlineViewerTitledByThePage() {
        // The document URL points at the test server's media files.
        String url = server.mediaUrl() + "files/law-1.txt";
        ReadFileActivity read = start(ReadFileActivity.class, new Intent(app, ReadFileActivity.class).putExtra("url", url));
        assertEquals("阅读文件", read.getTitle().toString());
        ShadowWebView page = page(read, R.id.wv);
        // The viewer loads a fixed online-viewer prefix followed by the raw document URL.
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=" + url, page.getLastLoadedUrl());
        page.getWebViewClient().onPageStarted(null, url, null);
        page.getWebViewClient().onPageFinished(null, url);
        // The progress bar is hidden once the page finishes loading.
        assertEquals(View.GONE, read.findViewById(R.id.pb).getVisibility());
        page.getWebChromeClient().onReceivedTitle(null, "内河交通安全管理条例");
        // The toolbar title is replaced by the page title the WebView reports.
        assertTrue(withText(read.findViewById(R.id.tb), "内河交通安全管理条例") != null);
    }

    /**
     * Resolves the SDK WebView at id to its inner platform WebView's Robolectric shadow, so loaded
     * URLs and clients can be inspected.
     */
    private static ShadowWebView page(Activity activity, int id) {
        return shadowOf(((WebView) activity.findViewById(id)).getWebView());
    }
}
