/*
 * Public-field record: flag is an int starting at zero, and the other fields are strings.
 */
package com.dradera.vr.modle;

public class Region {
    public int flag;
    public String areaid;
    public String areaname;
    public String short_name;
}
