package dramerio.rpgmp.events;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;

import dramerio.rpgmp.managers.ManagerMP;

/**
 * Stops players with an open market from picking up items, using EntityPickupItemEvent (1.13+).
 */
public class MaketEvents113Up implements Listener {

    private ManagerMP marketManager = ManagerMP.instance;

    @EventHandler
    public void onPickupItem(EntityPickupItemEvent event) { //Cuando recoges un item en el suelo
        if (event.getEntity() instanceof Player && marketManager.containsPlayer((Player) event.getEntity())) {
            event.setCancelled(true);
        }
    }
}
