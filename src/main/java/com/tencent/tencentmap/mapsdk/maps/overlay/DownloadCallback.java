/*
 * Receives one URL's outcome: its downloaded bytes, a cancellation, or a failure.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public interface DownloadCallback {
    void onDownloaded(String url, byte[] data);

    void onCancelled(String url);
    void onFailed(String url);
}
