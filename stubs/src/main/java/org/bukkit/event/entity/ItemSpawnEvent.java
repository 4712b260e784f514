// Stand-in for Paper's API.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Event;

/**
 * Not cancellable here, unlike Paper's ItemSpawnEvent.
 */
public class ItemSpawnEvent extends Event {
    private final Item entity;

    public ItemSpawnEvent(Item entity) {
        this.entity = entity;
    }

    public Item getEntity() {
        return entity;
    }
}
