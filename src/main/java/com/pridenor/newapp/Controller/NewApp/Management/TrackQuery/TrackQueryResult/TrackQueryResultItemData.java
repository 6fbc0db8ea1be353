/*
 * Plain mutable record for one track point row: selection flag, request token, vehicle, GPS time,
 * coordinates, place text, angle and row index.
 */
package com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryResult;

public class TrackQueryResultItemData {
    public boolean isSelected;

    public String token;
    public String registrationNumber;
    public String gpsTime;
    public double lat ;
    public double lng ;
    public String location;
    public double angle;
    public Integer row;


}
