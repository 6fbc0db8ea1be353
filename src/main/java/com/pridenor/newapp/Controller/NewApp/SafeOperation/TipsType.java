/*
 * Integer codes for the tip drawn on a safe-operation entry. The source-retained IntDef lets lint
 * limit values annotated with TipsTypeDef to these three, and each instance holds one such value,
 * starting at none.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TipsType
{
    public static final int TipsTypeNone = 0;
    public static final int TipsTypeUpdates = 1;
    public static final int TipsTypeNotOpen = 2;

    @IntDef({TipsTypeNone, TipsTypeUpdates, TipsTypeNotOpen})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TipsTypeDef
    {
    }

    int tipsType = TipsTypeNone;

    public int getTipsType()
    {
        return tipsType;
    }

    public void setTipsType(int tipsType)
    {
        this.tipsType = tipsType;
    }
}
