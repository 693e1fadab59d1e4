// Stand-in for PRDownloader (com.downloader, not served here): downloads a URL over HTTP to dirPath/fileName on a
// background thread, reporting progress and the end on the main looper. Setting: the system property
// "prdownloader.host" (e.g. "http://127.0.0.1:8080"), when set, replaces the scheme, host and port of every URL,
// so that downloads from outside servers can be served by this machine.
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    public static final String HOST_PROPERTY = "prdownloader.host";

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
