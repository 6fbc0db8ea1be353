/*
 * Records which screen opened driver management as an int limited by DMFromDef to the two
 * constants, starting at the management entry.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DMFrom {
    public int getDmFrom() {
        return dmFrom;
    }

    public void setDmFrom(int dmFrom) {
        this.dmFrom = dmFrom;
    }

    /**
     * The annotation is kept only in source, so lint can flag ints outside these two values, but
     * nothing is checked at run time.
     */
    @IntDef({
            DMFromManagement,
            DMFromVehicleManagement
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DMFromDef {}

    /**
     * 驾驶管理
     */
    public static final int DMFromManagement = 0;
    /**
     * 车辆管理
     */
    public static final int DMFromVehicleManagement = 1;


    int dmFrom = DMFromManagement;
}
