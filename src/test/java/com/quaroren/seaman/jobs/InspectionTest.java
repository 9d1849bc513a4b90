/*
 * Checks inspection reminders, the application form and a user's list of applications, reusing the
 * ledger test's API, crew setup and date helpers. Applications are seeded through the API, then
 * read through the two tabs of the inspection screen: reminders on page 0 and applications on page
 * 1. The form runs several checks when it opens, and the test waits for them before submitting. A
 * ship may have only one waiting application, so the @After step withdraws any application a test
 * leaves waiting.
 */
package com.quaroren.seaman.jobs;

import static com.quaroren.seaman.jobs.LedgerTest.api;
import static com.quaroren.seaman.jobs.LedgerTest.crew;
import static com.quaroren.seaman.jobs.LedgerTest.day;
import static com.quaroren.seaman.jobs.LedgerTest.pickDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.jalravex.fast.frame.fastlib.entity.TJListEntity;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.ApplyVerifyActivity;
import com.quaroren.seaman.ui.activity.BusinessHandlingActivity;
import com.quaroren.seaman.ui.activity.EvaluateTJTRActivity;
import com.quaroren.seaman.ui.activity.TJTRListActivity;
import com.quaroren.seaman.ui.widget.InputLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 41–45: inspection reminders, applying for an inspection, following, withdrawing and rating applications. */
public class InspectionTest extends AppTest {

    /** A crew member with the seed ships who passed the seaman certification. */
    static void certifiedCrew(String phone) {
        crew(phone);
        // Certifies the user with a fixed set of seed values, the same set the reminder test
        // submits by hand.
        api().confirmPassSeamanData("张三", "420102198001011234", "1", "驾驶", "1", "一类", "1", "船长", "upload/c.jpg",
                "CS2018000123", "武汉海事局", "2018-05-01", "2028-04-30", 1, "2").blockingFirst();
    }

    /** An application for 长江一号 on the day the given number of days ago (in the past: inspected, from today on: pending). */
    static void apply(int daysAgo) {
        // Success is asserted here so a rejected seed fails at once, not in a later row count.
        assertTrue(api().applyVerify("S001", "13902009999", day(daysAgo), " 上午09:00-12:00", "W01", "武汉船检站").blockingFirst().getSuccess());
    }

    /** Only one application of a ship may wait, so each test withdraws what it left waiting. */
    @After
    public void withdrawWaiting() {
        // Only the first page of 20 is checked; each item whose isShowState() is true is withdrawn
        // with an empty reason.
        for (TJListEntity e : api().tjList(1, 20, "").blockingFirst().getData().getItems())
            if (e.isShowState()) api().backoutTJTR(e.getId(), "").blockingFirst();
    }

    static RecyclerView remindList(TJTRListActivity a) {
        return page(a, com.quaroren.seaman.ui.fragment.TJRemindFragment.class).findViewById(R.id.rv);
    }

    static RecyclerView applyList(TJTRListActivity a) {
        ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(1);
        return page(a, com.quaroren.seaman.ui.fragment.TJListFragment.class).findViewById(R.id.rv);
    }

    /**
     * Searches depth-first for the first EditText in the tree and returns null if none exists; it
     * finds the input in dialogs built without a known id.
     */
    static EditText editIn(View v) {
        if (v instanceof EditText) return (EditText) v;
        // The instanceof test in the condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editIn(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void remindersOpenOnlyOnceCertified() {
        crew("13902000021");
        BusinessHandlingActivity bh = start(BusinessHandlingActivity.class);
        // Row 1 of the business tiles is the reminder entry; before certification it only shows a
        // toast.
        row(bh.findViewById(R.id.rv), 1).performClick();
        awaitToast("请先完成实名认证");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Certifies while the screen stays open, so the second click must pass the gate without a
        // restart.
        api().confirmPassSeamanData("张三", "420102198001011234", "1", "驾驶", "1", "一类", "1", "船长", "upload/c.jpg",
                "CS2018000123", "武汉海事局", "2018-05-01", "2028-04-30", 1, "2").blockingFirst();
        row(bh.findViewById(R.id.rv), 1).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        RecyclerView rv = remindList(follow(TJTRListActivity.class));
        // The seed user has two ships: the first is due, shown as -10 days and approved, so only
        // its apply button is enabled.
        await(() -> rv.getAdapter().getItemCount() == 2);
        View due = row(rv, 0), later = row(rv, 1);
        assertEquals("长江一号(CN20180000001)", text(due, R.id.tv_ship_name));
        assertEquals("-10", text(due, R.id.tv_day_count));
        assertEquals("已核准", text(due, R.id.tv_check));
        assertTrue(due.findViewById(R.id.tv_apply).isEnabled());
        assertFalse(later.findViewById(R.id.tv_apply).isEnabled());
    }

