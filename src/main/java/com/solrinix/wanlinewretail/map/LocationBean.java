/*
 * One place in the map picker's list, with its name, address and coordinates.
 */
package com.solrinix.wanlinewretail.map;

/**
 * One nearby place in the map picker's list: name, address and coordinates.
 */
public class LocationBean {

    private String location;//名称
    private String locDesc;//地址
    /**
     * Coordinates are doubles here but Strings in InstoreScanBean's DataBean, so passing a picked
     * place on means turning them into text.
     */
    private double latitude;
    private double longitude;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocDesc() {
        return locDesc;
    }

    public void setLocDesc(String locDesc) {
        this.locDesc = locDesc;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
