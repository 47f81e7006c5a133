/*
 * Builds the physical parts of a player's shop and marks items for sale. A chest is placed either
 * with a facing (servers with block data) or plainly. createStand then spawns two invisible armor
 * stands above the block and seats the player on the lower one. It stores both stands on the
 * player's Seller, which must already be registered in ManagerMP under the player's UUID.
 * setPriceLore puts a price block in front of an item's lore.
 */
package dramerio.rpgmp;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import dramerio.rpgmp.managers.ManagerMP;
import dramerio.rpgmp.objects.Seller;
import dramerio.rpgmp.utiles.Configuration;
import dramerio.rpgmp.utiles.Mensajes;

/**
 * Crea el cofre, los soportes de la tienda y el lore de precio.
 */
public class Creators {

    public void createChest13(Location loc, Player p) {
        Block b = loc.getBlock();
        b.setType(Material.CHEST);
        // The chest's block data is a Directional copy; turning it the way the player faces takes
        // effect only once it is written back on the next line.
        Directional data = (Directional) b.getBlockData();
        data.setFacing(p.getFacing());
        b.setBlockData(data);
    }

    // Antes de 1.13 no hay BlockData: el cofre queda con su orientación por defecto.
    public void createChest12(Location loc, Player p) {
        loc.getBlock().setType(Material.CHEST);
    }

    // Montura donde se sienta el vendedor y nombre de la tienda encima.
    @SuppressWarnings("deprecation")
    public void createStand(Location loc, Player p) {
        // Centres the stands on the block: a chest at block (10, 64, -3) gives a base of (10.5,
        // 64, -2.5), and each stand's height comes from config.
        Location base = loc.getBlock().getLocation().add(0.5, 0, 0.5);
        ArmorStand ride = spawnStand(base.clone().add(0, Configuration.Holo_Ride_Height(), 0));
        ArmorStand tag = spawnStand(base.clone().add(0, Configuration.Holo_Name_Height(), 0));
        tag.setCustomName(Mensajes.ChatOnColor(Configuration.Default_Shop_Name().replace("%player%", p.getName())));
        tag.setCustomNameVisible(true);
        ride.setPassenger(p);

        Seller seller = ManagerMP.instance.getMarkets().get(p.getUniqueId());
        seller.setRide(ride);
        seller.setTag(tag);
    }

    private ArmorStand spawnStand(Location loc) {
        ArmorStand stand = (ArmorStand) loc.getWorld().spawnEntity(loc, EntityType.ARMOR_STAND);
        stand.setVisible(false);
        // Without gravity the stand stays at its configured height instead of falling onto the
        // block.
        stand.setGravity(false);
        return stand;
    }

    // Cuatro líneas delante del lore del item; la segunda lleva el precio (ManagerMP.getPrice).
    public ItemStack setPriceLore(ItemStack is, int price, Seller seller, int slot) {
        ItemMeta im = is.getItemMeta();
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.DARK_GRAY + "----------------");
        lore.add(ChatColor.GOLD + "Price: " + ChatColor.GREEN + price + "$");
        lore.add(ChatColor.GRAY + "Left click: one / Right click: all");
        lore.add(ChatColor.DARK_GRAY + "----------------");
        // The item's existing lore is kept below the price block, and the same stack is modified
        // and returned.
        if (im.getLore() != null) {
            lore.addAll(im.getLore());
        }
        im.setLore(lore);
        is.setItemMeta(im);
        return is;
    }
}
