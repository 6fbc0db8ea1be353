/*
 * Robolectric test for changing the avatar. With camera permission granted, it opens the Mine tab,
 * goes to the avatar screen and chooses to take a photo. It answers the picture selector's camera
 * activity with a small PNG as the result. It then checks the upload toast and that the backend's
 * first user's documentId ends with avatar_image.jpg. After going back, it checks that the header
 * image points at that file's URL.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.ChangeAvatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.pridenor.newapp.AppHost;
import com.pridenor.newapp.Controller.NewApp.Mine.MineTab;
import com.pridenor.newapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ChangeAvatarActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void aNewPhotoIsUploadedSavedToTheUserAndShownInTheHeader() throws Exception {
        // Granting CAMERA first lets the picker open its camera activity.
        shadowOf(AppHost.app()).grantPermissions("android.permission.CAMERA");
        MineTab.open(host, "admin", "123456");
        host.click(R.id.changeAvatarLin);
        host.click(host.find("头像"));
        host.click(host.find("拍照"));
        assertEquals(PictureSelectorCameraEmptyActivity.class, host.top().getClass());

        File photo = new File(AppHost.app().getCacheDir(), "photo.png");
        // A real 2×3 RGB PNG file is written for the upload.
        ImageIO.write(new BufferedImage(2, 3, BufferedImage.TYPE_INT_RGB), "png", photo);
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        // The result Intent is built by PictureSelector.putIntentResult from a one-item list
        // holding the photo. Finishing the camera activity with it hands the photo back to the
        // avatar screen.
        host.finishWithResult(Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Index 0 of the users table is the admin logged in above.
        JSONObject admin = AppHost.backend().table("users").get(0);
        assertTrue(admin.getString("documentId").endsWith("avatar_image.jpg"));
        host.click(R.id.backRel);
        // The header's image URL is the backend base URL, then /files/, then the stored
        // documentId.
        assertTrue(MineTab.shows(host.top().findViewById(R.id.draweeView), AppHost.backend().baseUrl() + "/files/" + admin.getString("documentId")));
    }
}
