package com.pridenor.newapp.Controller.NewApp.Mine;

import android.net.Uri;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.R;

/** Signs in through the real screens and opens the Mine tab, for the tests of its screens. */
public final class MineTab {

    private MineTab() {
    }

    public static void open(AppHost host, String username, String password) {
        host.login(username, password);
        host.click(R.id.rbMine);
    }

    /** Whether the image view was handed this image (Fresco fetches and draws it on its own threads). */
    public static boolean shows(View draweeView, String uri) {
        DraweeController asked = ((SimpleDraweeView) draweeView).getController();
        return asked instanceof PipelineDraweeController && ((PipelineDraweeController) asked)
                .isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(uri)).build());
    }
}
