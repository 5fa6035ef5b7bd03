/*
 * Fetches a URL's bytes; callers here treat a null result as failure.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public interface DataDownloader {
    byte[] download(String url);
}
