/*
 * Public-field record in which every value, including id and create_time, is a String.
 */
package com.dradera.vr.modle;

public class Moving {

    public String id;
    public String vname;
    public String video_url;
    public String avatar;
    public String create_time;
    public String nickname;
    public String thumb_path;
}
