/*
 * Wraps a response map with no fields beyond the base class.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

public class GxSVS extends GxBase {

    public GxSVS(Map<String, String> result) {
        super(result);
    }

}
