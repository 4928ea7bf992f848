/*
 * Serializable, so instances can pass through Java object serialization; holds four public
 * strings.
 */
package com.dradera.vr.modle;

import java.io.Serializable;

public class MyInfo implements Serializable{
    public String phone;
    public String yhxy;
    public String mzsm;
    public String avatar;
}
