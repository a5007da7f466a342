// Stand-in for the Baidu search SDK's PoiDetailSearchResult. PoiSearch makes only city searches, so it never
// delivers one.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
