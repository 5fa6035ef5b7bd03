// Stand-in for the Tencent location SDK's TencentLocation: an Android location fix plus the address the geocoder gave for it.
package com.tencent.map.geolocation;

public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final double latitude;
    private final double longitude;
    String address;
    String city;
    String cityCode;
    String street;

    TencentLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Null when the request level asks for no address or the geocoder failed; likewise below. */
    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    /** The adcode of the city. */
    public String getCityCode() {
        return cityCode;
    }

    public String getStreet() {
        return street;
    }
}
