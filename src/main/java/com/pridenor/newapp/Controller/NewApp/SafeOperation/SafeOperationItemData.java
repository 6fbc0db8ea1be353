/*
 * Plain holder for one safe-operation entry's token, image, height and tip.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation;

public class SafeOperationItemData
{
    public String x_jwt;
    public Integer resourceId;
    public Integer imageHeight;
    public @TipsType.TipsTypeDef int type;
}
