/*
 * Robolectric tests walking the certification screens. They cover real-name certification with and
 * without a registry match, reopening a stored form, and the administrator, seaman and other
 * user-type flows. Each test logs in, fills the form through AppTest helpers, and checks the
 * validation toasts in the order the screen raises them. It then reads the result back through
 * NetUtil's API (confirmData, seamanDetails) to see what the server stored. Because each screen
 * reports only the first missing input, the toast expected at each step depends on which inputs
 * were supplied before it.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalravex.fast.frame.fastlib.entity.ConfirmDataEntity;
import com.jalravex.fast.frame.fastlib.entity.SeamanDetailsEntity;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.CertificationInputActivity;
import com.quaroren.seaman.ui.activity.CertificationInputNotPassActivity;
import com.quaroren.seaman.ui.activity.MgrConfirmActivity;
import com.quaroren.seaman.ui.activity.OtherConfirmActivity;
import com.quaroren.seaman.ui.activity.SeamanConfirmActivity;
import com.quaroren.seaman.ui.activity.SeamanConfirmOnPassActivity;
import com.quaroren.seaman.ui.activity.SeamanIdConfirmActivity;
import com.quaroren.seaman.ui.activity.SettingActivity;
import com.quaroren.seaman.ui.activity.UserConfirmActivity;
import com.quaroren.seaman.ui.widget.InputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7–13: real-name certification and the user-type certifications. */
public class CertificationTest extends AppTest {
    /** The seaman the server's registry knows (seed.json), with the name every test user registers under. */
    private static final String SEAMAN_ID = "420102198001011234";

    /**
     * Only valid for ids whose view is an InputLayout; any other view type fails the cast.
     */
    private static String value(Activity a, int id) {
        return ((InputLayout) a.findViewById(id)).getValue();
    }

