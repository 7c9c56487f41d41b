// Stand-in for TakePhoto's TakePhotoFragment (com.jph.takephoto, not served): a support Fragment that owns a TakePhoto.
package com.jph.takephoto.app;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Picks through {@link #getTakePhoto()}; the gallery's or camera's answer comes back to
 * onActivityResult and ends in one of the three take callbacks, which subclasses override.
 */
public class TakePhotoFragment extends Fragment implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) takePhoto = new TakePhotoImpl(this, this);
        return takePhoto;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
