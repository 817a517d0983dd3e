/*
 * Callbacks receiving a returned file string and a saved absolute file name.
 */
package com.talrevik.LFapp.callback;

/**
 * 文件下载完成回调接口；
 */

public interface FileReturnCallback {
    void doFileReturn(String file);

    void doSavedAbsFilename(String absFileName);
}
