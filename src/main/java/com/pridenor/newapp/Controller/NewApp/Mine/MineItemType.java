/*
 * Defines seven int codes, 0 through 6, for Mine menu entry kinds, plus a source-only @IntDef
 * annotation that lets lint flag other ints assigned to the annotated field.
 */
package com.pridenor.newapp.Controller.NewApp.Mine;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MineItemType {

    public static final int MINE_ITEM_TYPE_HISTORY = 0;
    public static final int MINE_ITEM_TYPE_FOCUS = 1;
    public static final int MINE_ITEM_TYPE_CARINFO = 2;
    public static final int MINE_ITEM_TYPE_FAULT_REPAIR = 3;
    public static final int MINE_ITEM_TYPE_ACCIDENT_REPORT = 4;
    public static final int MINE_ITEM_TYPE_FEEDBACK = 5;
    public static final int MINE_ITEM_TYPE_SWITCH = 6;

    /**
     * SOURCE retention means the annotation is dropped at compile time and only guides lint and
     * the IDE.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MINE_ITEM_TYPE_HISTORY,
            MINE_ITEM_TYPE_FOCUS,
            MINE_ITEM_TYPE_CARINFO,
            MINE_ITEM_TYPE_FAULT_REPAIR,
            MINE_ITEM_TYPE_ACCIDENT_REPORT,
            MINE_ITEM_TYPE_FEEDBACK,
            MINE_ITEM_TYPE_SWITCH})

    public @interface MineItemTypeDef {
    }

    /**
     * Starts as the history code, 0. The setter's parameter is a plain unannotated int, so any
     * value passed in is stored as given.
     */
    @MineItemTypeDef
    int mineItemType = MineItemType.MINE_ITEM_TYPE_HISTORY;

    public int getMineItemType() {
        return mineItemType;
    }

    public void setMineItemType(int mineItemType) {
        this.mineItemType = mineItemType;
    }

}
