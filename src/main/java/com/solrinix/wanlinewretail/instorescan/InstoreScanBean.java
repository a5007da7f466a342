/*
 * Answer of the in-store barcode check parsed with Gson: status and message come from BaseBean,
 * the rest sits in the nested DataBean. The same DataBean is serialized back to the front end for
 * the map picker's reply, which the test reads as a JSON object with title, lat, lng and address.
 * Every field is a String, so coordinates travel as text such as "22.6", not as numbers.
 */
package com.solrinix.wanlinewretail.instorescan;

import com.solrinix.wanlinewretail.BaseBean;

/**
 * Answer of the in-store barcode check. Its DataBean also carries the map picker's reply
 * (title, lat, lng, address) sent to the front end as JSON.
 */
public class InstoreScanBean extends BaseBean {

    /**
     * Null when the JSON has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String barCodeSign;//条码标志，0：纯条码；1：纯串号；2：条码+串号
        private String goodsInfo;//商品信息
        /**
         * For the map reply this holds the request word, 地图选点 in the test.
         */
        private String title;
        private String lat;
        private String lng;
        private String address;

        public String getBarCodeSign() {
            return barCodeSign;
        }

        public void setBarCodeSign(String barCodeSign) {
            this.barCodeSign = barCodeSign;
        }

        public String getGoodsInfo() {
            return goodsInfo;
        }

        public void setGoodsInfo(String goodsInfo) {
            this.goodsInfo = goodsInfo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
