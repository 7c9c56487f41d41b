// Stand-in for TakePhoto's TakePhoto interface (com.jph.takephoto, not served): picks one photo, crops and compresses it.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

/**
 * Picks a photo from the gallery or the camera, crops it to the asked aspect and size, writes it
 * compressed next to the given uri and reports to a {@link TakeResultListener}.
 */
public interface TakePhoto {

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /**
     * Takes the gallery's or the camera's answer; the host forwards every result here.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Each callback does nothing until a host overrides it.
     */
    interface TakeResultListener {
        default void takeSuccess(TResult result) {
        }

        default void takeFail(TResult result, String msg) {
        }

        default void takeCancel() {
        }
    }
}
