// Stand-in for the banner library's image loader (1.x is not served): the hook a banner calls to show one picture.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
