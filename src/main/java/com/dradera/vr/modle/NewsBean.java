/*
 * All fields are public; flag is an int defaulting to zero, and the rest are strings defaulting to
 * null.
 */
package com.dradera.vr.modle;

public class NewsBean {

    public String id;
    public String cat_id;
    public int flag;
    public String mouth;
    public String year;
    public String title;
    public String content;
    public String no_html;
    public String thumb_path;
}
