/*
 * Holds a selected or unselected flag as an int restricted by an IntDef to 0 or 1. A new instance
 * starts unselected, and the setter stores any int at run time.
 */
package com.pridenor.newapp.Controller.Login;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SelectType {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SELECT_TYPE_UNSELECTED, SELECT_TYPE_SELECTED})
    public @interface SelectTypeDef {}

    public static final int SELECT_TYPE_UNSELECTED = 0; // 未选中
    public static final int SELECT_TYPE_SELECTED = 1; // 已选中

    int selectType = SELECT_TYPE_UNSELECTED;

    public SelectType(){}

    public @SelectTypeDef
    int getSelectType() {
        return selectType;
    }

    public void setSelectType(@SelectTypeDef int selectType) {
        this.selectType = selectType;
    }
}
