/*
 * Mutable record of seven public string fields, accessed directly without getters or setters.
 */
package com.dradera.vr.modle;

public class Member {
    public String username;
    public String truename;
    public String area;
    public String mobile;
    public String head_img;
    public String areaid;
    public String career;
}
