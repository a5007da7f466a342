// Stand-in for the Baidu search SDK's city search request. The platform Geocoder takes only the
// keyword, so city, city limit and scope are accepted and not used; pages are 10 places.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String keyword;
    int pageNum;

    public PoiCitySearchOption city(String city) {
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiCitySearchOption cityLimit(boolean cityLimit) {
        return this;
    }

    public PoiCitySearchOption scope(int scope) {
        return this;
    }
}
