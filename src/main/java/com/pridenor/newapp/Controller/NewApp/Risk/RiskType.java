/*
 * Holds a risk level as an int from none (0) through high (3), and a new instance starts at none.
 * RiskTypeDef, kept only in source, lets lint flag annotated ints outside the four constants.
 */
package com.pridenor.newapp.Controller.NewApp.Risk;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//风险类型
public class RiskType {

    @IntDef({RISK_TYPE_NONE, RISK_TYPE_LOW, RISK_TYPE_MEDIUM,
            RISK_TYPE_HIGH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RiskTypeDef {
    }

    public static final int RISK_TYPE_NONE = 0; //无
    public static final int RISK_TYPE_LOW = 1; //低
    public static final int RISK_TYPE_MEDIUM = 2; //中
    public static final int RISK_TYPE_HIGH = 3; //高

    int riskType = RISK_TYPE_NONE;

    public int getRiskType() {
        return riskType;
    }

    public void setRiskType(int riskType) {
        this.riskType = riskType;
    }
}
