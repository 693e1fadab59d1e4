// Stand-in for PRDownloader's Progress (com.downloader, not served here): bytes written so far and the whole
// length (-1 when the server does not tell it).
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
