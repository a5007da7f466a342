/*
 * Carries the payload of the front end's login message, parsed from JSON into the nested DataBean
 * by Gson through ParseUtils, which matches fields to JSON keys by name. All five values are
 * strings, flags included; the test's login check expects token, shopScanImageSource and
 * isUpload4ShopOutStoreScanInput to end up in Constants.TOKEN_ID, SHOPSCANIMAGESOURCE and
 * ISUPLOAD4SHOPOUTSTORESCANINPUT.
 */
package com.solrinix.wanlinewretail;

/**
 * The JSON sent by the front end with the 登录返回 message.
 */
public class LoginInfoBean {

    /**
     * Null when the message has no "data" object, so readers must check it before use.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so Gson can build it without an outer instance.
     */
    public static class DataBean {

        private String hmosPath;//应用工作目录
        private String baseUrl;
        private String token;
        private String shopScanImageSource;//安装照片来源 0拍照/相册 1水印相机 2拍照/相册/水印相机
        private String isUpload4ShopOutStoreScanInput;//手输条码是否需要上传条码图片 1需要

        public String getHmosPath() {
            return hmosPath;
        }

        public void setHmosPath(String hmosPath) {
            this.hmosPath = hmosPath;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getShopScanImageSource() {
            return shopScanImageSource;
        }

        public void setShopScanImageSource(String shopScanImageSource) {
            this.shopScanImageSource = shopScanImageSource;
        }

        public String getIsUpload4ShopOutStoreScanInput() {
            return isUpload4ShopOutStoreScanInput;
        }

        public void setIsUpload4ShopOutStoreScanInput(String isUpload4ShopOutStoreScanInput) {
            this.isUpload4ShopOutStoreScanInput = isUpload4ShopOutStoreScanInput;
        }
    }
}
