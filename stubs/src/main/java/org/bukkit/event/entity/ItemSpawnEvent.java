// Stand-in for Paper's API: only the members that CropPlant and the stand-in server use.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Event;

public class ItemSpawnEvent extends Event {
    private final Item entity;

    public ItemSpawnEvent(Item entity) {
        this.entity = entity;
    }

    public Item getEntity() {
        return entity;
    }
}
