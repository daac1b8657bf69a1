/*
 * Callbacks that DownloadClient drives for one download: start first, then any progress
 * percentages, then success with the file or failure.
 */
package com.allavik.allavik.network.download;

import java.io.File;

/**
 * 文件下载的回调, 均在主线程调用. onDownloadStart 不叫 onStart, 以免与实现它的 Activity 的 onStart 冲突.
 */
public interface DownloadListener {

    void onDownloadStart();

    /**
     * @param progress 已下载的百分比 0~100; 服务器未给出长度时不回调
     */
    void onProgress(int progress);

    void onSuccess(File file);

    void onFailure(Throwable throwable);
}
