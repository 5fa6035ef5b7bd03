// Stand-in for the Tencent search SDK's Geo2AddressResultObject: the geocoder web service's answer, parsed with Gson.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public Location location;
        public String address;
        public FormattedAddresses formatted_addresses;
        public AddressComponent address_component;
        public AdInfo ad_info;
    }

    public static class FormattedAddresses {
        public String recommend;
        public String rough;
    }

    public static class AddressComponent {
        public String nation;
        public String province;
        public String city;
        public String district;
        public String street;
    }

    public static class AdInfo {
        public String adcode;
        public String name;
        public String province;
        public String city;
        public String district;
    }
}
