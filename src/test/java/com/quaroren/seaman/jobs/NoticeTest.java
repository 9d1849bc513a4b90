/*
 * Robolectric tests drive the help screen's notice tab against the server. Notices are seeded
 * through the API with publish, and list reaches the list page by selecting tab index 3. Rows are
 * read through the shared AppTest helpers. Expected dates come from ymd relative to today, so they
 * follow the same clock the app uses. Loads, publishes and refreshes finish asynchronously, so
 * each check waits with await before reading rows. The photo tests grant storage and camera
 * permissions first, then answer the picker through the activity shadow.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cjj.MaterialRefreshLayout;
import com.jalravex.fast.frame.fastlib.base.BaseAdapter;
import com.jalravex.fast.frame.fastlib.constant.ConstantExtra;
import com.jalravex.fast.frame.fastlib.entity.InfoPublishItemEntity;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.jalravex.fast.frame.fastlib.ui.activity.ShowImageActivity;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.entity.event.RefreshEvent;
import com.quaroren.seaman.ui.activity.HelpShippingInfoActivity;
import com.quaroren.seaman.ui.activity.InfoPublishActivity;
import com.quaroren.seaman.ui.activity.InfoPublishDetailsActivity;
import com.quaroren.seaman.ui.fragment.InfoPublishListFragment;
import com.quaroren.seaman.ui.widget.InputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 71–73: 航行帮助's 信息发布 tab: the notice list, a notice's details, publishing a notice. */
public class NoticeTest extends AppTest {

