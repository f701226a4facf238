package com.dalvefen.data;

/**
 * One music track of the music screen.
 */
public class DouYingData {
    public String musicName;
    /** Length in seconds. */
    public int musicTime;
    /** Raw resource id of the track. */
    public int rawResrc;
}
