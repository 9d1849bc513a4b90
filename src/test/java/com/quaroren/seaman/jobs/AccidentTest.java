/*
 * Drives two accident screens end to end against the stub server. The first test posts an accident
 * through the Api, opens it from MainActivity's list, and checks the rows and the image and video
 * attachments its dialog leads to. The second fills AddAccidentActivity, uploads a photo and two
 * videos, publishes, and reads the stored record and files back. The third checks the five-photo
 * cap and that SelectPointActivity refuses to return without a saved position.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalravex.fast.frame.fastlib.entity.AccidentDetailsEntity;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.jalravex.fast.frame.fastlib.ui.activity.ShowImageActivity;
import com.jalravex.fast.frame.fastlib.ui.activity.VideoPlayerActivity;
import com.jalravex.fast.frame.fastlib.ui.activity.VideoRecordActivity;
import com.jalravex.fast.frame.fastlib.util.PreferenceUtil;
import com.quaroren.seaman.AppTest;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.AccidentListActivity;
import com.quaroren.seaman.ui.activity.AddAccidentActivity;
import com.quaroren.seaman.ui.activity.MainActivity;
import com.quaroren.seaman.ui.activity.SelectPointActivity;
import com.quaroren.seaman.ui.widget.InputLayout;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 74 and 75: the accident list from the map, and reporting an accident with photos, a video and a place. */
public class AccidentTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void allowCameraStorageAndLocation() {
        // Granted before each test so the camera, recording, storage and location checks in the
        // screens pass without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void mapAccidentButtonListsReportsAndOpensTheirAttachments() {
        loginAs("13905000741");
        // Type code "3" is expected to show as 火灾, and the two comma-separated image paths as two
        // images.
        NetUtil.Companion.getApi().addAccident("3", "李四", "13905000741", "2024-03-08 10:00:00", "114.3,30.6", "114.3", "30.6",
                "机舱起火", "upload/fire.mp4", "upload/fire1.jpg,upload/fire2.jpg").blockingFirst();
        click(start(MainActivity.class), R.id.iv_accident);
        AccidentListActivity list = follow(AccidentListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        // The list loads asynchronously, so rows are read only once the adapter has some.
        await(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals("火灾", text(row(rv, 0), R.id.tv_type));
        assertEquals("事故地点: 114.3,30.6", text(row(rv, 0), R.id.tv_address));
        row(rv, 0).performClick();
        await(() -> dialogWith("事故详情: 机舱起火") != null);
        clickInDialog("查看附件");
        pickMenu("查看图片");
        assertEquals(2, ((List<?>) nextStarted(ShowImageActivity.class).getSerializableExtra("data_list")).size());
        // Opens the detail dialog again, since the first one was left through the attachment menu.
        row(rv, 0).performClick();
        await(() -> dialogWith("联系电话: 13905000741") != null);
        clickInDialog("查看附件");
        pickMenu("播放视频");
        // The stored relative path is expected to be joined onto the media base URL.
        assertEquals(server.mediaUrl() + "upload/fire.mp4", nextStarted(VideoPlayerActivity.class).getStringExtra("url"));
    }

    @Test
    public void reportingAnAccidentUploadsItsMediaAndReloadsTheList() throws Exception {
        loginAs("13905000751");
        // These saved values are what the point screen is expected to return, giving
        // "114.28,30.58" below.
        PreferenceUtil.INSTANCE.saveString("lon", "114.28");
        PreferenceUtil.INSTANCE.saveString("lat", "30.58");
        AccidentListActivity list = start(AccidentListActivity.class);
        click(list, R.id.id_topbar_right_img);
        AddAccidentActivity add = follow(AddAccidentActivity.class);
        assertEquals("13905000751", value(add, R.id.il_phone));
        add.findViewById(R.id.il_accident_type).performClick();
        await(() -> dialogWith("搁浅") != null);
        pickMenu("搁浅");
        add.findViewById(R.id.il_report_time).performClick();
        // Month 5 is passed 1-based and pickDate turns it into 4 for the picker; the expected text
        // carries ":00" seconds.
        pickDate(2024, 5, 20);
        pickTime(9, 30);
        assertEquals("2024-05-20 09:30:00", value(add, R.id.il_report_time));
        add.findViewById(R.id.il_address).performClick();
        SelectPointActivity point = follow(SelectPointActivity.class);
        click(point, R.id.btn);
        returnResult(add, point);
        assertEquals("114.28,30.58", value(add, R.id.il_address));
        ((EditText) add.findViewById(R.id.et_details)).setText("浅滩搁浅");
        click(add, R.id.btn);
        // Submitting with no photo must be stopped by this toast.
        assertEquals("至少上传一张图片", toast());

        RecyclerView photos = add.findViewById(R.id.rv);
        ViewGroup column = (ViewGroup) photos.getParent();
        // The video view is found by position, as the second sibling after the photo list.
        View video = column.getChildAt(column.indexOfChild(photos) + 2);
        // The add tile sits after the photos, at row 0 while the list is empty; the picker's
        // result adds one photo, so the count goes from 1 to 2.
        row(photos, 0).performClick();
        shadowOf(add).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("scene.jpg", "photo"))));
        await(() -> photos.getAdapter().getItemCount() == 2);
        video.performClick();
        pickMenu("选择视频");
        shadowOf(add).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("picked.mp4", "picked"))));
        // mVideoUrl fills once the picked file's upload answers, and its value is kept so the
        // recording's upload can be told apart.
        await(() -> add.getMVideoUrl() != null);
        String picked = add.getMVideoUrl();
        video.performClick();
        pickMenu("拍摄视频");
        VideoRecordActivity record = follow(VideoRecordActivity.class);
        // The recorder's own request is answered with RESULT_OK and no data; the test then reads
        // the file path it set as its result.
        shadowOf(record).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Writing known bytes into that file lets the final check compare what the server stored.
        Files.write(new File(shadowOf(record).getResultIntent().getStringExtra("data")).toPath(), "recorded".getBytes());
        returnResult(add, record);
        await(() -> add.getMVideoUrl() != null && !picked.equals(add.getMVideoUrl()));

        click(add, R.id.btn);
        awaitToast("发布成功");
        assertTrue(add.isFinishing());
        RecyclerView rv = list.findViewById(R.id.rv);
        // After publishing, the list is expected to reload with the new report first.
        await(() -> rv.getAdapter().getItemCount() > 0 && "搁浅".equals(text(row(rv, 0), R.id.tv_type)));
        assertEquals("事故时间: 2024-05-20 09:30:00", text(row(rv, 0), R.id.tv_time));
        AccidentDetailsEntity held = NetUtil.Companion.getApi().accidentDetails(list.getMAdapter().getData().get(0).getId()).blockingFirst().getData();
        assertEquals("114.28", held.getLng());
        assertEquals("浅滩搁浅", held.getCauseAccident());
        // With one photo, the image field is expected to be a single path whose file holds the
        // bytes written for scene.jpg.
        assertEquals("photo", fetch(held.getImage()));
        assertEquals("recorded", fetch(held.getVideo()));
    }

    @Test
    public void photosStopAtFiveAndAPointNeedsAFix() throws Exception {
        loginAs("13905000752");
        AddAccidentActivity add = start(AddAccidentActivity.class);
        RecyclerView photos = add.findViewById(R.id.rv);
        for (int n = 1; n <= 5; n++) {
            row(photos, n - 1).performClick();
            shadowOf(add).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(file("p" + n + ".jpg", "p" + n))));
            // n changes on each pass, so the lambda captures a final copy; after photo n the list
            // shows n photos plus the add tile.
            int count = n + 1;
            await(() -> photos.getAdapter().getItemCount() == count);
        }
        // Row 5 is the add tile after five photos; tapping it must toast and start no picker.
        row(photos, 5).performClick();
        assertEquals("最多上传五张图片", toast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        SelectPointActivity point = start(SelectPointActivity.class);
        click(point, R.id.btn);
        // This test saved no lon/lat, so picking a point is refused.
        assertEquals("请先获取位置", toast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(point).getResultCode());
    }

    private static String value(Activity a, int id) {
        return ((InputLayout) a.findViewById(id)).getValue();
    }

    private File file(String name, String content) throws java.io.IOException {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String fetch(String path) throws Exception {
        try (InputStream in = new URL(server.mediaUrl() + path).openStream()) {
            // The \A delimiter makes the whole stream one token; an empty file would make next()
            // throw.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
