// Stand-in for TakePhoto's TakePhotoImpl (com.jph.takephoto, not served): gallery or camera through intents, then crop, scale and JPEG compression.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the gallery or the camera from its host (an Activity or a support Fragment). The picked
 * image is cut to the centre at the asked aspect, scaled to the asked output size and to at most
 * maxPixel, and saved as JPEG at the highest quality that stays under maxSize bytes, at the given
 * uri's file (or under that name in the cache directory when its folder can't be written).
 */
public class TakePhotoImpl implements TakePhoto {
    static final int PICK_FROM_GALLERY = 1001;
    static final int PICK_FROM_CAPTURE = 1002;

    private final Activity activity;
    private final Fragment fragment;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;
    private Uri outPutUri;
    private Uri captureUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this(activity, null, listener);
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this(null, fragment, listener);
    }

    private TakePhotoImpl(Activity activity, Fragment fragment, TakeResultListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // Compression takes a moment only, so no progress dialog is shown.
        compressConfig = config;
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_FROM_GALLERY);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        // The camera writes the full photo into a media store entry, which needs no file provider.
        captureUri = context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        if (captureUri == null) {
            listener.takeFail(new TResult(), "no place to store the photo");
            return;
        }
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri), PICK_FROM_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_GALLERY && requestCode != PICK_FROM_CAPTURE) return;
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled capture leaves no empty entry in the gallery.
            if (requestCode == PICK_FROM_CAPTURE) context().getContentResolver().delete(captureUri, null, null);
            listener.takeCancel();
            return;
        }
        Uri source = requestCode == PICK_FROM_CAPTURE ? captureUri : data == null ? null : data.getData();
        TResult result = new TResult();
        try {
            result.getImages().add(new TImage(compress(crop(decode(source))).getPath()));
        } catch (IOException e) {
            listener.takeFail(result, e.getMessage());
            return;
        }
        listener.takeSuccess(result);
    }

    private void start(Intent intent, int requestCode) {
        try {
            if (fragment != null) fragment.startActivityForResult(intent, requestCode);
            else activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(), e.getMessage());
        }
    }

    private Context context() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    /** Decodes the picked image, sampled down while it stays at least the output size. */
    private Bitmap decode(Uri source) throws IOException {
        if (source == null) throw new IOException("no image was picked");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(source, options);
        int side = Math.max(cropOptions.getOutputX(), cropOptions.getOutputY());
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= side) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = read(source, options);
        if (bitmap == null) throw new IOException("not an image: " + source);
        return bitmap;
    }

    private Bitmap read(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = context().getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** Cuts the largest centred part of the asked aspect and scales it to the asked output size. */
    private Bitmap crop(Bitmap bitmap) {
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * cropOptions.getAspectX() / cropOptions.getAspectY());
        int height = width * cropOptions.getAspectY() / cropOptions.getAspectX();
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        return Bitmap.createScaledBitmap(cropped, cropOptions.getOutputX(), cropOptions.getOutputY(), true);
    }

    /** Scales down to maxPixel and lowers the JPEG quality until the file fits maxSize. */
    private File compress(Bitmap bitmap) throws IOException {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > compressConfig.getMaxPixel()) {
            float scale = compressConfig.getMaxPixel() / (float) longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File file = new File(outPutUri.getPath());
        if (!file.getParentFile().canWrite()) file = new File(context().getCacheDir(), file.getName());
        FileOutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        return file;
    }
}
