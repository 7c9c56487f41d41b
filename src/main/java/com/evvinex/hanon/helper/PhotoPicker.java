/*
 * Shows an avatar dialog that offers the gallery or the camera, then hands the choice to the
 * TakePhoto library with a square crop and compression. The TakePhoto instance comes from the
 * fragment when one is given, otherwise from the activity. The dialog is already showing when it
 * is returned. This class returns no image: the picked photo is delivered through TakePhoto.
 */
package com.evvinex.hanon.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.app.TakePhotoFragmentActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;

import java.io.File;

public class PhotoPicker {

    /**
     * These codes only choose the source in pickPhoto; any code other than REQUEST_GALLERY leads
     * to capture.
     */
    public static final int REQUEST_GALLERY = 6;

    public static final int REQUEST_CAPTURE = 7;

    public static AlertDialog showAvatarDialog(final TakePhotoFragment fragment, final Activity activity) {
        final CharSequence[] items = {"选择本地图片", "拍照"};
        // With no fragment the activity supplies the context. In that case it must be a
        // TakePhotoFragmentActivity, because the click handler casts it.
        Context context = fragment != null ? fragment.getActivity() : activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index: 0 is the first item (gallery) and 1
                        // the second (camera).
                        switch (which) {
                            case 0:
                                if (fragment != null)
                                    pickPhoto(fragment.getTakePhoto(), REQUEST_GALLERY);
                                else
                                    pickPhoto(((TakePhotoFragmentActivity) activity).getTakePhoto(), REQUEST_GALLERY);
                                break;
                            case 1:
                                if (fragment != null)
                                    pickPhoto(fragment.getTakePhoto(), REQUEST_CAPTURE);
                                else
                                    pickPhoto(((TakePhotoFragmentActivity) activity).getTakePhoto(), REQUEST_CAPTURE);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showAvatarDialog(TakePhotoFragment fragment) {
        // The fragment must be non-null here, because the activity passed along is null.
        return showAvatarDialog(fragment, null);
    }

    public static AlertDialog showAvatarDialog(Activity activity) {
        return showAvatarDialog(null, activity);
    }


    private static void pickPhoto(TakePhoto takePhoto, int requestCode) {
        // Each pick targets a new file in the temp folder of external storage, named by the
        // current time in milliseconds; the folder is created if it is missing.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);

        CropOptions.Builder cobuilder = new CropOptions.Builder();
        // Crops to a 1:1 square with a 320 by 320 pixel output.
        cobuilder.setAspectX(1).setAspectY(1);
        cobuilder.setOutputX(320).setOutputY(320);
        cobuilder.setWithOwnCrop(true);
        cobuilder.create();

        CompressConfig.Builder cbuilder = new CompressConfig.Builder();
        // Limits the compressed image to 100 * 1024 = 102400 bytes and a max pixel value of 320,
        // matching the crop size.
        cbuilder.setMaxSize(100 * 1024).setMaxPixel(320);
        CompressConfig config = cbuilder.enableReserveRaw(false).create();
        takePhoto.onEnableCompress(config, true);

        // Fresh crop options are built for each call from the same builder.
        if (requestCode == REQUEST_GALLERY)
            takePhoto.onPickFromGalleryWithCrop(imageUri, cobuilder.create());
        else
            takePhoto.onPickFromCaptureWithCrop(imageUri, cobuilder.create());
    }

}
