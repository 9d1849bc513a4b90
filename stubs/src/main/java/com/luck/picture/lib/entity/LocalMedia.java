// Stand-in for PictureSelector's picked item (2.x is not served for the support library): the path of one chosen file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
