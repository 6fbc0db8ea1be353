/*
 * Defines the image (0) and video (1) asset codes and keeps one code in a mutable field that
 * starts as image.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AssetsType {
    public static final int ASSETS_TYPE_IMAGE = 0;
    public static final int ASSETS_TYPE_VIDEO = 1;

    /**
     * With SOURCE retention this empty marker is dropped at compile time and adds no check at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AssetsTypeDef {
    }

    int assetsType = ASSETS_TYPE_IMAGE;

    public int getAssetsType() {
        return assetsType;
    }

    /**
     * Takes any int, with no check against the two codes above.
     */
    public void setAssetsType(int assetsType) {
        this.assetsType = assetsType;
    }
}
