/* Stand-in for MultiThreadDownload's CallBack (build-time names). */
package com.aspsine.multithreaddownload;

public interface CallBack {
    /** onStarted. */
    void a();

    /** onConnecting. */
    void b();

    /** onConnected. */
    void a(long total, boolean isRangeSupport);

    /** onProgress. */
    void a(long finished, long total, int progress);

    /** onCompleted. */
    void c();

    /** onDownloadPaused. */
    void d();

    /** onDownloadCanceled. */
    void e();

    /** onFailed. */
    void a(DownloadException e);
}
