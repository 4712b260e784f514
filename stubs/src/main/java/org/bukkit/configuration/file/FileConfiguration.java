// Stand-in for Paper's API.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {
    /**
     * Keys are matched whole here, whereas Bukkit reads a dotted path through nested sections.
     */
    private final Map<String, Object> values;

    protected FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return values.get(path) instanceof Number value ? value.intValue() : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (values.get(path) instanceof List<?> value) {
            value.forEach(entry -> list.add(String.valueOf(entry)));
        }
        return list;
    }
}