    /**
     * Returns today shifted by offset days as zero-padded yyyy-MM-dd. Calendar.MONTH is
     * zero-based, hence the +1. add rolls over month and year ends, so an offset of 7 on 28
     * December gives 01-04 of the next year. Locale.US keeps the digits ASCII.
     */
    private static String ymd(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Blocks until the server accepts the notice, so it exists before any screen loads. The
     * contact name is fixed, and validity runs from today's midnight to midnight seven days on.
     * The details are "详情:" plus the title, and pictures is a comma-separated path list.
     */
    private static void publish(String type, String title, String phone, String pictures) {
        NetUtil.Companion.getApi().addInfoPublish(type, title, "李四", phone, ymd(0) + " 00:00:00", ymd(7) + " 00:00:00",
                "详情:" + title, pictures).blockingFirst();
    }

    /**
     * Selecting the fourth tab (index 3) shows the InfoPublishListFragment, whose page view the
     * tests then query for its RecyclerView and filters.
     */
    private static View list(HelpShippingInfoActivity help) {
        ((TabLayout) help.findViewById(R.id.tab)).getTabAt(3).select();
        return page(help, InfoPublishListFragment.class);
    }

    private static RecyclerView rv(View page) {
        return page.findViewById(R.id.rv);
    }

    /**
     * Measures and lays out the whole window at exactly 720×1280. This gives the details ViewPager
     * laid-out child pages for getChildAt to return and click.
     */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Taps the add tile, and answers the photo picker with a new picture file. */
    private static void addPhoto(InfoPublishActivity pub, int n) throws Exception {
        RecyclerView rv = pub.findViewById(R.id.rv);
        // The add tile is the last adapter position; photos added earlier sit before it.
        row(rv, rv.getAdapter().getItemCount() - 1).performClick();
        // Robolectric records the picker intent instead of launching it; that intent is needed to
        // route the result back to the screen.
        Intent picker = shadowOf(pub).getNextStartedActivityForResult().intent;
        File photo = new File(pub.getCacheDir(), "photo" + n + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The last byte is n, so each picture file's content differs from the others.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) n});
        }
        shadowOf(pub).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After the n-th photo the adapter holds n photos plus the add tile. The second call
        // therefore waits for 3 rows.
        await(() -> rv.getAdapter().getItemCount() == n + 1);
    }

    @Test
    public void noticesOfTheLastMonthThenByTypeAndDates() {
        loginAs("13904000021");
        publish("2", "招聘轮机长", "13904000021", "upload/a.jpg,upload/b.jpg");
        publish("1", "出售散货船", "13904000021", "upload/c.jpg");
        View page = list(start(HelpShippingInfoActivity.class));
        // The start-date filter defaults to 30 days before today.
        assertEquals(ymd(-30), text(page, R.id.tv_start_time));
        // The notice published last is expected at row 0. The row's tv_title shows the type label,
        // not the notice's own title. The count check is at least 2, not exactly 2.
        await(() -> rv(page).getAdapter().getItemCount() >= 2 && text(row(rv(page), 0), R.id.tv_title).equals("船舶买卖"));
        View second = row(rv(page), 1);
        assertEquals("船员招聘", text(second, R.id.tv_title));
        assertEquals("李四", text(second, R.id.tv_name));
        // tv_date shows today's date with no time part, though the notice's start was sent with
        // 00:00:00.
        assertEquals(ymd(0), text(second, R.id.tv_date));
        // Picking a type in the state menu and then searching must leave only rows with that
        // type's label.
        page.findViewById(R.id.tv_state).performClick();
        pickMenu("船员招聘");
        page.findViewById(R.id.tv_search).performClick();
        await(() -> text(row(rv(page), 0), R.id.tv_title).equals("船员招聘"));
        for (int i = 0; i < rv(page).getAdapter().getItemCount(); i++) assertEquals("船员招聘", text(row(rv(page), i), R.id.tv_title));
        page.findViewById(R.id.ll_start_time).performClick();
        // ymd's month is already one-based, so the parts go straight into pickDate. A start filter
        // of tomorrow is expected to leave no notice, since every one here starts today.
        String[] d = ymd(1).split("-");
        pickDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
        page.findViewById(R.id.tv_search).performClick();
        await(() -> rv(page).getAdapter().getItemCount() == 0);
    }

    /** Publishes 21 notices as the given user and opens the list once its first page of 20 shows. */
    private View firstPageOfTwentyOne(String phone) {
        loginAs(phone);
        // Twenty-one notices is one more than the page size of 20, so a second page exists.
        for (int i = 0; i < 21; i++) publish("3", "货源" + i, phone, "upload/g.jpg");
        View page = list(start(HelpShippingInfoActivity.class));
        MaterialRefreshLayout mrl = page.findViewById(R.id.mrl);
        // Waits for the full first page and for load-more to be enabled; the load-more calls in
        // the callers rely on both.
        await(() -> rv(page).getAdapter().getItemCount() == 20 && mrl.isLoadMore());
        return page;
    }

    @Test
    public void listLoadsTwentyAtATimeAndMoreOnLoadMore() {
        View page = firstPageOfTwentyOne("13904000022");
        MaterialRefreshLayout mrl = page.findViewById(R.id.mrl);
        // autoRefreshLoadMore drives the load-more path; the count passes 20 once page 2 is
        // appended.
        mrl.autoRefreshLoadMore();
        await(() -> rv(page).getAdapter().getItemCount() > 20);
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        View page = firstPageOfTwentyOne("13904000026");
        MaterialRefreshLayout mrl = page.findViewById(R.id.mrl);
        loadMoreAfterAFailure(mrl);
        // Requests page 2 directly: size 20, no type filter, and the default range from 30 days
        // ago to tonight. Its first guid is the notice the retried load should append.
        String second = NetUtil.Companion.getApi().infoPublishList(2, 20, null, ymd(-30) + " 00:00:00", ymd(0) + " 23:59:59")
                .blockingFirst().getData().getItems().get(0).getGuid();
        await(() -> rv(page).getAdapter().getItemCount() > 20);
        // Adapter index 20 is the first appended item. A matching guid shows the failed page 2 was
        // requested again rather than skipped.
        assertEquals(second, ((InfoPublishItemEntity) ((BaseAdapter<?>) rv(page).getAdapter()).getData().get(20)).getGuid());
    }

    @Test
    public void aRefreshAfterLoadMoreShowsTheFirstPageAgain() {
        View page = firstPageOfTwentyOne("13904000027");
        MaterialRefreshLayout mrl = page.findViewById(R.id.mrl);
        mrl.autoRefreshLoadMore();
        await(() -> rv(page).getAdapter().getItemCount() > 20);
        // A new notice is published so the refreshed first page starts with its type label.
        publish("1", "出售散货船", "13904000027", "upload/c.jpg");
        // After RefreshEvent 2001, the list is expected to hold exactly 20 rows led by the new
        // notice. This means the earlier appended page was replaced, not kept.
        EventBus.getDefault().post(new RefreshEvent(2001));
        await(() -> rv(page).getAdapter().getItemCount() == 20 && text(row(rv(page), 0), R.id.tv_title).equals("船舶买卖"));
    }

    @Test
    public void detailsShowThePicturesAndDialTheContact() {
        loginAs("13904000023");
        // An empty phone here sets up the no-phone path checked at the end.
        publish("3", "武汉至南京货运", "", "upload/p1.jpg");
        publish("3", "宜昌至武汉货运", "13904000023", "upload/p1.jpg,upload/p2.jpg");
        View page = list(start(HelpShippingInfoActivity.class));
        await(() -> rv(page).getAdapter().getItemCount() >= 2);
        // Row 0 is the later notice, the one that has a phone and two pictures.
        row(rv(page), 0).performClick();
        InfoPublishDetailsActivity details = follow(InfoPublishDetailsActivity.class);
        View root = details.getWindow().getDecorView();
        await(() -> text(root, R.id.tv_title).equals("宜昌至武汉货运"));
        // The validity line shows only the start and end dates, with the times dropped.
        assertEquals("有效时间: " + ymd(0) + " - " + ymd(7), text(root, R.id.tv_time));
        assertEquals("联系人: 李四", text(root, R.id.tv_link_people));
        assertEquals("详情:宜昌至武汉货运", text(root, R.id.tv_details));
        click(details, R.id.iv_call);
        // The dial intent is read from the application shadow. ACTION_DIAL with a tel: URI only
        // fills in the dialer.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13904000023", dial.getDataString());
        layout(details);
        ViewPager vp = details.findViewById(R.id.vp);
        // Two comma-separated picture paths give two pager pages.
        assertEquals(2, vp.getAdapter().getCount());
        vp.getChildAt(1).performClick();
        Intent show = nextStarted(ShowImageActivity.class);
        // The viewer gets the tapped index and the full picture list, and opens on that index.
        assertEquals(1, show.getIntExtra(ConstantExtra.POSITION, -1));
        assertEquals(2, ((ArrayList<?>) show.getSerializableExtra(ConstantExtra.DATA_LIST)).size());
        assertEquals(1, ((ViewPager) start(ShowImageActivity.class, show).findViewById(R.id.vp)).getCurrentItem());
        // Row 1 is the earlier notice with an empty phone. Its consult button shows a toast
        // instead of dialing.
        row(rv(page), 1).performClick();
        InfoPublishDetailsActivity noPhone = follow(InfoPublishDetailsActivity.class);
        await(() -> text(noPhone.getWindow().getDecorView(), R.id.tv_title).equals("武汉至南京货运"));
        click(noPhone, R.id.tv_consult);
        assertEquals("该信息联系电话为空", toast());
    }

    @Test
    public void publishingNeedsEveryFieldAndAPhotoThenRefreshesTheList() throws Exception {
        // Granting these up front lets the photo picker open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        loginAs("13904000024");
        View page = list(start(HelpShippingInfoActivity.class));
        page.findViewById(R.id.fab).performClick();
        InfoPublishActivity pub = follow(InfoPublishActivity.class);
        InputLayout type = pub.findViewById(R.id.il_info_type);
        // The contact field starts prefilled with the logged-in account's name.
        assertEquals("张三", ((InputLayout) pub.findViewById(R.id.il_link_people)).getValue());
        click(pub, R.id.btn);
        // With nothing filled, the information type is the first check that fails.
        assertEquals("请选择信息类型", toast());
        type.performClick();
        pickMenu("货运信息");
        assertEquals("货运信息", type.getValue());
        type(pub, R.id.il_info_title, "长江干线散货运输");
        type(pub, R.id.il_phone, "13904000024");
        click(pub, R.id.il_start_time);
        String[] d = ymd(0).split("-");
        pickDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
        click(pub, R.id.btn);
        // Type, title, phone and start date are set, so the end date is the next field reported
        // missing.
        assertEquals("请选择结束日期", toast());
        click(pub, R.id.il_end_time);
        // The same date as the start is accepted, which gives a one-day validity.
        pickDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
        ((EditText) pub.findViewById(R.id.et_details)).setText("两千吨散货,武汉至上海");
        click(pub, R.id.btn);
        // Photos are checked only after every text field passes.
        assertEquals("至少上传一张图片", toast());
        addPhoto(pub, 1);
        addPhoto(pub, 2);
        click(pub, R.id.btn);
        awaitToast("发布成功");
        // A successful publish finishes the screen. The list below then reloads by itself, and its
        // row 0 shows the new type and the account's name.
        assertTrue(pub.isFinishing());
        await(() -> rv(page).getAdapter().getItemCount() > 0 && text(row(rv(page), 0), R.id.tv_title).equals("货运信息")
                && text(row(rv(page), 0), R.id.tv_name).equals("张三"));
        row(rv(page), 0).performClick();
        InfoPublishDetailsActivity details = follow(InfoPublishDetailsActivity.class);
        await(() -> text(details.getWindow().getDecorView(), R.id.tv_title).equals("长江干线散货运输"));
        // Start and end are both today, so the validity line repeats the same date.
        assertEquals("有效时间: " + ymd(0) + " - " + ymd(0), text(details.getWindow().getDecorView(), R.id.tv_time));
        assertEquals(2, ((ViewPager) details.findViewById(R.id.vp)).getAdapter().getCount());
    }

    @Test
    public void atMostFivePhotosAndATapShowsOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        loginAs("13904000025");
        InfoPublishActivity pub = start(InfoPublishActivity.class);
        // Five photos reach the limit; the add tile is still shown at position 5.
        for (int n = 1; n <= 5; n++) addPhoto(pub, n);
        RecyclerView rv = pub.findViewById(R.id.rv);
        row(rv, 5).performClick();
        // Tapping the add tile with five photos only toasts the limit.
        assertEquals("最多上传五张图片", toast());
        row(rv, 2).performClick();
        Intent show = nextStarted(ShowImageActivity.class);
        // Tapping photo position 2, the third photo, opens the viewer. The first entry of its list
        // must be photo3.jpg.
        String path = ((com.jalravex.fast.frame.fastlib.entity.ShowImageEntity) ((ArrayList<?>) show.getSerializableExtra(ConstantExtra.DATA_LIST)).get(0)).getPath();
        assertTrue(path, path.endsWith("photo3.jpg"));
    }
}
