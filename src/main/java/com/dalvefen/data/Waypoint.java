package com.dalvefen.data;

/**
 * One waypoint of the route, in earth (WGS-84) coordinates. The defaults match GPSProtocal's:
 * its altitude field is the waypoint's altitude times 5.
 */
public class Waypoint {
    public double pointGpsLon;
    public double pointGpsLat;
    public int pointNum;
    public int pointAltitude = 40;
    public int pointSpeed = 10;
    /** Hover time in seconds. */
    public int pointTime = 5;
    /** Id of the map marker that shows this waypoint. */
    public String markerId;
}
