// Stand-in for PRDownloader (com.downloader, not served here): downloads a URL over HTTP to dirPath/fileName on a
// background thread, reporting progress and the end on the main looper.
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

/**
 * There is no initialize, pause, resume or cancel here, unlike the real PRDownloader.
 */
public final class PRDownloader {
    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
