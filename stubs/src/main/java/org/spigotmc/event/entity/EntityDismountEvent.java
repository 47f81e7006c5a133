// Stand-in for Spigot's EntityDismountEvent.
package org.spigotmc.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.*;

/**
 * Extends Event here; Spigot's extends EntityEvent.
 */
public class EntityDismountEvent extends Event implements Cancellable {
    private Entity entity, dismounted;

    public EntityDismountEvent(Entity what, Entity dismounted) {
        entity = what;
        this.dismounted = dismounted;
    }

    public Entity getEntity() { return entity; }
    public Entity getDismounted() { return dismounted; }
}
