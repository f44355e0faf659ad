// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): a picked file, and its compressed copy.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private String compressPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
