/*
 * Has the same string fields as College plus hits, all public and mutable.
 */
package com.dradera.vr.modle;

public class Train {
    public String itemid;
    public String title;
    public String introduce;
    public String thumb;
    public String edittime;

    public String hits;
}
