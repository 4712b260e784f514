// Stand-in for Paper's API: only the members that CropPlant and the stand-in server use.
package io.papermc.paper.plugin.lifecycle.event.registrar;

public interface Registrar {
}
