/*
 * Holds a Base64 timestamp token, a Base64 certificate and the time the token names, all read from
 * one response map.
 */
package cn.com.ixsanix.client.entity;

import java.util.Date;
import java.util.Map;

public class GxTSA extends GxBase {

    private String timestampBase64;
    private Date timestamp;
    private String certBase64String;

    public GxTSA(Map<String, String> result) {
        super(result);
        this.timestampBase64 = result.get("timestamp");
        this.certBase64String = result.get("b64_cert");
        String datetime = result.get("datetime");

        if (datetime != null && !datetime.equals("")) {
            try {
                // datetime is read as milliseconds since the epoch, so a value like 1.5E12 is
                // accepted and truncated by longValue; unparsable text is printed and ignored, and
                // timestamp stays null.
                Double d = Double.parseDouble(datetime);
                if (!d.isNaN()) {
                    this.timestamp = new Date(d.longValue());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public String getTimestampBase64() {
        return timestampBase64;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getCertBase64String() {
        return certBase64String;
    }
}
