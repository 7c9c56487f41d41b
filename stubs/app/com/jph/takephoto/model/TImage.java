// Stand-in for TakePhoto's TImage (com.jph.takephoto, not served): one delivered image, by the path of its compressed file.
package com.jph.takephoto.model;

public class TImage {
    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