    /**
     * Returns View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Taps the picker row, waits for its dictionary and chooses the item in the sheet. */
    private static void choose(Activity a, int id, String item) {
        // Tapping the row makes the screen load its dictionary first, so the sheet appears only
        // later; poll for a showing BottomSheetDialog before picking.
        click(a, id);
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof BottomSheetDialog && d.isShowing();
        });
        pickSheet(item);
        // Confirms that the chosen item was written back into the row.
        assertEquals(item, value(a, id));
    }

    private static ConfirmDataEntity check() {
        // Blocks on the API for the logged-in user's certification state: isIsCheck tells whether
        // it was verified, and getCheckType tells which user type.
        return NetUtil.Companion.getApi().confirmData().blockingFirst().getData();
    }

    @Test
    public void certificateFoundByTheServerIsConfirmedOnThePassScreen() throws Exception {
        // The second argument is the id number the user registers with, which matches the registry
        // record.
        loginAs("13900000101", SEAMAN_ID);
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.ll_confirm);
        CertificationInputActivity input = follow(CertificationInputActivity.class);
        // The id number is filled in asynchronously after the screen opens, so wait for it before
        // reading the name.
        await(() -> SEAMAN_ID.equals(value(input, R.id.il_id)));
        assertEquals("张三", value(input, R.id.il_name));
        // The id field from the account is locked against editing.
        assertFalse(((InputLayout) input.findViewById(R.id.il_id)).getEtInput().isFocusable());
        choose(input, R.id.il_legal_identity, "船舶所有人");
        // The photo label below follows the chosen legal identity.
        assertEquals("船舶所有人证书", ((TextView) input.findViewById(R.id.tv_img_msg)).getText().toString());
        choose(input, R.id.il_seaman_identity, "船长");
        type(input, R.id.il_captain_number, "SO-0001");
        click(input, R.id.btn);
        // With nothing uploaded, the id photos are checked before the legal certificate.
        assertEquals("请上传身份证正面照片", toast());
        pickPhoto(input, R.id.iv_id_front);
        pickPhoto(input, R.id.iv_id_verso);
        click(input, R.id.btn);
        assertEquals("请选择法定身份证书", toast());
        pickPhoto(input, R.id.iv_ownership);
        click(input, R.id.btn);
        // Submitting looks the id number up in the registry; the screen finishes and then shows
        // the result toast.
        await(input::isFinishing);
        assertEquals("已查询到船员证书信息", toast());

        SeamanConfirmOnPassActivity pass = follow(SeamanConfirmOnPassActivity.class);
        // The pass screen is prefilled from the registry record.
        assertEquals("CS2018000123", value(pass, R.id.il_credential_num));
        assertEquals("驾驶", value(pass, R.id.il_suitable_major));
        click(pass, R.id.btn);
        // Without a certificate photo the submit is refused before anything is sent.
        assertEquals("请上传证书照片", toast());
        choose(pass, R.id.il_identity, "船长");
        pickPhoto(pass, R.id.iv_credential);
        click(pass, R.id.btn);
        await(pass::isFinishing);
        assertEquals("信息上传成功", toast());
        assertTrue(check().isIsCheck());
        // A registry match ends verified, with check type "2".
        assertEquals("2", check().getCheckType());
        SeamanDetailsEntity stored = NetUtil.Companion.getApi().seamanDetails().blockingFirst().getData();
        // The server stores the major both as code "1" and by name, along with the job name.
        assertEquals("1", stored.getSrzy());
        assertEquals("驾驶", stored.getSrzymc());
        assertEquals("船长", stored.getSrzwmc());
    }

    @Test
    public void noCertificateFoundLeadsToManualEntryAndNoLegalIdentityNeedsNoCertificate() throws Exception {
        loginAs("13900000102");
        CertificationInputActivity input = start(CertificationInputActivity.class);
        await(() -> !value(input, R.id.il_id).isEmpty());
        // Choosing no legal identity hides both the captain number and the identity photo block,
        // so no certificate photo is required, unlike the first test.
        choose(input, R.id.il_legal_identity, "无法定身份");
        assertEquals(View.GONE, shown(input, R.id.il_captain_number));
        assertEquals(View.GONE, shown(input, R.id.ll_identity_show));
        choose(input, R.id.il_seaman_identity, "大副");
        pickPhoto(input, R.id.iv_id_front);
        pickPhoto(input, R.id.iv_id_verso);
        click(input, R.id.btn);
        await(input::isFinishing);
        // With no registry match the screen still finishes, but the next screen is the not-pass
        // screen.
        assertEquals("未查询到该身份证号的船员证书信息", toast());

        CertificationInputNotPassActivity notPass = follow(CertificationInputNotPassActivity.class);
        // Agreeing closes this screen and opens manual entry.
        click(notPass, R.id.tv_agree);
        assertTrue(notPass.isFinishing());
        SeamanConfirmActivity manual = follow(SeamanConfirmActivity.class);
        assertEquals("张三", value(manual, R.id.il_name));
        // An 11-character id number is rejected; the 18-character one below passes the check.
        type(manual, R.id.il_id_card, "31010119900");
        click(manual, R.id.btn);
        assertEquals("请输入正确身份证号", toast());
        type(manual, R.id.il_id_card, "310101199001011234");
        click(manual, R.id.btn);
        assertEquals("请选择身份", toast());
        choose(manual, R.id.il_identity, "大副");
        choose(manual, R.id.il_suitable_major, "轮机");
        choose(manual, R.id.il_suitable_class, "二类");
        choose(manual, R.id.il_suitable_job, "大副");
        type(manual, R.id.il_credential_num, "CS2020000999");
        type(manual, R.id.il_sign_organ, "上海海事局");
        click(manual, R.id.il_sign_time);
        // pickDate takes a 1-based month here: 2020, 5, 1 shows as "2020-05-01".
        pickDate(2020, 5, 1);
        click(manual, R.id.il_end_time);
        pickDate(2030, 4, 30);
        // Runs posted main-thread work so the picked dates are shown before reading them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2020-05-01", value(manual, R.id.il_sign_time));
        click(manual, R.id.btn);
        assertEquals("请选择或拍摄证书照片", toast());
        pickPhoto(manual, R.id.iv_credential);
        click(manual, R.id.btn);
        // The confirm dialog is found by its text; its content view's last child holds the button
        // labelled with the confirm text.
        ViewGroup confirm = (ViewGroup) ((ViewGroup) dialogWith("一旦认证").findViewById(android.R.id.content)).getChildAt(0);
        withText(confirm.getChildAt(confirm.getChildCount() - 1), "确认").performClick();
        await(manual::isFinishing);
        assertEquals("信息上传成功", toast());
        // Manual entry is stored but not verified, unlike the registry path.
        assertFalse(check().isIsCheck());
        SeamanDetailsEntity stored = NetUtil.Companion.getApi().seamanDetails().blockingFirst().getData();
        assertEquals("CS2020000999", stored.getZshm());
        // The chosen major is stored as code "2", together with its name and class name.
        assertEquals("2", stored.getSrzy());
        assertEquals("轮机", stored.getSrzymc());
        assertEquals("二类", stored.getSrdjmc());
    }

    @Test
    public void aReopenedFormShowsTheStoredIdentitiesByNameAndResubmitsTheStoredPhotos() {
        loginAs("13900000107");
        // Stores an earlier submission directly through the API, with stored photo paths, before
        // the form is opened.
        NetUtil.Companion.getApi().certificationInputUpload("张三", "310101199001011234", "", "3", "2", 0,
                "upload/a.jpg", "upload/b.jpg", null, null).blockingFirst();
        CertificationInputActivity input = start(CertificationInputActivity.class);
        // Both identity rows fill asynchronously from the stored submission, so wait for both.
        await(() -> !value(input, R.id.il_legal_identity).isEmpty() && !value(input, R.id.il_seaman_identity).isEmpty());
        // The stored identity codes are shown by their dictionary names.
        assertEquals("无法定身份", value(input, R.id.il_legal_identity));
        assertEquals("大副", value(input, R.id.il_seaman_identity));
        assertEquals(View.GONE, shown(input, R.id.il_captain_number));
        assertEquals(View.GONE, shown(input, R.id.ll_identity_show));
        // Submitting without picking new photos succeeds because the stored photo paths are sent
        // again, and the registry miss leads to the not-pass screen.
        click(input, R.id.btn);
        await(input::isFinishing);
        nextStarted(CertificationInputNotPassActivity.class);
    }

    @Test
    public void userTypesShowWhichOneIsVerifiedAndOpenTheirScreens() {
        loginAs("13900000103", SEAMAN_ID);
        // Opens the user-type screen through its companion starter from the settings screen, then
        // takes the started intent.
        UserConfirmActivity.Companion.start(start(SettingActivity.class));
        UserConfirmActivity before = follow(UserConfirmActivity.class);
        // Waits until no dialog is showing, i.e. the status request has finished, before reading
        // the labels.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Before any seaman certification, the seaman label is hidden.
        assertEquals(View.GONE, shown(before, R.id.tv_seaman_state));
        // Stores a seaman certification directly, so a freshly started screen must show it.
        NetUtil.Companion.getApi().confirmPassSeamanData("张三", SEAMAN_ID, "1", "驾驶", "1", "一类", "1", "船长", "upload/x.jpg",
                "CS2018000123", "武汉海事局", "2018-05-01", "2028-04-30", 1, "1").blockingFirst();
        UserConfirmActivity after = start(UserConfirmActivity.class);
        // Only the seaman label appears; the administrator and other labels stay hidden.
        await(() -> shown(after, R.id.tv_seaman_state) == View.VISIBLE);
        assertEquals(View.GONE, shown(after, R.id.tv_mgr_state));
        assertEquals(View.GONE, shown(after, R.id.tv_other_state));
        // Each row opens its own certification screen, in any state.
        click(after, R.id.ll_mgr);
        nextStarted(MgrConfirmActivity.class);
        click(after, R.id.ll_seaman);
        nextStarted(SeamanIdConfirmActivity.class);
        click(after, R.id.ll_other);
        nextStarted(OtherConfirmActivity.class);
    }

    @Test
    public void administratorCertification() throws Exception {
        loginAs("13900000104");
        click(start(UserConfirmActivity.class), R.id.ll_mgr);
        MgrConfirmActivity mgr = follow(MgrConfirmActivity.class);
        // A 10-character id number is rejected.
        type(mgr, R.id.il_id_card, "3101011990");
        click(mgr, R.id.btn);
        assertEquals("请填写正确身份证号码", toast());
        type(mgr, R.id.il_id_card, "310101199001011234");
        type(mgr, R.id.il_name, "张三");
        choose(mgr, R.id.il_identity, "船舶经营人");
        assertEquals("船舶经营人证书", ((TextView) mgr.findViewById(R.id.tv_img_msg)).getText().toString());
        click(mgr, R.id.btn);
        // The id photos are checked before the certificate photo.
        assertEquals("请上传身份证正面照片", toast());
        pickPhoto(mgr, R.id.iv_id_front);
        pickPhoto(mgr, R.id.iv_id_verso);
        pickPhoto(mgr, R.id.iv_ownership);
        click(mgr, R.id.btn);
        await(mgr::isFinishing);
        assertEquals("上传成功", toast());
        // Administrator certification is stored as check type "1" and is not yet verified.
        assertEquals("1", check().getCheckType());
        assertFalse(check().isIsCheck());
    }

    @Test
    public void seamanLookupByIdOffersManualEntryOrTheFoundCertificate() throws Exception {
        loginAs("13900000105");
        click(start(UserConfirmActivity.class), R.id.ll_seaman);
        SeamanIdConfirmActivity lookup = follow(SeamanIdConfirmActivity.class);
        EditText id = lookup.findViewById(R.id.et_id);
        // A 10-character id is rejected before any lookup.
        id.setText("4201021980");
        click(lookup, R.id.btn);
        assertEquals("请输入正确身份证号", toast());
        id.setText("110101199901011111");
        click(lookup, R.id.btn);
        // An id number missing from the registry shows the failure panel instead of leaving the
        // screen.
        await(() -> shown(lookup, R.id.ll_fail) == View.VISIBLE);
        click(lookup, R.id.tv_agree);
        // The manual-entry intent from the failure panel carries no name extra.
        assertNull(nextStarted(SeamanConfirmActivity.class).getStringExtra("name"));

        id.setText(SEAMAN_ID);
        click(lookup, R.id.btn);
        // The known id number starts the pass screen asynchronously, so poll until it is recorded.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        SeamanConfirmOnPassActivity pass = follow(SeamanConfirmOnPassActivity.class);
        assertEquals("张三", value(pass, R.id.il_name));
        pickPhoto(pass, R.id.iv_credential);
        click(pass, R.id.btn);
        await(pass::isFinishing);
        // Submitting on the pass screen also finishes the lookup screen behind it.
        assertTrue(lookup.isFinishing());
    }

    @Test
    public void otherUserCertification() throws Exception {
        loginAs("13900000106");
        click(start(UserConfirmActivity.class), R.id.ll_other);
        OtherConfirmActivity other = follow(OtherConfirmActivity.class);
        type(other, R.id.il_id_card, "3101011990");
        click(other, R.id.btn);
        assertEquals("请输入正确身份证号码", toast());
        type(other, R.id.il_id_card, "310101199001011234");
        type(other, R.id.il_name, "张三");
        pickPhoto(other, R.id.iv_id_front);
        click(other, R.id.btn);
        // Once the front photo is present, the back photo is checked next.
        assertEquals("请上传身份证反面照片", toast());
        pickPhoto(other, R.id.iv_id_verso);
        click(other, R.id.btn);
        await(other::isFinishing);
        assertEquals("信息上传成功", toast());
        // Other users are stored as check type "3".
        assertEquals("3", check().getCheckType());
    }
}
