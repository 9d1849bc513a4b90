/*
 * Gives the dangerous-goods declaration tests their shared steps: logging in and certifying a
 * captain with a ship through the app's own API, posting a liquid or packaged declaration straight
 * to the server, and driving screens by view id. ok unwraps each reply passed to it and fails the
 * test on an unsuccessful one, so a server step either yields its data or stops the test. png and
 * upload supply certify and both declare methods with freshly stored images.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.jalravex.fast.frame.fastlib.base.BaseResponse;
import com.jalravex.fast.frame.fastlib.entity.DangerousFluidEntity;
import com.jalravex.fast.frame.fastlib.entity.DangerousSolidEntity;
import com.jalravex.fast.frame.fastlib.entity.FluidWaterEntity;
import com.jalravex.fast.frame.fastlib.retrofit.Api;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.ui.widget.InputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Steps shared by the dangerous-goods declaration jobs 49–59. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class DeclareBase extends AppTest {

    static Api api() {
        return NetUtil.Companion.getApi();
    }

    /**
     * Blocks for the first emission and fails with the server's message when the success flag is
     * false; otherwise the payload is returned as is.
     */
    static <T> T ok(io.reactivex.Observable<? extends BaseResponse<T>> call) {
        BaseResponse<T> r = call.blockingFirst();
        assertTrue(r.getMsg(), r.getSuccess());
        return r.getData();
    }

    /**
     * Tests that only edit forms call loginAs alone; tests that submit or read declarations start
     * here so that ship S001 exists.
     */
    static void certifiedCaptain(String phone) {
        loginAs(phone);
        certify();
    }

    /** Passes the seaman certification through the app's own calls and adds ship S001 (长江一号) to my ships. */
    static void certify() {
        // The photo is uploaded first, and the server path it returns is sent instead of a local
        // file.
        ok(api().confirmPassSeamanData("张三", "420102198001011234", "1", "驾驶", "1", "一类", "1", "船长", upload(png()),
                "CS2018000123", "武汉海事局", "2018-05-01", "2028-04-30", 1, "2"));
        ok(api().addShip("S001"));
    }

    /**
     * Writes a 40 by 30 solid blue PNG to a temp file; an IOException becomes an AssertionError so
     * callers need no throws clause.
     */
    static File png() {
        try {
            File f = File.createTempFile("photo", ".png");
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return f;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static String upload(File f) {
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), f);
        // Returns the path of the first stored entry; an empty reply list would throw at get(0).
        return ok(api().uploadFile(MultipartBody.Part.createFormData("file", f.getName(), body))).get(0).getPath();
    }

    static String hoursAhead(int h) {
        // Multiplying by a long keeps a large h from overflowing int: hoursAhead(10) adds
        // 36,000,000 ms, and a negative h gives a past time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + h * 3600000L));
    }

    /** A liquid declaration of S001 with one goods line, one water line and one attachment, sent as the form sends it. */
    static void declareFluid(String voyage) {
        DangerousFluidEntity g = new DangerousFluidEntity(0);
        g.setGoodsName("汽油");
        g.setGoodsType("II");
        g.setNumber(120);
        g.setUnNo("1203");
        g.setTemperature("常温");
        g.setDischargingPort("宜昌港");
        g.setTankInerting(1);
        FluidWaterEntity w = new FluidWaterEntity(0);
        w.setTankNo("3号舱");
        w.setWaterType("压载水");
        w.setNumber("40");
        w.setCargoTank("货舱2");
        // The times sit 10 and 12 hours ahead of now, so their order and their distance from now
        // hold whenever the test runs; each upload(png()) stores a separate image.
        ok(api().declareFluid("长江一号", "中国", "南京港", "武汉港", "WHG", "1", "P01", hoursAhead(10), voyage, "3号泊位",
                hoursAhead(12), "李四", "13903000000", "027-1234567", "", "张三", "", 1, "5", 0, "张三", "江海航运有限公司",
                0, 1, "S001", new Gson().toJson(Collections.singletonList(g)), new Gson().toJson(Collections.singletonList(w)),
                upload(png()), null, null, null, null, null, 1, upload(png())));
    }

    /** A packaged declaration of S001 with one goods line. */
    static void declareSolid(String voyage) {
        DangerousSolidEntity g = new DangerousSolidEntity(0);
        g.setGoodsName("硫酸");
        g.setGoodsType("8");
        g.setUnNo("1830");
        g.setMeansTransport("包装");
        g.setNumber(30);
        g.setWeight(2.5);
        g.setDischargingPort("宜昌港");
        g.setLocationStowage("前舱");
        ok(api().declareSolid("长江一号", "中国", "南京港", "武汉港", "WHG", "1", "P01", hoursAhead(10), voyage, "3号泊位",
                hoursAhead(12), "李四", "13903000000", "", "", "张三", "PX-01", "S001", new Gson().toJson(Collections.singletonList(g)),
                null, null, upload(png()), null, null, null, 0, upload(png())));
    }

    /** Lays the window out as the screen would, so views have their size. */
    static void layout(Activity a) {
        // Idling first runs queued main-thread work before anything is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        DisplayMetrics m = a.getResources().getDisplayMetrics();
        // With the class's w360dp-h640dp-xhdpi qualifier, the EXACTLY specs make the decor view
        // 720 by 1280 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, m.widthPixels, m.heightPixels);
    }

    /** The row at the position of the list, once the list holds that many rows. */
    static View row(View root, int listId, int position) {
        RecyclerView rv = root.findViewById(listId);
        // Position 0 waits for at least one item, and position 2 waits for three.
        await(() -> rv.getAdapter().getItemCount() > position);
        return row(rv, position);
    }

    static int rows(View root, int listId) {
        // Reads the count at once, without the waiting that row does.
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    static InputLayout field(View root, int id) {
        return root.findViewById(id);
    }

    static void set(View root, int id, String text) {
        field(root, id).setValue(text);
    }

    static void tap(View root, int id) {
        View v = root.findViewById(id);
        // performClick returns false when no click listener ran; this turns that silent no-op into
        // a failure naming the view.
        if (!v.performClick()) throw new AssertionError("not clickable: " + v);
    }

    /** Waits until the newest started activity is of the class (it starts when a reply has come) and returns its intent. */
    static Intent awaitStarted(Class<? extends Activity> cls) {
        await(() -> {
            // peekNextStartedActivity does not take the intent, so nextStarted below still can;
            // the component check skips intents with no explicit class.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
        });
        return nextStarted(cls);
    }

    /** Hands the finished child's result back to the screen that started it, as the system does. */
    static void back(Activity parent, Activity child) {
        assertTrue(child + " still open", child.isFinishing());
        returnResult(parent, child);
        // Idling lets the main-thread work that the result causes in the parent run before the
        // caller checks the parent.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
