/*
 * Holds a risk-warning level as an int from none (0) through high (3), and a new instance starts
 * at none. RiskPWTypeDef, kept only in source, lets lint check annotated ints against the four
 * constants.
 */
package com.pridenor.newapp.Controller.NewApp.Risk;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//风险预警类型
public class RiskPWType {

    @IntDef({ RISK_PW_TYPE_NONE, RISK_PW_TYPE_LOW, RISK_PW_TYPE_MEDIUM,
            RISK_PW_TYPE_HIGH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RiskPWTypeDef {
    }
    public static final int RISK_PW_TYPE_NONE = 0; //无
    public static final int RISK_PW_TYPE_LOW = 1; //低
    public static final int RISK_PW_TYPE_MEDIUM = 2; //中
    public static final int RISK_PW_TYPE_HIGH = 3; //高

    int riskPWType = RISK_PW_TYPE_NONE;



    public int getRiskPWType() {
        return riskPWType;
    }

    public void setRiskPWType(int riskPWType) {
        this.riskPWType = riskPWType;
    }
}
