/*
 * Base for response entities that wrap a flat string map of service results and read shared fields
 * from it. A missing text field reads as "" and a missing numeric code reads as -1, while a
 * present code must parse as a long.
 */
package cn.com.ixsanix.client.entity;

import java.util.Map;

public abstract class GxBase {

    protected Map<String, String> result;

    public GxBase() {

    }

    public GxBase(Map<String, String> result) {

        this.result = result;
    }

    public String getMachineId() {

        String machineId = result.get("machine_id");

        return machineId == null ? "" : machineId;
    }

    public long getStatusCode() {

        String code = result.get("statusCode");

        return code == null ? -1 : Long.parseLong(code);
    }

    public long getRespCode() {

        String code = result.get("ret_code");

        return code == null ? -1 : Long.parseLong(code);
    }

    public String getRespCodeMessage() {

        String msg = result.get("ret_detail");

        return msg == null ? "" : msg;
    }

    public Map<String, String> getResult() {
        return result;
    }
}
