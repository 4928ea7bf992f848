/*
 * One-method callback interface whose implementers supply checkRefresh, which takes no arguments
 * and returns nothing.
 */
package com.dradera.vr.view;

public interface ICheckIsNeededRefresh {
    public void checkRefresh();
}
