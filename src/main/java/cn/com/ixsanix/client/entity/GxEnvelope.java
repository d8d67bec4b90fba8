/*
 * Holds the evp_data entry of a response map as the envelope message, passing the whole map to the
 * base class.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

public class GxEnvelope extends GxBase {

    private String envelopeMessage;

    public GxEnvelope(Map<String, String> result) {
        super(result);

        this.envelopeMessage = result.get("evp_data");
    }

    public String getEnvelopeMessage() {
        return envelopeMessage;
    }
}
