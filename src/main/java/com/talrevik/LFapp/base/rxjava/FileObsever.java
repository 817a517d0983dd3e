/*
 * Saves a downloaded file. Each ResponseBody emitted is streamed in 4 KB chunks into a file under
 * APPInfoBean.FilePath, named after the last segment of path. The path-taking constructor leaves
 * the shared progress dialog open when the stream ends. The error toast and dialog closing come
 * from BaseObserver.
 */
package com.talrevik.LFapp.base.rxjava;

import com.talrevik.LFapp.entity.APPInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

//用于下载文件的观察者进行重写；
public class FileObsever extends BaseObserver<ResponseBody> {

    /**
     * The text after the last '/' names the saved file, e.g. "files/a/b.mp3" gives "b.mp3".
     */
    private String path;

    public FileObsever(boolean isCancelDialog) {
        super(isCancelDialog);
    }

    /**
     * Passing false means neither onComplete nor onError closes the progress dialog.
     */
    public FileObsever(String path) {
        super(false);//是否取消Dialog的状态
        this.path = path;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public void onNext(ResponseBody body) {
        super.onNext(body);
        // The body is written inside onNext, so the file is fully saved before onComplete can run.
        saveFile(path, body);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    private void saveFile(String path, ResponseBody responseBody) {
        // With no '/', lastIndexOf gives -1, so +1 makes 0 and the whole path is kept as the name.
        String imgName = path.substring(path.lastIndexOf("/") + 1);
        File imgFile = new File(APPInfoBean.FilePath + "/" + imgName);
        InputStream is = null;//获取一个InputStream
        byte[] buf = new byte[4096];//用于存储下载下来的数据
        int len = 0;
        FileOutputStream fos = null;//创建一个文件流对象
        try {
            // A write error ends the stream through onError: it is disposed, so it does not
            // complete, and the partial file is not taken as downloaded.
            try {
                //文件不存在就创建文件
                if (!imgFile.exists()) {
                    imgFile.createNewFile();
                }
                responseBody.contentLength();
                is = responseBody.byteStream();//通过responseBody.byteStream();获取到一个InputStream
                // Opening the stream truncates any existing file, so an earlier download of the
                // same name is overwritten.
                fos = new FileOutputStream(imgFile);
                // read returns -1 at end of stream; the last chunk may be shorter than 4096 bytes,
                // so only len bytes are written.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();

            } catch (Exception e) {
                e.printStackTrace();
                dispose();
                onError(e);
            }
        } finally {
            // Each stream is closed in its own try, so a failing close of the input still lets the
            // output close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
