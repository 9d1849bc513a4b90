/*
 * Drives the declaration form screens as a user would: opening a liquid or packaged form from the
 * list, filling the shared header through pickers and text fields, adding, editing and deleting
 * goods and water lines in child screens, attaching photos, and signing. Each child screen is
 * reached with follow and closed with back, which hands its result to the form, so the form sees a
 * change only after back has run. Successful submissions are checked against the server through
 * the API, and a second form for the same ship is checked for the values it carries over.
 * Validation tests fix one bad value at a time and read the toast that the next submit raises.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalravex.fast.frame.fastlib.entity.AppendImageEntity;
import com.jalravex.fast.frame.fastlib.entity.FluidDetailsEntity;
import com.jalravex.fast.frame.fastlib.entity.SolidDetailsEntity;
import com.jalravex.fast.frame.fastlib.util.ViewUtil;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.AppendImageActivity;
import com.quaroren.seaman.ui.activity.DangerousDeclareActivity;
import com.quaroren.seaman.ui.activity.DangerousDeclareListActivity;
import com.quaroren.seaman.ui.activity.DangerousFluidActivity;
import com.quaroren.seaman.ui.activity.DangerousSolidActivity;
import com.quaroren.seaman.ui.activity.FluidWaterActivity;
import com.quaroren.seaman.ui.activity.InputGoodsDataActivity;
import com.quaroren.seaman.ui.activity.InputPortActivity;
import com.quaroren.seaman.ui.activity.InputShipActivity;
import com.quaroren.seaman.ui.activity.ShowSignResultActivity;
import com.quaroren.seaman.ui.activity.SignActivity;
import com.quaroren.seaman.ui.fragment.DeclareFluidFragment;
import com.quaroren.seaman.ui.fragment.DeclareSolidFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 51–57: declaring liquid and packaged goods, their lines, attachments, signing and the preview. */
public class DeclareFormTest extends DeclareBase {

    /** The list's "+" on the liquid (tab 0) or packaged (tab 1) tab. */
    static DangerousDeclareActivity openForm(boolean liquid) {
        DangerousDeclareListActivity list = start(DangerousDeclareListActivity.class);
        ((ViewPager) list.findViewById(R.id.vp)).setCurrentItem(liquid ? 0 : 1);
        // The list's current tab decides which page the new form opens on, and the assert below
        // checks this.
        click(list, R.id.id_topbar_right_img);
        DangerousDeclareActivity form = follow(DangerousDeclareActivity.class);
        assertEquals(liquid ? 0 : 1, ((ViewPager) form.findViewById(R.id.vp)).getCurrentItem());
        return form;
    }

