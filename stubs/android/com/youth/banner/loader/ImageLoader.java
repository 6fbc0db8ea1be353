// Stand-in for the youth Banner library's ImageLoader (com.youth.banner): the app's hook that
// puts the image of one banner entry into the page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
