/*
 * Replaces null values with "" in place, so the given map itself changes and nothing is returned.
 */
package com.calrevia.msd.tool;

import java.util.Map;

public class MapReplaceNullUtil {

    // 值为 null 的替换为 ""
    public static void replaceNullValue(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                // setValue does not change the map's structure, so it is allowed during this
                // iteration.
                entry.setValue("");
            }
        }
    }
}
