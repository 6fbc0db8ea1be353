// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view). Fresco is served, but it is
// replaced here because it needs its native image pipeline initialised (Fresco.initialize) before
// any view is inflated. This one is a plain ImageView: http(s) URIs are fetched on a background
// thread and decoded with BitmapFactory; res://<package>/<id> shows that resource; file, content
// and android.resource URIs are set directly.
package com.facebook.drawee.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleDraweeView extends ImageView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The last URI asked for; a download finishing for an older one is dropped. */
    private Uri requested;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(Uri uri) {
        requested = uri;
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // Fresco clears the view until the new image arrives.
            setImageDrawable(null);
            fetch(uri);
        } else if ("res".equalsIgnoreCase(scheme)) {
            try {
                setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            } catch (NumberFormatException | Resources.NotFoundException e) {
                setImageDrawable(null);
            }
        } else {
            super.setImageURI(uri);
        }
    }

    private void fetch(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    }
                } catch (IOException e) {
                    bitmap = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(requested) && result != null) {
                            setImageBitmap(result);
                        }
                    }
                });
            }
        }, "SimpleDraweeView-fetch").start();
    }
}
