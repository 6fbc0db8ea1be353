/*
 * Stores which of two placeholder page kinds applies, no content or loading failed, as an int
 * limited for lint by a source-retained IntDef.
 */
package com.pridenor.newapp.Controller.NewApp.Home;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DefaultPageType {
    @IntDef({DefaultPageTypeNoContent, DefaultPageTypeLoadingFailed})
    @Retention(RetentionPolicy.SOURCE) public @interface DefaultPageTypeDef {}
    public static final int DefaultPageTypeNoContent = 0;
    public static final int DefaultPageTypeLoadingFailed = 1;

    /**
     * Defaults to DefaultPageTypeNoContent (0), so an unset object reads as no content.
     */
    @DefaultPageTypeDef int defaultPageType = DefaultPageTypeNoContent;

    public @DefaultPageTypeDef int getDefaultPageType() {
        return defaultPageType;
    }

    public void setDefaultPageType(@DefaultPageTypeDef int defaultPageType) {
        this.defaultPageType = defaultPageType;
    }
}
