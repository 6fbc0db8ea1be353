/*
 * Defines the seven picture selector modes as int constants from 0 to 6 and holds one chosen mode,
 * which starts as camera image. The IntDef annotation lets lint flag ints outside this set where a
 * mode is passed or returned. It has source retention, so nothing is checked at run time and the
 * setter stores any int it is given.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.ChangeAvatar;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PictureSelectorType {
    ///////////////////////////////////////////////////////////////////
    //
    // @PictureSelectorTypeDef Annotation
    //
    ///////////////////////////////////////////////////////////////////
    @IntDef(flag = false, value = {
            PICTURE_SELECTOR_TYPE_CAMERA_IMAGE,
            PICTURE_SELECTOR_TYPE_CAMERA_VIDEO,
            PICTURE_SELECTOR_TYPE_ALL,
            PICTURE_SELECTOR_TYPE_IMAGE,
            PICTURE_SELECTOR_TYPE_VIDEO,
            PICTURE_SELECTOR_TYPE_PREVIEW_IMAGE,
            PICTURE_SELECTOR_TYPE_PREVIEW_VIDEO,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PictureSelectorTypeDef {}
    /**
     * If camera image
     */
    public static final int PICTURE_SELECTOR_TYPE_CAMERA_IMAGE = 0;
    /**
     * If camera video
     */
    public static final int PICTURE_SELECTOR_TYPE_CAMERA_VIDEO = 1;

    /**
     * If image and video mixture
     */
    public static final int PICTURE_SELECTOR_TYPE_ALL = 2;

    /**
     * If image
     */
    public static final int PICTURE_SELECTOR_TYPE_IMAGE = 3;

    /**
     * If video
     */
    public static final int PICTURE_SELECTOR_TYPE_VIDEO = 4;

    /**
     * If preview image
     */
    public static final int PICTURE_SELECTOR_TYPE_PREVIEW_IMAGE = 5;

    /**
     * If preview video
     */
    public static final int PICTURE_SELECTOR_TYPE_PREVIEW_VIDEO = 6;

    //qualifier @PictureSelectorTypeDef as type of int here
    @PictureSelectorTypeDef
    int pictureSelectorType = PICTURE_SELECTOR_TYPE_CAMERA_IMAGE;

    @PictureSelectorTypeDef
    public int getPictureSelectorType()
    {
        return pictureSelectorType;
    }

    public void setPictureSelectorType(@PictureSelectorTypeDef int pictureSelectorType)
    {
        this.pictureSelectorType = pictureSelectorType;
    }
}
