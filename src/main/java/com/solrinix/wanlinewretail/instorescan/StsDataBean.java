/*
 * Holds the eight String values of a signed object-storage upload: target URL, folder name,
 * policy, signature, signature version, credential, date and security token. Nothing is derived or
 * checked; each value is stored and returned as given, and unset fields are null.
 */
package com.solrinix.wanlinewretail.instorescan;

public class StsDataBean {

    private String ossUrl;
    /**
     * Accessors keep the lowercase x of the field name, as in getxOSSCredential, so property-name
     * based tools see xOSSCredential; renaming either side breaks the pairing.
     */
    private String xOSSCredential;
    private String xOSSDate;
    /**
     * securityToken, signature and policy are stored as given; no expiry or format is enforced by
     * this class.
     */
    private String securityToken;
    private String folderName;
    private String signature;
    private String xOSSsignatureVersion;
    private String policy;

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public String getxOSSCredential() {
        return xOSSCredential;
    }

    public void setxOSSCredential(String xOSSCredential) {
        this.xOSSCredential = xOSSCredential;
    }

    public String getxOSSDate() {
        return xOSSDate;
    }

    public void setxOSSDate(String xOSSDate) {
        this.xOSSDate = xOSSDate;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getxOSSsignatureVersion() {
        return xOSSsignatureVersion;
    }

    public void setxOSSsignatureVersion(String xOSSsignatureVersion) {
        this.xOSSsignatureVersion = xOSSsignatureVersion;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }
}
