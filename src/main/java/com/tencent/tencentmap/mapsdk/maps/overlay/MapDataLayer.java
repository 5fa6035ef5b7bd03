/*
 * Supplies the base data layer with data directories, a tile downloader and a bitmap loader,
 * bundled into one data source. init must run first. It picks a storage root, fills in any unset
 * directories, creates them, copies two config files if absent, and then registers the data
 * source. Tile downloads ask a TileCacheManager whether to fetch and record the successful
 * fetches. Some tile URLs can be rewritten to an alternate tile server. Bitmap requests map
 * resource names to file names and optionally adapt the decoded image.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 * MapDataLayer LBS地图渲染数据的加载扩展
 */
public class MapDataLayer extends BaseDataLayer {
    /**
     * These directories are returned by pathProvider and stay null until init fills them.
     */
    private String configDir = null;
    private String mapDataDir = null;
    private String satDataDir = null;

    /**
     * A rotating counter that picks the alternate server's host number. It carries over between
     * successive rewritten URLs.
     */
    private int tileIndex = 0;

    /**
     * When true, .jpg tile URLs are rewritten for the alternate server before the request.
     */
    private boolean useGoogleTiles = false;
    
    private TileCacheManager cacheManager = new TileCacheManager();

    public MapDataLayer(Context context) {
        super(context);
    }

    /**
     * The getters read the provider fields at call time, so it doesn't matter that those fields
     * are initialised after this one.
     */
    public MapDataSource dataSource = new MapDataSource() {
        @Override
        public MapPathProvider getPathProvider() {
            return pathProvider;
        }

        @Override
        public TileDownloader getDownloader() {
            return tileFetcher;
        }

        @Override
        public BitmapProvider getBitmapProvider() {
            return bitmapProvider;
        }
    };

    /**
     * 用来设置所需文件的所在路径
     */
    MapPathProvider pathProvider = new MapPathProvider() {
        @Override
        public String getMapDataDir() {
            return mapDataDir;
        }

        @Override
        public String getSatDataDir() {
            return satDataDir;
        }

        @Override
        public String getConfigDir() {
            return configDir;
        }
    };

    /**
     * 用来下载文件
     */
    TileDownloader tileFetcher = new TileDownloader() {
        @Override
        public byte[] download(String url) {
            byte[] data = null;
            // The cache manager is keyed on the original url, both here and in recordUse below,
            // never on the rewritten request URL.
            boolean boShouldDownload = cacheManager.shouldLoad(url);// 询问缓存管理器是否需要下载该tile

            if (boShouldDownload) {
                String requestUrl = url;
                // URLs not ending in .jpg get MapUtil's suffix appended. .jpg URLs are rewritten
                // only when useGoogleTiles is set, and are otherwise requested unchanged.
                if (!url.endsWith(".jpg")) {
                    requestUrl = url + MapUtil.getUrlSuffix();
                } else if (useGoogleTiles) {
                    requestUrl = toGoogleUrl(requestUrl);
                }

                NetResponse resp = null;

                // A null response or any exception gives null, and the tile is then not recorded
                // as used.
                try {
                    resp = NetUtil.request(requestUrl, "androidsdk");
                    if (resp == null) {
                        return data;
                    }

                } catch (Exception e) {
                    return data;
                }

                // URLs containing qt=rtt are fetched but never recorded in the cache manager.
                if (!url.contains("qt=rtt")) {
                    cacheManager.recordUse(url);// 向缓存管理器中存入缓存tile信息
                }

                data = resp.data;

            }

            return data;
        }
    };

