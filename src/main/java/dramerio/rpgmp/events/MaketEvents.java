/*
 * Connects server events to the market state held by the ManagerMP and ManagerADM singletons. An
 * open market is closed when its owner dismounts or quits (unless it is kept as an offline
 * market), dies, or teleports for certain causes. While a market is open, dropping items is
 * blocked, and protected chests can be neither opened nor broken. Clicks in the two configuration
 * menus and in market inventories are sent to the managers and then cancelled. On join, an offline
 * market is settled: its villager is removed, the AFK file entry is cleaned, the earnings are paid
 * and the market is closed.
 */
package dramerio.rpgmp.events;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.spigotmc.event.entity.EntityDismountEvent;

import dramerio.rpgmp.RPGMarketplace;
import dramerio.rpgmp.managers.ManagerADM;
import dramerio.rpgmp.managers.ManagerMP;
import dramerio.rpgmp.objects.Seller;
import dramerio.rpgmp.utiles.Config;
import dramerio.rpgmp.utiles.Configuration;
import dramerio.rpgmp.utiles.Mensajes;

public class MaketEvents implements Listener {

	/**
	 * Both singletons are read when the listener is constructed, so it must be created after
	 * ManagerMP.instance and ManagerADM.instance are set, or these fields stay null.
	 */
	private ManagerMP marketManager = ManagerMP.instance;
	private ManagerADM managerADM = ManagerADM.instance;

