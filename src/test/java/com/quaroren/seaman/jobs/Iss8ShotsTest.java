package com.quaroren.seaman.jobs;

import static com.quaroren.seaman.jobs.LedgerTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Iss8ShotsTest extends AppTest {
    static int n;

    static void shot(Activity a) throws Exception {
        for (int i = 0; i < 60; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        View root = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/work/main/target-iss8/shots/" + (++n) + "-" + a.getClass().getSimpleName() + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    static <T extends Activity> T open(Class<T> c, String k, java.io.Serializable v) {
        return start(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra(k, v));
    }

    @Test
    public void shots() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        InspectionTest.certifiedCrew("13902000099");
        refuel("S001", day(3), "武汉加油站");
        repair("S001", day(3), "武汉船厂");
        api().checkReport("长江一号", "S001", "CN20180000001", "钢材", day(0) + " 08:00:00", "南京港", "武汉港", "满载").blockingFirst();
        api().shipChange(2, "413000099", "upload/x.jpg", "S001", null).blockingFirst();
        InspectionTest.apply(2);
        api().clock(30.64, 114.41, "S001").blockingFirst();
        shot(start(BusinessHandlingActivity.class));
        shot(start(InputShipActivity.class));
        StandingBookMaintainActivity sb = open(StandingBookMaintainActivity.class, "start_model", ship("长江一号"));
        shot(sb);
        ((ViewPager) sb.findViewById(R.id.vp)).setCurrentItem(1);
        shot(sb);
        shot(open(AddRefuelRecordActivity.class, "start_model", ship("长江一号")));
        shot(open(AddMaintainRecordActivity.class, "start_model", ship("长江一号")));
        shot(open(ShipChangeShowActivity.class, "data", ship("长江一号")));
        ShipChangeActivity ch = open(ShipChangeActivity.class, "data", ship("长江一号"));
        click(ch, R.id.tv_change_mmsi);
        shot(ch);
        shot(open(ShipChangeHistoryActivity.class, "data", "S001"));
        shot(start(CheckReportListActivity.class));
        shot(start(CheckReportActivity.class));
        shot(start(InputPortActivity.class));
        TJTRListActivity tj = start(TJTRListActivity.class);
        shot(tj);
        ((ViewPager) tj.findViewById(R.id.vp)).setCurrentItem(1);
        shot(tj);
        shot(open(ApplyVerifyActivity.class, "data", "S001"));
        shot(open(EvaluateTJTRActivity.class, "data", "1"));
        ManningVerificationActivity m = start(ManningVerificationActivity.class);
        shot(m);
        ((ViewPager) m.findViewById(R.id.vp)).setCurrentItem(1);
        shot(m);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ClockActivity c = open(ClockActivity.class, "data", "S001");
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(ManningTest.fix(30.641, 114.41));
        shot(c);
    }
}
