/*
 * Splits the comma-separated "key_id_list" result field into a list of key ids. The list stays
 * null when the field is absent or judged empty.
 */
package cn.com.ixsanix.client.entity;

import cn.com.ixsanix.client.util.GxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GxKeyList extends GxBase {

    private List<String> keys;

    public GxKeyList(Map<String, String> result) {
        super(result);

        String keyIdList = result.get("key_id_list");
        if (!GxUtils.isEmpty(keyIdList)) {
            List<String> list = new ArrayList<String>();
            // Only the whole string is trimmed, so "a, b" yields "a" and " b"; split also drops
            // trailing empty entries.
            String[] ks = keyIdList.trim().split(",");
            for (int i = 0; i < ks.length; i++) {
                list.add(ks[i]);
            }
            this.keys = list;
        }
    }

    public List<String> getKeyList() {
        return keys;
    }

}
