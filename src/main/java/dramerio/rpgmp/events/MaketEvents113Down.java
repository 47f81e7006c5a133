/*
 * Cancels item pickups by any player who currently has a market open, using the ManagerMP
 * singleton read when the listener is constructed and the older PlayerPickupItemEvent.
 */
package dramerio.rpgmp.events;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;

import dramerio.rpgmp.managers.ManagerMP;

public class MaketEvents113Down implements Listener {

    private ManagerMP marketManager = ManagerMP.instance;

    @EventHandler
    public void onPickupItem(PlayerPickupItemEvent event) { //Cuando recoges un item en el suelo
        Player player = event.getPlayer();

        if (marketManager.containsPlayer(player)) {
            event.setCancelled(true);
        }
    }


}
