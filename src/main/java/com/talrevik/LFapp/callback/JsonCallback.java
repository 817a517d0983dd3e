/*
 * A single callback that hands a raw response string on for parsing.
 */
package com.talrevik.LFapp.callback;

/***
 *  将数据返回给解析处理层；
 */
public interface JsonCallback {
    void parseJsonString(String response);
}
