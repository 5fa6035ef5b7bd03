// Stand-in for the Tencent search SDK's SearchParam: a keyword search near a point, one page at a time.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchParam {
    private String keyword = "";
    private Nearby boundary;
    private int pageSize = 10;
    private int pageIndex = 1;

    public static class Nearby {
        private Location point;
        private int r;

        public Nearby point(Location point) {
            this.point = point;
            return this;
        }

        public Nearby r(int r) {
            this.r = r;
            return this;
        }

        @Override
        public String toString() {
            return "nearby(" + point + "," + r + ")";
        }
    }

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam boundary(Nearby boundary) {
        this.boundary = boundary;
        return this;
    }

    public SearchParam page_size(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SearchParam page_index(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    /** The query string of the place search web service. */
    public String toUrlQuery() {
        try {
            return "keyword=" + URLEncoder.encode(keyword, "UTF-8")
                    + "&boundary=" + URLEncoder.encode(String.valueOf(boundary), "UTF-8")
                    + "&page_size=" + pageSize + "&page_index=" + pageIndex;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
