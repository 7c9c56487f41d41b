/*
 * Runs the avatar path of PhotoPicker end to end in Robolectric. A noisy PNG is written to the
 * cache, the first dialog item is chosen, and the gallery result is fed back with that file. The
 * TResult from takeSuccess is then checked: the compressed image must be a square 320 x 320 JPEG
 * of at most 100 KB.
 */
package com.evvinex.hanon.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jph.takephoto.app.TakePhotoFragmentActivity;
import com.jph.takephoto.model.TResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /**
     * takeSuccess only keeps the result, so the test can read it after the simulated gallery
     * reply.
     */
    public static class AvatarActivity extends TakePhotoFragmentActivity {
        TResult result;

        @Override
        public void takeSuccess(TResult result) {
            this.result = result;
        }
    }

    @Test
    public void galleryAvatarIsCroppedSquareAndCompressedIntoAFile() throws Exception {
        // setupActivity creates and resumes the activity, so it can show the dialog and start the
        // gallery.
        AvatarActivity activity = Robolectric.setupActivity(AvatarActivity.class);
        // A noisy 600 x 400 photo, far over 100 KB as JPEG at 320 x 320 and full quality.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same noise on every run. Random pixels compress poorly, so a
        // full-quality encode does not fit and the compression step has to shrink the file.
        Random random = new Random(1);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 600; x++) {
                // The alpha byte is forced to 0xff, so every pixel is opaque.
                photo.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        File picked = new File(activity.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        PhotoPicker.showAvatarDialog(activity);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Choosing item 0 must start a GET_CONTENT request for a result, which is the gallery
        // pick.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The reply's data is the file Uri, so the picked image is the PNG written above.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        File avatar = new File(activity.result.getImages().get(0).getCompressPath());
        // 100 * 1024 gives a limit of 102400 bytes, and the file must also not be empty.
        assertTrue(avatar.length() > 0 && avatar.length() <= 100 * 1024);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size and MIME type, without decoding pixels.
        bounds.inJustDecodeBounds = true;
        FileInputStream in = new FileInputStream(avatar);
        BitmapFactory.decodeStream(in, null, bounds);
        in.close();
        // The 600 x 400 picture comes out square at 320 x 320, so it was cropped as well as
        // scaled.
        assertEquals(320, bounds.outWidth);
        assertEquals(320, bounds.outHeight);
        assertEquals("image/jpeg", bounds.outMimeType);
    }
}
