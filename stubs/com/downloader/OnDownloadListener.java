// Stand-in for PRDownloader's OnDownloadListener (com.downloader, not served here): the end of a download.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
