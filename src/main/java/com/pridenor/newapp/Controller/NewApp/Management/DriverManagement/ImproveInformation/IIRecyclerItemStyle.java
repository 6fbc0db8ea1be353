/*
 * Defines the two cell style values and a source-only IntDef so lint can flag other ints where a
 * style is expected; the adapter switches on these constants.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement.ImproveInformation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IIRecyclerItemStyle {

    public static final int IICCAddStyle = 0;
    public static final int IICCSampleStyle = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({IICCAddStyle, IICCSampleStyle})
    public @interface  IIRecyclerItemStyleDef{}

    /**
     * Each instance starts as the add style until the setter changes it.
     */
    @IIRecyclerItemStyle.IIRecyclerItemStyleDef
    int iiRecyclerItemStyle = IICCAddStyle;

    public  @IIRecyclerItemStyle.IIRecyclerItemStyleDef
    int getIiRecyclerItemStyle() {
        return iiRecyclerItemStyle;
    }

    public void setIiRecyclerItemStyle(
            @IIRecyclerItemStyle.IIRecyclerItemStyleDef int iiRecyclerItemStyle) {
        this.iiRecyclerItemStyle = iiRecyclerItemStyle;
    }
}
