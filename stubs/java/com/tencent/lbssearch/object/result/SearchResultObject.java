// Stand-in for the Tencent search SDK's SearchResultObject: the place search web service's answer, parsed with Gson.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

public class SearchResultObject extends BaseObject {
    public int count;
    public List<SearchResultData> data;

    public static class SearchResultData {
        public String id;
        public String title;
        public String address;
        public String category;
        public String tel;
        public Location location;
        public float _distance;
    }
}
