/*
 * Mutable holder for one scanned goods entry: its owner, barcode and barcode sign, goods text, and
 * a set of image and registration-mark fields grouped as client-side records. Apart from the int
 * id and type, every field is a String and nothing is validated, so any field may be null.
 * InstoreScanAdapter reads only barCode, goodsInfo and barCodeSign, and compares barCodeSign
 * against the string "2", so the sign must stay a string code rather than a number.
 */
package com.solrinix.wanlinewretail.instorescan;

public class ScanRecord {
    private int id;//	目标对象ID
    private int type;
    private String username;//	归属人
    private String barCodeSign;//	条码标志，0：纯条码；1：纯串号；2：条码+串号
    private String goodsInfo;//	商品信息
    /**
     * Shown as the row number text by InstoreScanAdapter; no format is checked here.
     */
    private String barCode;
    private String barCodeImg;//	串号图片
    /**
     * Kept as a String flag, not a boolean, so callers must compare text values; no mapping to
     * true or false happens here.
     */
    private String isScan;//是否以扫描
    //客户端记录
    private String registrationMark;//注册码
    private String registrationMarkUrl;//注册码图片
    private String beforeInstallImgUrl;//安装前图片
    private String afterInstallImgUrl;//安装后图片

    /**
     * No-argument constructor leaves id and type at 0 and every String at null.
     */
    public ScanRecord() {
    }

    /**
     * Same as the full constructor but without id, which stays at the int default 0 until setId is
     * called.
     */
    public ScanRecord(int type, String username, String barCodeSign, String goodsInfo, String barCode, String barCodeImg, String isScan, String registrationMark, String registrationMarkUrl, String beforeInstallImgUrl, String afterInstallImgUrl) {
        this.type = type;
        this.username = username;
        this.barCodeSign = barCodeSign;
        this.goodsInfo = goodsInfo;
        this.barCode = barCode;
        this.barCodeImg = barCodeImg;
        this.isScan = isScan;
        this.registrationMark = registrationMark;
        this.registrationMarkUrl = registrationMarkUrl;
        this.beforeInstallImgUrl = beforeInstallImgUrl;
        this.afterInstallImgUrl = afterInstallImgUrl;
    }

    /**
     * Assigns all twelve fields; argument order must match exactly because most parameters are
     * Strings and a swap would still compile.
     */
    public ScanRecord(int id, int type, String username, String barCodeSign, String goodsInfo, String barCode, String barCodeImg, String isScan, String registrationMark, String registrationMarkUrl, String beforeInstallImgUrl, String afterInstallImgUrl) {
        this.id = id;
        this.type = type;
        this.username = username;
        this.barCodeSign = barCodeSign;
        this.goodsInfo = goodsInfo;
        this.barCode = barCode;
        this.barCodeImg = barCodeImg;
        this.isScan = isScan;
        this.registrationMark = registrationMark;
        this.registrationMarkUrl = registrationMarkUrl;
        this.beforeInstallImgUrl = beforeInstallImgUrl;
        this.afterInstallImgUrl = afterInstallImgUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returned as stored; InstoreScanAdapter calls "2".equals on it, so a null sign renders as a
     * plain row without error.
     */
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

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getBarCodeImg() {
        return barCodeImg;
    }

    public void setBarCodeImg(String barCodeImg) {
        this.barCodeImg = barCodeImg;
    }

    public String getIsScan() {
        return isScan;
    }

    public void setIsScan(String isScan) {
        this.isScan = isScan;
    }

    public String getRegistrationMark() {
        return registrationMark;
    }

    public void setRegistrationMark(String registrationMark) {
        this.registrationMark = registrationMark;
    }

    public String getRegistrationMarkUrl() {
        return registrationMarkUrl;
    }

    public void setRegistrationMarkUrl(String registrationMarkUrl) {
        this.registrationMarkUrl = registrationMarkUrl;
    }

    public String getBeforeInstallImgUrl() {
        return beforeInstallImgUrl;
    }

    public void setBeforeInstallImgUrl(String beforeInstallImgUrl) {
        this.beforeInstallImgUrl = beforeInstallImgUrl;
    }

    public String getAfterInstallImgUrl() {
        return afterInstallImgUrl;
    }

    public void setAfterInstallImgUrl(String afterInstallImgUrl) {
        this.afterInstallImgUrl = afterInstallImgUrl;
    }
}
