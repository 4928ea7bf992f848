/*
 * Plain holder pairing an image string with a URL string.
 */
package com.dradera.vr.modle;

public class Banner {
    public String img;
    public String url;
}
