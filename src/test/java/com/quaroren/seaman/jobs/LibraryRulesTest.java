/*
 * Checks library behaviour that the job tests depend on. It covers three things: UserManager keeps
 * one stored user per phone number, and DefaultObserver routes a failed response envelope and a
 * network error to toast messages. The third is that months are 1-based through TimeUtil
 * formatting and parsing, DateTimeEntity, and its date picker.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.ProgressDialog;

import com.jalravex.daolib.DaoManager;
import com.jalravex.daolib.entity.UserEntity;
import com.jalravex.fast.frame.fastlib.base.BaseResponse;
import com.jalravex.fast.frame.fastlib.entity.DateTimeEntity;
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.jalravex.fast.frame.fastlib.util.TimeUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.test.TestActivity;
import com.quaroren.seaman.util.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Rules of fastlib and daolib the jobs rest on. */
public class LibraryRulesTest extends AppTest {

    @Test
    public void aSecondStoreOfTheSamePhoneReplacesTheUser() {
        // Two logins with the same phone number but different crew names.
        for (String name : new String[]{"甲", "乙"}) {
            UserEntity u = new UserEntity();
            u.setPhoneNum(13905000951L);
            u.setCrewName(name);
            UserManager.INSTANCE.login(u);
        }
        List<UserEntity> rows = DaoManager.getInstance().getDaoSession().getUserEntityDao().loadAll();
        // Keeps only this phone's rows, since the table can also hold users stored by other
        // logins.
        rows.removeIf(u -> u.getPhoneNum() != 13905000951L);
        assertEquals(1, rows.size());
        // The later login's name is the one kept.
        assertEquals("乙", rows.get(0).getCrewName());
    }

    @Test
    public void defaultObserverSendsAFailedEnvelopeToOnFailAndShowsItsMessage() {
        // The activity is passed to the first observer, and the check below expects no
        // ProgressDialog to be left showing afterwards.
        TestActivity activity = start(TestActivity.class);
        List<String> seen = new ArrayList<>();
        // A wrong password yields a response envelope that the observer treats as failed rather
        // than as a stream error.
        NetUtil.Companion.getApi().login("13905000952", "wrong", "", "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<UserEntity>>(activity) {
                    @Override
                    public void onSuccess(BaseResponse<UserEntity> data) {
                        seen.add("success");
                    }

                    @Override
                    public void onFail(BaseResponse<UserEntity> response) {
                        // super.onFail shows the envelope's message, which is the toast asserted
                        // after completion.
                        super.onFail(response);
                        seen.add("fail");
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        seen.add("complete");
                    }
                });
        await(() -> seen.contains("complete"));
        // onSuccess is never called, and onFail runs before onComplete.
        assertEquals("[fail, complete]", seen.toString());
        assertEquals("手机号或密码错误", toast());
        assertNull(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog && d.isShowing()).findAny().orElse(null));
        // Port 1 on the loopback address refuses the connection. An observer built without an
        // activity still reports the network error as a toast.
        NetUtil.Companion.getApi().downloadFile("http://127.0.0.1:1/none").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<okhttp3.ResponseBody>() {
                    @Override
                    public void onSuccess(okhttp3.ResponseBody data) {
                    }
                });
        // Waits for the toast, since the error arrives asynchronously from the io thread.
        awaitToast("网络异常,请稍后重试");
    }

    @Test
    public void monthsAreOneBasedThroughFormatParseAndThePicker() {
        // Month 1 is passed and formatted as "01", so the month argument is 1-based.
        String s = TimeUtil.INSTANCE.ymdhms2Datetime(2024, 1, 31, 8, 5, 0);
        assertEquals("2024-01-31 08:05:00", s);
        DateTimeEntity e = new DateTimeEntity();
        e.setMillis(TimeUtil.INSTANCE.millisForDatetime(s));
        // getMonth also returns 1 for January, not Calendar's 0.
        assertEquals(1, e.getMonth());
        assertEquals(s, e.getDateTime());
        assertEquals("2024-01-31", TimeUtil.INSTANCE.dateForTimeMillis(TimeUtil.INSTANCE.millisForDatetime(s)));
        // Calendar.MONTH is 0-based, hence the +1 when comparing with currentMonth.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, TimeUtil.INSTANCE.currentMonth());
        List<String> picked = new ArrayList<>();
        e.pickDate(start(TestActivity.class), picked::add);
        // Choosing month 12 in the picker yields a 12 in the callback string and in the entity's
        // month.
        pickDate(2024, 12, 31);
        assertEquals("[2024-12-31]", picked.toString());
        assertEquals(12, e.getMonth());
    }
}
