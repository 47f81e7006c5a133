// Stand-in for Bukkit's LivingEntity.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    private boolean ai = true;

    public LivingEntity(Location loc) { super(loc); }

    public void setAI(boolean b) { ai = b; }
}