    /**
     * 用来加载各种图片
     */
    BitmapProvider bitmapProvider = new BitmapProvider() {
        @Override
        public Bitmap getBitmap(String name) {
            // Listed names stay marked for adaptation unless set to false below. The three
            // textures and any unlisted name are loaded without adaptation.
            boolean boAdapt = true;
            String strFileName;
            if (name.equals("poi_icon.png")) {
                strFileName = "poi_icon_file.png";
            } else if (name.equals("poi_icon_navi.png")) {
                strFileName = "poi_icon_file_nav.png";
            } else if (name.equals("poi_icon_sat.png")) {
                strFileName = "poi_icon_file_sat.png";
            } else if (name.equals("NationalHighway.png")) {
                strFileName = "national_highway.png";
            } else if (name.equals("ProvinceHighway.png")) {
                strFileName = "province_highway.png";
            } else if (name.equals("NationalHighway_Satellite.png")) {
                strFileName = "national_highway_sat.png";
            } else if (name.equals("ProvinceHighway_Satellite.png")) {
                strFileName = "province_highway_sat.png";
            } else if (name.equals("National.png")) {
                strFileName = "national.png";
            } else if (name.equals("National_Satellite.png")) {
                strFileName = "national_sat.png";
            } else if (name.equals("Province.png")) {
                strFileName = "province.png";
            } else if (name.equals("Province_Satellite.png")) {
                strFileName = "province_sat.png";
            } else if (name.equals("color_texture.png")) {
                strFileName = "color_texture";
                boAdapt = false;
            } else if (name.equals("color_arrow_texture.png")) {
                strFileName = "color_arrow_texture";
                boAdapt = false;
            } else if (name.equals("color_point_texture.png")) {
                strFileName = "color_point_texture.png";
            } else if (name.equals("color_texture_cap.png")) {
                strFileName = "color_texture_cap.png";
            } else if (name.equals("route_arrow_texture.png")) {
                strFileName = "route_arrow_texture";
                boAdapt = false;
            } else if (name.equals("subway_station.png")) {
                strFileName = "subway_station.png";
            } else {
                strFileName = name;
                boAdapt = false;
            }

            Bitmap bmp = loadBitmap(getContext(), strFileName);
            // Adaptation is skipped when loading failed, so null is returned unchanged.
            if (boAdapt && bmp != null) {
                bmp = MapUtil.adaptBitmap(bmp);
            }

            return bmp;
        }

        @Override
        public String getText(GeoCoordinate geoPoint) {
            // No text is supplied for any coordinate.
            return null;
        }

    };

    public void init() {
        // Directories set before this call are kept. Render and satellite data go under the chosen
        // storage root, and config goes under the app's internal files directory.
        SdkContext.getInstance().init(getContext());

        String sdkDirectory = getSdkDirectory(getContext());

        if (mapDataDir == null) {
            mapDataDir = sdkDirectory + File.separator + "tencentmapsdk" + File.separator + "data" + File.separator
                    + "v3" + File.separator + "render" + File.separator;
        }

        if (satDataDir == null) {
            satDataDir = sdkDirectory + File.separator + "tencentmapsdk" + File.separator + "data" + File.separator
                    + "sat" + File.separator;
        }

        if (configDir == null) {
            configDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "config" + File.separator;
        }

        File mapDataDirFile = new File(mapDataDir);
        if (!mapDataDirFile.exists()) {
            mapDataDirFile.mkdirs(); // 这里创建的是目录
        }
        File satDir = new File(satDataDir);
        if (!satDir.exists()) {
            satDir.mkdirs(); // 这里创建的是目录
        }
        File mapConfigDir = new File(configDir);
        if (!mapConfigDir.exists()) {
            mapConfigDir.mkdirs(); // 这里创建的是目录
        }
        // An existing file is left alone, so a copy already present is never overwritten.
        copyAssetIfMissing(getContext(), mapConfigDir, "mapconfig.dat", "mapconfig.dat");
        copyAssetIfMissing(getContext(), mapConfigDir, "rttcfg.dat", "rttcfg.dat");

        // 以上主要是设置数据文件路径及文件拷贝
        setDataSource(dataSource);
    }

