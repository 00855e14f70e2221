package com.obmemex.my;

/**
 * Listener for an upload's outcome. Progress reports an integer percent.
 */
public interface IOssCallBack {
    /**
     * 上传进度
     *
     * @param percent
     */
    void progress(int percent);

    /**
     * 上传成功
     */
    void success();

    /**
     * 上传失败
     */
    void failure();
}
