// Stand-in for PictureSelector's media types (2.x is not served for the support library): which kind of media the picker offers.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }
}
