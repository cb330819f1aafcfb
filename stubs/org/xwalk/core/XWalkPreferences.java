// Stand-in for Crosswalk's XWalkPreferences: keeps the values set.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {

    private static final Map<String, Object> values = new HashMap<>();

    public static void setValue(String key, boolean value) {
        values.put(key, value);
    }
}
