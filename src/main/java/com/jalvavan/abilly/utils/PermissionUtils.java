/*
 * Holds one integer constant, CALL_PHONE, with value 0.
 */
package com.jalvavan.abilly.utils;

public class PermissionUtils {
    public final static int CALL_PHONE = 0; //拨打电话

}