    /** Opens the picker behind the field, taps the row that shows the text and hands the pick back. */
    static void pick(Activity parent, View field, Class<? extends Activity> picker, String text) {
        field.performClick();
        Activity p = follow(picker);
        RecyclerView rv = p.findViewById(R.id.rv);
        // Rows are scanned from 0 upward only after at least one has arrived, and the first row
        // whose views contain the text is clicked.
        await(() -> rv.getAdapter().getItemCount() > 0);
        for (int i = 0; ; i++) {
            View r = row(rv, i);
            if (withText(r, text) != null) {
                r.performClick();
                break;
            }
        }
        // back fails unless the picker finished on that click.
        back(parent, p);
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    static String at(int hours) {
        // %tF gives yyyy-MM-dd, and %<tH:%<tM reuse the same argument with seconds fixed at 00, so
        // at(10) is ten hours from now to the minute.
        return String.format("%tF %<tH:%<tM:00", System.currentTimeMillis() + hours * 3600000L);
    }

    /** Picks date, then time, `hours` from now in the field's pickers. */
    static void pickTime(View field, int hours) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries a time past midnight into the next day, and Calendar months count
        // from 0, hence the +1 before pickDate.
        c.add(Calendar.HOUR_OF_DAY, hours);
        field.performClick();
        pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        // Idling after each pick lets whatever dialog the pick leads to appear before the next
        // step uses it.
        shadowOf(Looper.getMainLooper()).idle();
        pickTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ship, port, text fields and both times of either form page; the declarant comes prefilled. */
    static View fillHead(DangerousDeclareActivity form, Class<?> fragment) {
        View v = page(form, fragment);
        // Later steps wait until the declarant field holds its value, so they do not run against a
        // page that is still loading.
        await(() -> "张三".equals(field(v, R.id.il_cz_sbr).getValue()));
        pick(form, v.findViewById(R.id.il_cm), InputShipActivity.class, "长江一号");
        // Picking the ship fills these two fields by itself, as the asserts show.
        assertEquals("江海航运有限公司", field(v, R.id.il_syr).getValue());
        assertEquals("武汉", field(v, R.id.il_gj).getValue());
        pick(form, v.findViewById(R.id.il_ddg), InputPortActivity.class, "武汉港");
        set(v, R.id.il_sfg, "南京港");
        set(v, R.id.il_hc, "V1");
        set(v, R.id.il_cgzybw, "3号泊位");
        set(v, R.id.il_jjlxrxm, "李四");
        set(v, R.id.il_dh, "13903000000");
        set(v, R.id.il_sbrypxbabh, "PX-01");
        // The il_dgs time must lie within the next 48 hours and the il_zhsj time must not come
        // before it, as the validation test shows; 20 and 22 hours ahead meet both rules.
        pickTime(v.findViewById(R.id.il_dgs), 20);
        pickTime(v.findViewById(R.id.il_zhsj), 22);
        return v;
    }

    static void addFluidLine(DangerousDeclareActivity form, View v) {
        tap(v, R.id.ll_add);
        DangerousFluidActivity line = follow(DangerousFluidActivity.class);
        View l = decor(line);
        set(l, R.id.il_hwzqysmc, "汽油");
        set(l, R.id.il_zl_xz, "II");
        set(l, R.id.il_sl, "120");
        set(l, R.id.il_yhcbh, "1203");
        set(l, R.id.il_zxhwwd, "常温");
        set(l, R.id.il_xhg, "宜昌港");
        // Only text fields are set, so every other line value keeps the screen's default; the
        // saved line reaches the form through back.
        click(line, R.id.btn);
        back(form, line);
    }

    /** Attaches one certificate photo through AppendImageActivity. */
    static void attach(DangerousDeclareActivity form, View v) throws IOException {
        tap(v, R.id.ll_append);
        AppendImageActivity append = follow(AppendImageActivity.class);
        // Only slot ll_1 gets a photo, so the form's attachment count becomes 1.
        pickPhoto(append, R.id.ll_1);
        click(append, R.id.btn);
        back(form, append);
    }

    /**
     * The pad is laid out first so it has a size; one down and one move event then draw a stroke
     * from (30,30) to (300,150).
     */
    static void draw(SignActivity sign) {
        layout(sign);
        View pad = sign.findViewById(R.id.dlv_sign);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 150, 0));
    }

    /** Whether the image holds black strokes. */
    static boolean inked(Bitmap b) {
        // Samples every second pixel in both directions, a quarter of the image, and matches only
        // exact opaque black 0xFF000000, so a blank or cleared pad returns false.
        for (int x = 0; x < b.getWidth(); x += 2)
            for (int y = 0; y < b.getHeight(); y += 2) if (b.getPixel(x, y) == 0xFF000000) return true;
        return false;
    }

    static void allowStorage() {
        // Granting both storage permissions up front lets the sign screen's confirm go on without
        // the permission prompt that the signing test answers by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static ShowSignResultActivity awaitPreview(DangerousDeclareActivity form, SignActivity sign) {
        // Waits for the sign screen to finish, hands its result to the form, then takes the
        // preview intent the form starts and opens the preview from it.
        await(sign::isFinishing);
        back(form, sign);
        return start(ShowSignResultActivity.class, awaitStarted(ShowSignResultActivity.class));
    }

    /** Signs the pad, waits for the preview the server drew and confirms it. */
    static void signAndConfirm(DangerousDeclareActivity form, String declaration) {
        allowStorage();
        SignActivity sign = follow(SignActivity.class);
        // The declaration text at the start of the message differs between the liquid and packaged
        // forms.
        assertTrue(text(decor(sign), R.id.tv_msg).startsWith(declaration));
        draw(sign);
        click(sign, R.id.btn_confirm);
        ShowSignResultActivity preview = awaitPreview(form, sign);
        // Confirming the preview is the step that submits; cancelling it, as in the signing test,
        // leaves nothing on the server.
        click(preview, R.id.btn_confirm);
        back(form, preview);
    }

    static Bitmap media(String path) throws IOException {
        // Fetches a stored file from the test server's media URL; decodeStream gives null when the
        // bytes are not an image.
        try (InputStream in = new URL(server.mediaUrl() + path).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void declareBulkLiquidThenTheNextFormIsPrefilledFromIt() throws IOException {
        certifiedCaptain("13903000201");
        DangerousDeclareActivity form = openForm(true);
        View v = page(form, DeclareFluidFragment.class);
        // An empty form stops at the first check, which is the missing ship.
        tap(v, R.id.btn);
        assertEquals("请选择船舶", toast());
        fillHead(form, DeclareFluidFragment.class);
        addFluidLine(form, v);
        attach(form, v);
        tap(v, R.id.btn);
        signAndConfirm(form, "兹声明本轮装载货物安全与防污染证书");
        awaitToast("添加成功");
        assertTrue(form.isFinishing());
        // The first item of the captain's liquid list is the declaration just made, and its
        // details must hold the voyage, the line's discharging port and one attachment.
        FluidDetailsEntity d = ok(api().fluidDetails(ok(api().fluidList("", 1, 20)).getItems().get(0).getId()));
        assertEquals("V1", d.getLiquidsDeclare().getVoyageNo());
        assertEquals("宜昌港", d.getDeclareLists().get(0).getDischargingPort());
        assertEquals(1, d.getLiquidsDeclare().getAppendImageShow().getCount());

        DangerousDeclareActivity again = openForm(true);
        View w = page(again, DeclareFluidFragment.class);
        // A new form for the same ship fills itself from the last declaration, so the voyage, the
        // il_ddg port, the attachment count and the goods line all come back after the ship is
        // picked.
        pick(again, w.findViewById(R.id.il_cm), InputShipActivity.class, "长江一号");
        await(() -> "V1".equals(field(w, R.id.il_hc).getValue()));
        assertEquals("武汉港", field(w, R.id.il_ddg).getValue());
        assertEquals("1", text(w, R.id.tv_append_count));
        assertEquals(1, rows(w, R.id.rv));
        // tv_reset empties the carried-over goods lines.
        tap(w, R.id.tv_reset);
        assertEquals(0, rows(w, R.id.rv));
    }

    @Test
    public void declarePackagedGoodsThenTheNextFormIsPrefilledFromIt() {
        certifiedCaptain("13903000202");
        DangerousDeclareActivity form = openForm(false);
        View v = fillHead(form, DeclareSolidFragment.class);
        set(v, R.id.il_sbrypxbabh, "");
        // The rules run in order, so with the training record code empty the form stops there and
        // never reaches the check for goods lines.
        tap(v, R.id.btn);
        assertEquals("请输入申报员培训备案编号", toast());
        set(v, R.id.il_sbrypxbabh, "PX-01");
        tap(v, R.id.btn);
        assertEquals("至少添加一件货物信息", toast());
        tap(v, R.id.ll_add);
        DangerousSolidActivity line = follow(DangerousSolidActivity.class);
        int[] ids = {R.id.il_hwzqysmc, R.id.il_zl_xz, R.id.il_wgbh, R.id.il_zyxs, R.id.il_js, R.id.il_zzl, R.id.il_xhg, R.id.il_zzwz};
        String[] values = {"硫酸", "8", "1830", "包装", "30", "2.5", "宜昌港", "前舱"};
        // ids and values pair by index, so both arrays must keep the same length and order.
        for (int i = 0; i < ids.length; i++) set(decor(line), ids[i], values[i]);
        click(line, R.id.btn);
        back(form, line);
        tap(v, R.id.btn);
        signAndConfirm(form, "兹声明根据船舶装载污染危害性货物");
        awaitToast("提交成功");
        assertTrue(form.isFinishing());
        SolidDetailsEntity d = ok(api().solidDetails(ok(api().solidList("", 1, 20)).getItems().get(0).getId()));
        assertEquals("PX-01", d.getPackagedDeclare().getCertificateNo());
        // A delta of 0 demands exactly 2.5, which a double holds exactly.
        assertEquals(2.5, d.getDeclareLists().get(0).getWeight(), 0);

        DangerousDeclareActivity again = openForm(false);
        View w = page(again, DeclareSolidFragment.class);
        pick(again, w.findViewById(R.id.il_cm), InputShipActivity.class, "长江一号");
        // The packaged form also carries over the voyage, the training record code and the goods
        // line.
        await(() -> "V1".equals(field(w, R.id.il_hc).getValue()));
        assertEquals("PX-01", field(w, R.id.il_sbrypxbabh).getValue());
        assertEquals(1, rows(w, R.id.rv));
    }

    @Test
    public void theFormRefusesWrongContactsNoGoodsAndArrivalsOutsideTheNext48Hours() {
        certifiedCaptain("13903000203");
        DangerousDeclareActivity form = openForm(true);
        View v = fillHead(form, DeclareFluidFragment.class);
        set(v, R.id.il_dh, "12345");
        // Each bad value is fixed before the next tap, so every submit meets only the next rule in
        // line: phone, email, goods, an arrival in the past, an arrival more than 48 hours away,
        // and a loading time before the arrival.
        tap(v, R.id.btn);
        assertEquals("请输入正确电话号码", toast());
        set(v, R.id.il_dh, "027-88886666");
        set(v, R.id.il_dzyj, "li@");
        tap(v, R.id.btn);
        assertEquals("请输入正确电子邮箱地址", toast());
        set(v, R.id.il_dzyj, "li@example.com");
        tap(v, R.id.btn);
        assertEquals("至少添加一件货物", toast());
        addFluidLine(form, v);
        set(v, R.id.il_dgs, at(-1));
        tap(v, R.id.btn);
        assertEquals("抵港时间应在大于当前时间", toast());
        set(v, R.id.il_dgs, at(49));
        // at(49) is one hour past the 48-hour window.
        tap(v, R.id.btn);
        assertEquals("距离堤港时间48小时内,方可申报", toast());
        set(v, R.id.il_dgs, at(10));
        set(v, R.id.il_zhsj, at(9));
        tap(v, R.id.btn);
        assertEquals("装/卸货时间必须大于堤港时间", toast());
        set(v, R.id.il_zhsj, at(10));
        // Equal times of at(10) pass, and passing every rule starts SignActivity with the liquid
        // kind in its data extra.
        tap(v, R.id.btn);
        assertEquals(SignActivity.Companion.getFLUID(), nextStarted(SignActivity.class).getIntExtra("data", 0));
    }

    @Test
    public void liquidGoodsLinesArePickedEditedAndRemoved() {
        loginAs("13903000204");
        DangerousDeclareActivity form = openForm(true);
        View v = page(form, DeclareFluidFragment.class);
        tap(v, R.id.ll_add);
        DangerousFluidActivity line = follow(DangerousFluidActivity.class);
        View l = decor(line);
        // Picking the goods name also fills its class field.
        pick(line, l.findViewById(R.id.il_hwzqysmc), InputGoodsDataActivity.class, "汽油");
        assertEquals("II", field(l, R.id.il_zl_xz).getValue());
        field(l, R.id.il_zl_xz).performClick();
        InputGoodsDataActivity typed = follow(InputGoodsDataActivity.class);
        ((EditText) typed.findViewById(R.id.et_search)).setText("III");
        // A value typed in the search box and confirmed with the top bar text is taken as entered,
        // replacing the class without touching the name.
        click(typed, R.id.id_topbar_right_text);
        back(line, typed);
        assertEquals("III", field(l, R.id.il_zl_xz).getValue());
        assertEquals("汽油", field(l, R.id.il_hwzqysmc).getValue());
        click(line, R.id.btn);
        assertEquals("请输入数量", toast());
        set(l, R.id.il_sl, "99999999999");
        set(l, R.id.il_yhcbh, "1203");
        field(l, R.id.il_zxhwwd).performClick();
        pickMenu("手填");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Choosing manual entry opens a dialog, and confirming that dialog empty raises the
        // temperature prompt instead of setting a value.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("填写装卸货物温度", toast());
        field(l, R.id.il_zxhwwd).performClick();
        pickMenu("常温");
        assertEquals("常温", field(l, R.id.il_zxhwwd).getValue());
        pick(line, l.findViewById(R.id.il_xhg), InputPortActivity.class, "宜昌港");
        // Even with the other fields done, the quantity 99999999999 draws the same toast as an
        // empty quantity.
        click(line, R.id.btn);
        assertEquals("请输入数量", toast());
        set(l, R.id.il_sl, "120");
        click(line, R.id.btn);
        back(form, line);

        row(v, R.id.rv, 0).performClick();
        DangerousFluidActivity edit = follow(DangerousFluidActivity.class);
        assertEquals("120", field(decor(edit), R.id.il_sl).getValue());
        set(decor(edit), R.id.il_sl, "80");
        // The edit screen opened from a row saves back over that row; the count of 1 below shows
        // that no copy was added.
        click(edit, R.id.btn);
        back(form, edit);
        assertEquals(1, rows(v, R.id.rv));
        row(v, R.id.rv, 0).performClick();
        assertEquals("80", field(decor(follow(DangerousFluidActivity.class)), R.id.il_sl).getValue());
        // iv_delete inside the row removes the line without opening any screen.
        row(v, R.id.rv, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(0, rows(v, R.id.rv));
    }

    @Test
    public void waterLinesAreAddedEditedAndRemoved() {
        loginAs("13903000205");
        DangerousDeclareActivity form = openForm(true);
        View v = page(form, DeclareFluidFragment.class);
        tap(v, R.id.ll_water_add);
        FluidWaterActivity water = follow(FluidWaterActivity.class);
        click(water, R.id.btn);
        // An empty water line is refused first for its tank number.
        assertEquals("请输入舱室编号", toast());
        View w = decor(water);
        set(w, R.id.il_csbh, "3号舱");
        set(w, R.id.il_szzl, "压载水");
        set(w, R.id.il_sl, "40");
        set(w, R.id.il_zmgcswzy, "货舱2");
        click(water, R.id.btn);
        back(form, water);
        View r = row(v, R.id.rv_water, 0);
        // Water rows show a fixed caption rather than the tank number.
        assertEquals("压载水/污水清单", text(r, R.id.tv_msg));
        r.performClick();
        FluidWaterActivity edit = follow(FluidWaterActivity.class);
        w = decor(edit);
        assertEquals("3号舱", field(w, R.id.il_csbh).getValue());
        set(w, R.id.il_sl, "55");
        click(edit, R.id.btn);
        back(form, edit);
        assertEquals(1, rows(v, R.id.rv_water));
        row(v, R.id.rv_water, 0).performClick();
        assertEquals("55", field(decor(follow(FluidWaterActivity.class)), R.id.il_sl).getValue());
        row(v, R.id.rv_water, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(0, rows(v, R.id.rv_water));
    }

    /** Deletes the first of three lines, edits the one now second, and checks it was replaced in place. */
    static void deleteFirstThenEditSecond(DangerousDeclareActivity form, View v, int list, Class<? extends Activity> line, int id, String value) {
        // With lines A, B and C, deleting A moves B to 0 and C to 1; editing row 1 must change C
        // in place, so the count stays 2 and row 1 shows the new value.
        row(v, list, 0).findViewById(R.id.iv_delete).performClick();
        row(v, list, 1).performClick();
        Activity edit = follow(line);
        set(decor(edit), id, value);
        click(edit, R.id.btn);
        back(form, edit);
        assertEquals(2, rows(v, list));
        row(v, list, 1).performClick();
        assertEquals(value, field(decor(follow(line)), id).getValue());
    }

    @Test
    public void aLiquidLineEditedAfterAnEarlierOneIsDeletedIsReplacedInPlace() {
        loginAs("13903000209");
        DangerousDeclareActivity form = openForm(true);
        View v = page(form, DeclareFluidFragment.class);
        for (int i = 0; i < 3; i++) addFluidLine(form, v);
        deleteFirstThenEditSecond(form, v, R.id.rv, DangerousFluidActivity.class, R.id.il_sl, "80");
    }

    @Test
    public void aWaterLineEditedAfterAnEarlierOneIsDeletedIsReplacedInPlace() {
        loginAs("13903000210");
        DangerousDeclareActivity form = openForm(true);
        View v = page(form, DeclareFluidFragment.class);
        for (int i = 1; i <= 3; i++) {
            tap(v, R.id.ll_water_add);
            FluidWaterActivity water = follow(FluidWaterActivity.class);
            set(decor(water), R.id.il_csbh, i + "号舱");
            set(decor(water), R.id.il_szzl, "压载水");
            set(decor(water), R.id.il_sl, "40");
            set(decor(water), R.id.il_zmgcswzy, "货舱2");
            // Each line gets its own tank number from i, so the three lines differ.
            click(water, R.id.btn);
            back(form, water);
        }
        deleteFirstThenEditSecond(form, v, R.id.rv_water, FluidWaterActivity.class, R.id.il_sl, "55");
    }

    @Test
    public void aPackagedLineEditedAfterAnEarlierOneIsDeletedIsReplacedInPlace() {
        loginAs("13903000211");
        DangerousDeclareActivity form = openForm(false);
        View v = page(form, DeclareSolidFragment.class);
        int[] ids = {R.id.il_hwzqysmc, R.id.il_zl_xz, R.id.il_wgbh, R.id.il_zyxs, R.id.il_js, R.id.il_zzl, R.id.il_xhg, R.id.il_zzwz};
        String[] values = {"硫酸", "8", "1830", "包装", "30", "2.5", "宜昌港", "前舱"};
        for (int n = 0; n < 3; n++) {
            tap(v, R.id.ll_add);
            DangerousSolidActivity line = follow(DangerousSolidActivity.class);
            for (int i = 0; i < ids.length; i++) set(decor(line), ids[i], values[i]);
            click(line, R.id.btn);
            back(form, line);
        }
        deleteFirstThenEditSecond(form, v, R.id.rv, DangerousSolidActivity.class, R.id.il_zzl, "3.5");
    }

    @Test
    public void packagedGoodsLinesArePickedAndAnEmptiedLineIsRemoved() {
        loginAs("13903000206");
        DangerousDeclareActivity form = openForm(false);
        View v = page(form, DeclareSolidFragment.class);
        tap(v, R.id.ll_add);
        DangerousSolidActivity line = follow(DangerousSolidActivity.class);
        View l = decor(line);
        // Picking by the dangerous-goods number fills the goods name too.
        pick(line, l.findViewById(R.id.il_wgbh), InputGoodsDataActivity.class, "硫酸");
        assertEquals("硫酸", field(l, R.id.il_hwzqysmc).getValue());
        assertEquals("1830", field(l, R.id.il_wgbh).getValue());
        field(l, R.id.il_zyxs).performClick();
        // Waiting until a BottomSheetDialog is the latest dialog keeps pickSheet from acting on an
        // older one.
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        pickSheet("包装");
        assertEquals("包装", field(l, R.id.il_zyxs).getValue());
        set(l, R.id.il_wgbh, "");
        // With the number emptied, saving is refused for that field.
        click(line, R.id.btn);
        assertEquals("请选择危规编号", toast());
        set(l, R.id.il_wgbh, "1830");
        set(l, R.id.il_js, "30");
        set(l, R.id.il_zzl, "2.5");
        set(l, R.id.il_zzwz, "前舱");
        pick(line, l.findViewById(R.id.il_xhg), InputPortActivity.class, "宜昌港");
        click(line, R.id.btn);
        back(form, line);
        assertEquals(1, rows(v, R.id.rv));

        row(v, R.id.rv, 0).performClick();
        DangerousSolidActivity edit = follow(DangerousSolidActivity.class);
        assertEquals("2.5", field(decor(edit), R.id.il_zzl).getValue());
        // tv_reset empties every field of the line; saving the emptied line removes its row from
        // the form rather than keeping a blank one.
        tap(decor(edit), R.id.tv_reset);
        assertEquals("", field(decor(edit), R.id.il_hwzqysmc).getValue());
        click(edit, R.id.btn);
        back(form, edit);
        assertEquals(0, rows(v, R.id.rv));
    }

    @Test
    public void certificatesAreUploadedCountedAndCleared() throws IOException {
        loginAs("13903000207");
        DangerousDeclareActivity form = openForm(true);
        View v = page(form, DeclareFluidFragment.class);
        tap(v, R.id.ll_append);
        AppendImageActivity append = follow(AppendImageActivity.class);
        pickPhoto(append, R.id.ll_1);
        pickPhoto(append, R.id.ll_6);
        click(append, R.id.btn);
        // The result entity carries a server path per slot; slot 2 was never filled, so img2 is
        // null.
        AppendImageEntity e = shadowOf(append).getResultIntent().getParcelableExtra("data");
        assertNull(e.getImg2());
        // The sixth image is read straight from the server to show that it was stored, and only
        // its first byte is checked.
        try (InputStream in = new URL(server.mediaUrl() + e.getImg6()).openStream()) {
            assertEquals(0xFF, in.read());
        }
        back(form, append);
        assertEquals("2", text(v, R.id.tv_append_count));

        tap(v, R.id.ll_append);
        AppendImageActivity again = follow(AppendImageActivity.class);
        // tv_clean empties all slots, and saving that takes the form's count back to 0.
        click(again, R.id.tv_clean);
        click(again, R.id.btn);
        back(form, again);
        assertEquals("0", text(v, R.id.tv_append_count));
    }

    @Test
    public void signingAsksForStorageUploadsTheDrawnSignatureAndACancelledPreviewSubmitsNothing() throws IOException {
        certifiedCaptain("13903000208");
        DangerousDeclareActivity form = openForm(true);
        View v = fillHead(form, DeclareFluidFragment.class);
        addFluidLine(form, v);
        tap(v, R.id.btn);
        SignActivity sign = follow(SignActivity.class);
        draw(sign);
        View pad = sign.findViewById(R.id.dlv_sign);
        // The drawn stroke shows on the pad, and cancel then clears it.
        assertTrue(inked(ViewUtil.INSTANCE.getViewBitmap(pad)));
        click(sign, R.id.btn_cancel);
        assertFalse(inked(ViewUtil.INSTANCE.getViewBitmap(pad)));
        draw(sign);
        click(sign, R.id.btn_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(sign).getLastRequestedPermission();
        // Both storage permissions are answered as denied, which raises a toast and keeps the sign
        // screen open for another try.
        sign.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("上传签名需要该权限,请点击同意", toast());
        assertFalse(sign.isFinishing());

        allowStorage();
        click(sign, R.id.btn_confirm);
        await(sign::isFinishing);
        // The sign screen's result is the server path of the uploaded signature, and that image
        // must hold the drawn strokes.
        assertTrue(inked(media(shadowOf(sign).getResultIntent().getStringExtra("data"))));
        ShowSignResultActivity preview = awaitPreview(form, sign);
        // Any height above 0 shows that the preview path points to a decodable image.
        assertTrue(media(preview.getIntent().getStringExtra("data")).getHeight() > 0);
        click(preview, R.id.btn_cancel);
        back(form, preview);
        // Cancelling the preview leaves the form open and the captain's liquid list empty.
        assertFalse(form.isFinishing());
        assertEquals(0, ok(api().fluidList("", 1, 20)).getItems().size());
    }
}
