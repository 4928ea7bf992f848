/*
 * Mutable record of seven public string fields, with no methods or validation.
 */
package com.dradera.vr.modle;

public class Contact {
    public String map;
    public String map_title;
    public String title;
    public String address;
    public String name;
    public String tell;
    public String email;
}
