// Stand-in for TakePhoto's TResult (com.jph.takephoto, not served): the images one pick delivered.
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private final ArrayList<TImage> images = new ArrayList<TImage>();

    public ArrayList<TImage> getImages() {
        return images;
    }
}
