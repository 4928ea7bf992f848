/*
 * Catch-all holder: nine public string fields start null, and the int flag starts at zero.
 */
package com.dradera.vr.modle;

public class DefaultBean {

    public String name;
    public String data;
    public String status;
    public String msg;
    public int flag;

    public String img;
    public String img_sel;

    public String id;
    public String cat_name;

    public String userid;
}
