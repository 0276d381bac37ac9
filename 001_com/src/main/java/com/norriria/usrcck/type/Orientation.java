package com.norriria.usrcck.type;

/** The screen orientations that BstConfig.getIsLandscape tells apart. */
public class Orientation {
    public static final String Landscape = "landscape";
    public static final String Portrait = "portrait";
}
