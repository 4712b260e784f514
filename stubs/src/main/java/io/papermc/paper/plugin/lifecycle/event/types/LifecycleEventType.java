// Stand-in for Paper's API.
package io.papermc.paper.plugin.lifecycle.event.types;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;

public interface LifecycleEventType<O extends LifecycleEventOwner, E extends LifecycleEvent, C> {
    /**
     * The third type is Object here; Paper uses a prioritized configuration.
     */
    interface Prioritizable<O extends LifecycleEventOwner, E extends LifecycleEvent> extends LifecycleEventType<O, E, Object> {
    }
}
