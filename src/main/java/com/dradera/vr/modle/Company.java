/*
 * Mutable data holder of seven public string fields, with no behaviour.
 */
package com.dradera.vr.modle;

public class Company {
    public String name;
    public String thumb;
    public String company;
    public String content;
    public String url;
    public String qq;
    public String area;
}