    /**
     * 加载bitmap
     */
    private Bitmap loadBitmap(Context context, String fileName) {
        // Returns null when the name is null, when neither stream can be opened, or when decoding
        // fails.
        Bitmap bitmap = null;

        if (fileName != null) {
            // The fallback stream is opened only when the primary one returns null.
            InputStream inputStr = MapUtil.openStream(context, fileName);
            if (inputStr == null) {
                inputStr = MapUtil.openFallbackStream(context, fileName);
            }

            if (inputStr != null) {
                bitmap = BitmapFactory.decodeStream(inputStr);
                try {
                    inputStr.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * 如果目录下不存在该文件，则拷贝一份
     */
    private void copyAssetIfMissing(Context context, File dir, String fileName, String fileId) {
        File file = new File(dir, fileName);
        if (!file.exists())
            copyAsset(context, dir, fileName, fileId);
    }

    /**
     * Copies the stream named fileId into dir/fileName. If the stream can't be opened, nothing is
     * written. An IOException is logged and ends the copy. Both streams are closed in the finally
     * block in every case.
     */
    private void copyAsset(Context context, File dir, String fileName, String fileId) {
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            try {
                inStream = MapUtil.openStream(context, fileId);
                if (inStream == null)
                    return;
                File outFile = new File(dir, fileName);
                outStream = new FileOutputStream(outFile);

                int len;
                byte[] buffer = new byte[1024];
                // Reads 1024-byte chunks until read returns -1 at end of stream, or 0.
                do {
                    len = inStream.read(buffer);
                    if (len > 0)
                        outStream.write(buffer, 0, len);
                } while (len > 0);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
    }

    /**
     * 将瓦片转换成google的瓦片URL地址
     */
    private String toGoogleUrl(String tileUrl) {
        String googleUrl = null;
        if (tileUrl != null) {
            String trimmedUrl = tileUrl.trim();
            if (trimmedUrl.length() != 0) {
                String[] strsSplit = trimmedUrl.replace("http://", "").split("/");
                if (strsSplit != null && strsSplit.length == 6) {
                    String strLevel = strsSplit[2];
                    String[] tileXY = strsSplit[5].replace(".jpg", "").split("_");
                    if (tileXY != null && tileXY.length != 0) {
                        String strX = tileXY[0];
                        String strY = tileXY[1];
                        googleUrl = buildGoogleUrl(strLevel, strX, strY);
                    }
                }
            }
        }

        return googleUrl;
    }

    /**
     * 将瓦片转换成google的瓦片URL地址
     */
    private String buildGoogleUrl(String strZoom, String strTileX, String strTileY) {
        String strUrl;

        // Non-numeric parts throw NumberFormatException here, which propagates out of download.
        int izoom = Integer.parseInt(strZoom);
        int ix = Integer.parseInt(strTileX);
        int iy = Integer.parseInt(strTileY);

        // The counter cycles 1, 2, 3, 0, 1, ..., so successive tiles spread over four host names.
        tileIndex++;
        if (tileIndex > 3) {
            tileIndex = 0;
        }
        int hostIndex = tileIndex;
        if (hostIndex > 3) {
            hostIndex = 3;
        }

        // Counts the row from the opposite edge within 2^zoom rows. At zoom 3 there are 8 rows, so
        // y 2 becomes 8 - 1 - 2 = 5.
        iy = (((int) Math.pow(2, izoom)) - 1) - iy;

        strUrl = "http://mt" + hostIndex + ".google.com/vt/lyrs=m@159000000&hl=zh-CN&gl=cn" + "&x=" + ix + "&y=" + iy
                + "&z=" + izoom + "&s=Gali";

        return strUrl;
    }

    /**
     * 返回参数目录的可用字节数，单位MB
     */
    public long getAvailableSizeMb(String path) {
        // Returns 0 on any failure, such as a path StatFs can't read.
        long sizeMb = 0;

        try {
            StatFs stfs = new StatFs(path);
            long blockSize = stfs.getBlockSize();
            long availBlocks = stfs.getAvailableBlocks();
            // Free bytes are divided down to whole megabytes, truncating. For example, 4096-byte
            // blocks × 2560 available = 10485760 bytes = 10 MB.
            sizeMb = (blockSize * availBlocks) / 1024 / 1024;

        } catch (Exception e) {
        }

        return sizeMb;
    }

    /**
     * 获取存放SDK数据的目录，如果能获取到sdcard目录情况下，默认使用 Environment.getExternalStorageDirectory()获取
     */
    private String getSdkDirectory(Context context) {
        // Mounted external storage with at least 5 MB free is used. Otherwise internal storage is
        // used, and if that also has under 5 MB, external is chosen again. When external storage
        // isn't mounted, internal storage is used regardless of space.
        boolean boSdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        String strSdkDirectory;
        if (!boSdcard) {
            strSdkDirectory = context.getFilesDir().getPath();
        } else {
            strSdkDirectory = Environment.getExternalStorageDirectory().getPath();
            long lAvailableSize = getAvailableSizeMb(strSdkDirectory);// 获取空闲空间的大小，结果为M为单位
            if (lAvailableSize < 5) {// 如果获取到的空闲空间小于5兆,则放在手机空间
                strSdkDirectory = context.getFilesDir().getPath();
                lAvailableSize = getAvailableSizeMb(strSdkDirectory);
                if (lAvailableSize < 5) {// 如果SD卡，即使是/data也无法写入，则放在sdcard目录下
                    strSdkDirectory = Environment.getExternalStorageDirectory().getPath();
                }
            }
        }

        return strSdkDirectory;
    }

}
