/*
 * Seven public string fields, which start null, plus an int flag, which starts at zero.
 */
package com.dradera.vr.modle;

public class VrBean {

    public String name;
    public String pk_works_main;
    public String collect_status;
    public String praised_status;
    public String cdn_host;
    public String thumb_path;
    public String url;

    public int flag;
}
