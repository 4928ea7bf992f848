/*
 * Holds a single public userid string, which is null until assigned.
 */
package com.dradera.vr.modle;

public class PersonInfo {

    public String userid;
}
