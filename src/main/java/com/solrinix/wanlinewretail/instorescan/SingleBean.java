/*
 * Wraps a BaseBean with one nested DataBean payload whose five values are all Strings, including
 * numbers and expireTime, so callers receive them unparsed; data stays null until setData is
 * called.
 */
package com.solrinix.wanlinewretail.instorescan;

import com.solrinix.wanlinewretail.BaseBean;

public class SingleBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing SingleBean; its registrationMark
     * and registrationMarkUrl share names and type with ScanRecord fields.
     */
    public static class DataBean {

        /**
         * result is a free-form String; no fixed set of values is checked here.
         */
        private String result;
        private String numbers;
        private String expireTime;
        private String registrationMark;
        private String registrationMarkUrl;

        public String getNumbers() {
            return numbers;
        }

        public void setNumbers(String numbers) {
            this.numbers = numbers;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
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

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
