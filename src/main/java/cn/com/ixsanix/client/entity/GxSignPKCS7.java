/*
 * Holds the signed_data entry of a response map as the PKCS7 signature, and passes the whole map
 * to the base class.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

public class GxSignPKCS7 extends GxBase {
    //P7签名内容
    private String signedData;

    public GxSignPKCS7(Map<String, String> result) {
        super(result);
        this.signedData = result.get("signed_data");
    }

    public String getSignedData() {
        return signedData;
    }
}
