/*
 * Holds process-wide mutable static state that other code reads and writes directly. This covers
 * login status and token, the located city, coordinates, adcode and address, the selected building
 * and its detail, and image and description lists, alongside integer constants. Each field starts
 * from the default declared here.
 */
package com.taltaria.zhaofang.config;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.bean.LoupanDetail;
import com.taltaria.zhaofang.bean.UserInfo;

import java.util.ArrayList;

public class Global {
    public static final String PACKAGE_NAME="com.taltaria.zhaofang";
    public static boolean isFirst;

    public static String token;

    public static final int ZOOMLEVEL = 10;
    /**
     * These int constants reuse values across groups (MIAN_ZHE and CENTER are 0; LEFT, DAI_KUAN
     * and ABOUT_US are 1), so each one only has meaning when compared within its own group.
     */
    public static final int MIAN_ZHE = 0;
    public static final int LEFT=1;
    public static final int DAI_KUAN=1;
    public static final int ZUAN_YONG=2;
    public static final int CENTER = 0;
    public static final int ABOUT_US=1;
    public static final int POLICY=2;
    public static final int SERVICE=3;

    public static String gpsCity;

    public static final int SHOU_YE=3;

    public static String currentCity="0";
    //定位当前位置经纬度
    public static LatLng currentLatLng=new LatLng(0, 0);
    public static String currentAdcode="0";
    public static String currentAddr="北京";
    public static GeoPoint geo;

    public static int currentLevel=3;

    public static UserInfo userInfo=null;
    public static int accountPosition=0;
    //当前楼盘
    public static Loupan currentLoupan =null;
    //当前楼盘的详情
    public static LoupanDetail currentLoupanDetail=null;

    public static ArrayList<String> imgList=null;

    public static ArrayList<String> descList=null;
    //是否已登录
    public static boolean isLogin=false;

    public static boolean mIsFree=false;

    public static boolean isRefreshFinancing=true;
}
