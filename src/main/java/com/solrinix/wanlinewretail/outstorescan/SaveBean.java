package com.solrinix.wanlinewretail.outstorescan;

import com.solrinix.wanlinewretail.BaseBean;

/**
 * Answer of the out-store barcode check; data is the goods info text.
 */
public class SaveBean extends BaseBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
