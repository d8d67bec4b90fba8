/*
 * Holds the signed_data and b64_cert entries of a response map, each null if its key is absent,
 * and passes the whole map to the base class.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

public class GxSignData extends GxBase {
    private String signedData;
    private String certBase64String;

    public GxSignData(Map<String, String> result) {
        super(result);

        this.signedData = result.get("signed_data");
        this.certBase64String = result.get("b64_cert");
    }

    public String getSignedData() {
        return signedData;
    }

    public String getCertBase64String() {
        return certBase64String;
    }
}
