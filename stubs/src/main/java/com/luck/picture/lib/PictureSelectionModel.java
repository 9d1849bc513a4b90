// Stand-in for PictureSelector's options builder (2.x is not served for the support library): fires ACTION_GET_CONTENT, offering the recorder too when the camera is on.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;

public final class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;
    private int recordVideoSecond;
    private int maxSelectNum;
    private int videoQuality;
    private boolean camera;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel recordVideoSecond(int seconds) {
        recordVideoSecond = seconds;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel videoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        camera = enable;
        return this;
    }

    /**
     * This opens the system content picker instead of PictureSelector's own gallery screen.
     * maxSelectNum only switches multiple selection on when it is above 1 and does not cap the
     * count.
     */
    public void forResult(int requestCode) {
        boolean audio = mimeType == PictureMimeType.ofAudio();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(audio ? "audio/*" : "video/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        if (camera) {
            Intent record = audio ? new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
                    : new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
            if (recordVideoSecond > 0) record.putExtra(MediaStore.EXTRA_DURATION_LIMIT, recordVideoSecond);
            intent = Intent.createChooser(intent, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{record});
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
