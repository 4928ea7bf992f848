/*
 * Compile-time constants holding the API base address and a key value.
 */
package com.dradera.vr.http;

/**
 * 网络请求的参数
 */
public class MsgType {


    public static final String url = "http://app.example/api/App.php?";

    public static final String KEY = "YOUR_API_KEY";



}