    @EventHandler
    public void onDismount(EntityDismountEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            if (marketManager.containsPlayer(player)) {
                // A market that has become an offline market stays open after the owner leaves;
                // only ordinary markets are closed here.
                if (!marketManager.containsOfllinePlayer(player.getUniqueId())) {
                    marketManager.closeMarket(player);
                }
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        if (marketManager.containsPlayer(player)) {
            if (!marketManager.containsOfllinePlayer(player.getUniqueId())) {
                marketManager.closeMarket(player);
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // When Mensajes.isNewerVersion(111) is false, the method returns here, so neither the
        // offline settlement nor the data restore below runs.
        if (!Mensajes.isNewerVersion(111)) {
            return;
        }
        Player player = event.getPlayer();

        if (marketManager.containsOfllinePlayer(player.getUniqueId())) {

            // The offline map is keyed by villager UUID with the owner's UUID as the value (see
            // onClickVillager), so this looks up the key that maps to this player.
            UUID villagerUUID = marketManager.getKeyFromOffline(player.getUniqueId());

            Entity ride = marketManager.getMarkets().get(player.getUniqueId()).getRide();
            Entity tag = marketManager.getMarkets().get(player.getUniqueId()).getTag();

            // Bukkit.getEntity returns null when no loaded entity has that UUID; the villager and
            // its offline-map entry are then left in place.
            Entity villager = Bukkit.getEntity(villagerUUID);
            if (villager != null){
                marketManager.getOfflineMarkets().remove(villager.getUniqueId());
                villager.remove();
            }

            String worldName = player.getWorld().getName();
            int positionX = player.getLocation().getChunk().getX();
            int positionZ = player.getLocation().getChunk().getZ();
            // Keyed by the chunk the player rejoins in, as afkPlayer writes it, e.g. world "world",
            // chunk 3,2 gives "Afk.world.3--2".
            String path = "Afk." + worldName + "." + positionX + "--" + positionZ;

            Config afkFile = RPGMarketplace.instance.getAfkItems();

            List<String> listAfkString = new ArrayList<>();


            if (afkFile.contains(path)) {
                for (String item : afkFile.getStringList(path)) {
                    listAfkString.add(item);
                }

                // The three ids are removed only when the villager's id is listed under this chunk
                // path. If the path does not exist, an empty list is still written back at this
                // path.
                if (listAfkString.contains(villagerUUID.toString())) {
                    listAfkString.remove(villagerUUID.toString());
                    listAfkString.remove(tag.getUniqueId().toString());
                    listAfkString.remove(ride.getUniqueId().toString());
                }

            }
            afkFile.set(path,listAfkString);
            afkFile.save();


            // The ride, tag and earnings are all read from the market before closeMarket runs,
            // because the market entry is needed for each of them.
            Double priceEarned = marketManager.getMarkets().get(player.getUniqueId()).getMoneyAFK();

            player.sendMessage(Configuration.Msg_Rejoin_Market().replace("%price%", Double.toString(priceEarned)));


            RPGMarketplace.instance.getEconomy().depositPlayer(player, priceEarned);

            marketManager.closeMarket(player);
        }


        // This is independent of the offline branch: any player with a saved "Data.<uuid>" entry
        // has their market data restored on join.
        if (RPGMarketplace.instance.getAfkItems().contains("Data." + player.getUniqueId())) {
            marketManager.restoreMarketData(player);
        }
    }

	@SuppressWarnings("deprecation")
	@EventHandler
	public void clickearInventarioItems(InventoryClickEvent event) {
		// The cast assumes the clicker is always a Player.
		Player player = (Player) event.getWhoClicked();
		int slot = event.getSlot();

		//COFNIGURACION DEL MARKET
		if (Mensajes.NoChatOnColor(event.getView().getTitle()).equals(Mensajes.NoChatOnColor(Configuration.Default_Inv_Items_Name()))) {

			// Empty or AIR slots count as no item, so clicking an empty slot in the items menu
			// only cancels the event.
			ItemStack clickedItem = event.getCurrentItem() != null && event.getCurrentItem().getType() != Material.AIR ? event.getCurrentItem() : null;
			if (clickedItem != null && hasClickedTop(event)) {
				Inventory inventory = event.getInventory();
				// The slot is cleared in a copy of the storage contents, which is written back.
				// The same slot index is then used to remove the entry from the config, so
				// inventory and config slots must line up.
				ItemStack[] items = inventory.getStorageContents();
				items[slot] = null;
				inventory.setStorageContents(items);
				managerADM.removeItemListFromConfig(player, slot);
			}
			// The click is cancelled in every case, so items in this menu cannot be picked up or
			// moved.
			event.setCancelled(true);
		}

		//CONFIGURACION DEL MODO
		if (Mensajes.NoChatOnColor(event.getView().getTitle()).equals(Mensajes.NoChatOnColor(Configuration.Default_Inv_Mode_Name()))) {
			if (hasClickedTop(event)) {
				// The clicked top slot index is passed as the mode choice.
				managerADM.changeMarketMode(slot, player);
			}
			event.setCancelled(true);
		}
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void clickearInventario2(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		int slot = event.getSlot();

		if (!marketManager.isMarket(player))
			return;

		ItemStack clickedItem = event.getCurrentItem() != null && event.getCurrentItem().getType() != Material.AIR ? event.getCurrentItem() : null;
		//Sellador
		Player holder = (Player) event.getInventory().getHolder();
		if (holder.getName().equalsIgnoreCase(player.getName())) {
			if (clickedItem != null && hasClickedTop(event)) {
				// The price lore is stripped first; the stripped stack is what gets removed from
				// the market and given back to the owner.
				ItemStack newItem = marketManager.removePriceLore(clickedItem);
				event.getInventory().remove(newItem);
				marketManager.darItem(player, newItem);
				player.sendMessage(Configuration.Msg_Item_Back());
			}
			event.setCancelled(true);
		} else { //Comprador
			if (clickedItem != null && clickedItem.getType() != Material.AIR && hasClickedTop(event)) {
				// A left click calls buyItemByAmount with true and a right click with false. Other
				// click types buy nothing but are still cancelled below.
				switch (event.getClick()) {
					case LEFT:
						marketManager.buyItemByAmount(clickedItem, player, true, slot, holder);
						break;
					case RIGHT:
						marketManager.buyItemByAmount(clickedItem, player, false, slot, holder);
						break;
					default:
						break;
		
				}
			}
			event.setCancelled(true);
		}

	}

	/**
	 * Raw slots number the top inventory first, so the raw slot equals the slot only there. For
	 * example, with a 27-slot top, raw slots 0–26 are top slots with the same index, while clicks
	 * in the player's own inventory have raw slots from 27 upward and a smaller slot index.
	 */
	public static boolean hasClickedTop(InventoryClickEvent event) {
		if (event.getRawSlot() == event.getSlot())
			return true;
		return false;
	}

	@EventHandler
	public void closeInv(InventoryCloseEvent event) {
		if (!(event.getPlayer() instanceof Player))
			return;

		Player player = (Player) event.getPlayer();
		// The holder is only cast when isMarket holds, so the owner stays null for other
		// inventories.
		Player owner = marketManager.isMarket(player) ? (Player) event.getInventory().getHolder() : null;

		// Only a different player closing the inventory triggers the message; the owner closing
		// their own market does not.
		if (marketManager.isMarket(player) && owner != null && !owner.getName().equals(player.getName())) {
			owner.sendMessage(Configuration.Msg_Player_Left().replaceAll("%player%", player.getName()));
		}
	}

	@EventHandler
	public void clickPlayer(PlayerInteractAtEntityEvent event) {
		if (!(event.getRightClicked() instanceof Player))
			return;
		
		Player creature = (Player) event.getRightClicked();

		//Si el jugador clickeado no tiene un mercado abierto:
		if (!marketManager.containsPlayer(creature))return;
		
		 Player jugador = event.getPlayer();

		 // A player who runs a market of their own cannot open someone else's this way.
		 if (marketManager.containsPlayer(jugador))
		 	return;
	
		 // Checking the viewers keeps a repeated right-click from re-opening the inventory or
		 // sending the owner another entry message.
		 if (!marketManager.getMarkets().get(creature.getUniqueId()).getInv().getViewers().contains(jugador)) { //Si el jugador no está viendo ya el mercado
			 creature.sendMessage(Configuration.Msg_Player_Enter().replace("%player%", jugador.getName()));
			 jugador.openInventory(marketManager.getMarkets().get(creature.getUniqueId()).getInv());
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void playerInteractChest(PlayerInteractEvent event) {
		// getClickedBlock is non-null for RIGHT_CLICK_BLOCK, so reading its type here is guarded
		// by the action check.
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock().getType() == Material.CHEST) { //Si han clickeado un cofre
			Block chest = event.getClickedBlock();
			//Hacer que el cofre no pueda abrirse
			if (marketManager.isChestLocation(chest)) {
				event.setCancelled(true);
			}
		}

	}

	@EventHandler
	public void chestBreak(BlockBreakEvent event) { //Cuando rompen un cofre

		Block chest = event.getBlock();

		if (chest.getType() == Material.CHEST) {
			if (marketManager.isChestLocation(chest)) {
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onPlayerDeath(EntityDeathEvent event) {
		if (!(event.getEntity() instanceof Player)) {return;}
		Player player = (Player) event.getEntity();

		if (marketManager.containsPlayer(player)) {
			marketManager.closeMarket(player);
			player.sendMessage(Configuration.Msg_Player_Dead());
		}
	}
	
	@EventHandler
	public void onPlayerTp(PlayerTeleportEvent event) {
		Player player = event.getPlayer();
		TeleportCause cause = event.getCause();
		// CHORUS_FRUIT is listed only when isNewerVersion(18) holds; otherwise the entry is null,
		// which no cause equals. Causes not in this list leave the market open.
		List<PlayerTeleportEvent.TeleportCause> validTeleportCause = Arrays.asList(
					TeleportCause.PLUGIN,
					TeleportCause.COMMAND,
					TeleportCause.ENDER_PEARL,
					Mensajes.isNewerVersion(18) ? TeleportCause.CHORUS_FRUIT : null);
		String message = Configuration.Msg_Player_Tp();
		boolean isMarket = marketManager.containsPlayer(player);

		if (validTeleportCause.contains(cause)) {
			if (isMarket) {
				marketManager.closeMarket(player);
				player.sendMessage(message);
			}
		}
	}

	/**
	 * Drops are cancelled for as long as the player has a market open, so market items cannot
	 * leave through the ground.
	 */
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent event) {
		Player player = event.getPlayer();
		if (marketManager.containsPlayer(player))
			event.setCancelled(true);
	}


	@EventHandler
	public void onClickVillager(PlayerInteractAtEntityEvent event) {
		Player player = event.getPlayer();
		Entity villager = event.getRightClicked();

		if (!(event.getRightClicked() instanceof Villager)) {return;}

		// The villager's UUID maps to the owner's UUID, which is then used to look up that owner's
		// market inventory and open it for the clicking player.
		if (marketManager.getOfflineMarkets().containsKey(villager.getUniqueId())) {
			event.setCancelled(true);
			player.openInventory(marketManager.getMarkets().get(marketManager.getOfflineMarkets().get(villager.getUniqueId())).getInv());
		}
	}
	
	public Entity setCreatureTypeByName(String entityName)  {
		  
		    EntityType type = EntityType.valueOf(entityName);
		    Entity entity = null;
		    if (type != null)
		      entity = Entity.class.cast(type);
		    return entity;
		  } 
	
}
