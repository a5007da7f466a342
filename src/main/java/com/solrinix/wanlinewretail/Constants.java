/*
 * Holds shared settings for the app. The non-final statics start as empty strings and keep that
 * value until something assigns them. The final strings are relative endpoint paths that start
 * with a slash.
 */
package com.solrinix.wanlinewretail;

public class Constants {

    public static String BASE_URL="";

    public static String IMGPATH="";

    public static String SHOPSCANIMAGESOURCE="";

    public static String ISUPLOAD4SHOPOUTSTORESCANINPUT="";

    /**
     * 获取STS
     */
    public static final String GET_STS = "/jc/JcAliyun/getSts";
    /**
     * 根据图片上传获取标签
     */
    public static final String GET_CATTAG_BY_PIC = "/weChat/guaranteeSlip/upload";
    /**
     * 门店新条码扫描
     */
    public static final String INSTORE_CHECK = "/shop/InStore/scanBarCode";
    /**
     * 门店入库保存
     */
    public static final String INSTORE_SAVE = "/shop/InStore/save";
    /**
     * 门店出库条码检测
     */
    public static final String OUTSTORE_SCAN_CHECK = "/weChat/ShopOutStore/scanBarCode";
    /**
     * 门店出库提交
     */
    public static final String OUTSTORE_SAVE = "/weChat/ShopOutStore/save";

    /**
     * Unlike the constants above, this is not an endpoint path.
     */
    public static final String TAB_SCAN = "scan_record";


    public static  String TOKEN_ID = "";

}
