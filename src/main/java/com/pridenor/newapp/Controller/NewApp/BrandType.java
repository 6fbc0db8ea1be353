/*
 * Holds integer codes for device brands, plus a mutable holder whose value starts at
 * BRAND_TYPE_UNDEFINED.
 */
package com.pridenor.newapp.Controller.NewApp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BrandType {
    int brandType = BRAND_TYPE_UNDEFINED;

    public int getBrandType() {
        return brandType;
    }

    public void setBrandType(int brandType) {
        this.brandType = brandType;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BrandTypeDef{}
    /**
     * Codes run from 0 to 7; the brand check in PrivacyActivity produces only 0 and 3 through 7,
     * never OTHER or IOS.
     */
    public static final int BRAND_TYPE_UNDEFINED = 0;  //未定义
    public static final int BRAND_TYPE_OTHER = 1;  //其他
    public static final int BRAND_TYPE_IOS = 2; //苹果
    public static final int BRAND_TYPE_HUAWEI = 3;  //华为
    public static final int BRAND_TYPE_OPPO = 4;    //OPPO
    public static final int BRAND_TYPE_VIVO = 5;    //VIVO
    public static final int BRAND_TYPE_MEIZU = 6;   //魅族
    public static final int BRAND_TYPE_XIAOMI = 7;  //小米

}
