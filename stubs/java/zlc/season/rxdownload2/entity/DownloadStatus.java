// Stand-in for RxDownload2: the progress of one download.
package zlc.season.rxdownload2.entity;

public class DownloadStatus {
    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    /** -1 when the server sends no length. */
    public long getTotalSize() {
        return totalSize;
    }
}