    @Test
    public void applyForAnInspectionAtAStation() {
        certifiedCrew("13902000022");
        TJTRListActivity list = start(TJTRListActivity.class);
        RecyclerView rv = remindList(list);
        await(() -> rv.getAdapter().getItemCount() == 2);
        row(rv, 0).findViewById(R.id.tv_apply).performClick();
        ApplyVerifyActivity a = follow(ApplyVerifyActivity.class);
        // The form runs its checks on open; waiting for the dynamic-list field to read 通过 ensures
        // they have loaded before input.
        await(() -> "通过".equals(((InputLayout) a.findViewById(R.id.il_negative_dynamic)).getValue()));
        click(a, R.id.il_appoint_time);
        pickDay(-1);
        click(a, R.id.btn);
        assertEquals("请选择站点", toast());
        click(a, R.id.il_station);
        // The stations come in a bottom sheet, which must be showing before a row can be picked
        // from it.
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.design.widget.BottomSheetDialog);
        pickSheet("武汉船检站");
        // Choosing the station fills in the restraint check and the busy index (0 of 2) that
        // depend on it.
        await(() -> "通过".equals(((InputLayout) a.findViewById(R.id.il_apply_restrain)).getValue())
                && text(a.findViewById(android.R.id.content), R.id.tv_msg_busy_index).equals("忙碌指数: 0/2"));
        assertEquals("工作时间:周一至周五  09:00-17:00", text(a.findViewById(android.R.id.content), R.id.tv_msg_xzzd));
        click(a, R.id.btn);
        assertEquals("请输入联系电话", toast());
        type(a, R.id.il_phone, "13902000022");
        click(a, R.id.btn);
        // A complete submission closes the form, and the newest application on the server reads
        // 待检验.
        await(a::isFinishing);
        assertEquals("上传成功", toast());
        TJListEntity e = api().tjList(1, 20, "").blockingFirst().getData().getItems().get(0);
        assertEquals("待检验", e.getShowState());
    }

    @Test
    public void aShipFailingTheChecksCannotApply() {
        certifiedCrew("13902000023");
        api().addShip("S003").blockingFirst();
        ApplyVerifyActivity a = start(ApplyVerifyActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ApplyVerifyActivity.class).putExtra("data", "S003"));
        // S003 fails the ship-type check while its expiry check passes, and submitting reports the
        // type failure.
        await(() -> "未通过".equals(((InputLayout) a.findViewById(R.id.il_ship_type)).getValue()));
        View page = a.findViewById(android.R.id.content);
        assertEquals("当前船舶类型不在可通检范围", text(page, R.id.tv_msg_cblxjy));
        assertEquals("通过", ((InputLayout) a.findViewById(R.id.il_bv_expire)).getValue());
        assertEquals("当前船舶存在于静态负面清单", text(page, R.id.tv_msg_jtfmqd));
        click(a, R.id.btn);
        assertEquals("船舶类型校验未通过", toast());

        // S004 passes the static negative list but fails the dynamic one, and submitting reports
        // that.
        api().addShip("S004").blockingFirst();
        ApplyVerifyActivity b = start(ApplyVerifyActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ApplyVerifyActivity.class).putExtra("data", "S004"));
        await(() -> "未通过".equals(((InputLayout) b.findViewById(R.id.il_negative_dynamic)).getValue()));
        assertEquals("通过", ((InputLayout) b.findViewById(R.id.il_negative_static)).getValue());
        click(b, R.id.btn);
        assertEquals("动态负面清单未通过", toast());
    }

    @Test
    public void followMyApplicationsAndTheirStates() {
        certifiedCrew("13902000024");
        // An application 3 days ago counts as inspected and one 2 days ahead as waiting; the
        // waiting one disables applying from the reminder.
        apply(3);
        apply(-2);
        TJTRListActivity list = start(TJTRListActivity.class);
        RecyclerView remind = remindList(list);
        await(() -> remind.getAdapter().getItemCount() == 2);
        assertFalse(row(remind, 0).findViewById(R.id.tv_apply).isEnabled());
        RecyclerView rv = applyList(list);
        await(() -> rv.getAdapter().getItemCount() == 2);
        // The waiting application is listed first; it may be withdrawn but not rated, and the
        // inspected one is the reverse.
        View waiting = row(rv, 0), done = row(rv, 1);
        assertEquals("待检验", text(waiting, R.id.tv_state));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.btn_backout).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.btn_evaluate).getVisibility());
        assertEquals("已检验", text(done, R.id.tv_state));
        assertEquals(View.GONE, done.findViewById(R.id.btn_backout).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.btn_evaluate).getVisibility());
    }

    @Test
    public void withdrawAWaitingApplication() {
        certifiedCrew("13902000025");
        apply(-1);
        RecyclerView rv = applyList(start(TJTRListActivity.class));
        await(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.btn_backout).performClick();
        // The withdrawal reason goes into the input of the dialog titled 撤销原因 before it is
        // confirmed.
        editIn(dialogWith("撤销原因").getWindow().getDecorView()).setText("船期变更");
        clickInDialog("确定");
        await(() -> "已撤销".equals(text(row(rv, 0), R.id.tv_state)));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.btn_backout).getVisibility());
    }

    @Test
    public void rateTheSurveyorAfterTheInspection() {
        certifiedCrew("13902000026");
        // An application 2 days ago is already inspected, so its row offers rating.
        apply(2);
        ActivityController<TJTRListActivity> c = org.robolectric.Robolectric.buildActivity(TJTRListActivity.class).setup();
        RecyclerView rv = applyList(c.get());
        await(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.btn_evaluate).performClick();
        EvaluateTJTRActivity ev = follow(EvaluateTJTRActivity.class);
        ((RatingBar) ev.findViewById(R.id.ratingBar_ddpj)).setRating(5);
        ((RatingBar) ev.findViewById(R.id.ratingBar_jyzlpj)).setRating(4);
        ((RatingBar) ev.findViewById(R.id.ratingBar_zhpj)).setRating(4);
        ((EditText) ev.findViewById(R.id.et)).setText("准时,认真");
        click(ev, R.id.btn);
        await(ev::isFinishing);
        assertEquals("评价成功", toast());
        // The list shows the new state only after it is reloaded by resuming.
        c.pause().resume();
        await(() -> "已评价".equals(text(row(rv, 0), R.id.tv_state)));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.btn_evaluate).getVisibility());
    }
}
