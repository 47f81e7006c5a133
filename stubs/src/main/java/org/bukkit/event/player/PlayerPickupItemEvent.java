// Stand-in for Bukkit's PlayerPickupItemEvent (deprecated in 1.16).
package org.bukkit.event.player;

import org.bukkit.entity.*;
import org.bukkit.event.Cancellable;

@Deprecated
public class PlayerPickupItemEvent extends PlayerEvent implements Cancellable {
    private Item item;

    public PlayerPickupItemEvent(Player who, Item item) {
        super(who);
        this.item = item;
    }

    public Item getItem() { return item; }
}
