/*
 * Runs player shops, each a Seller keyed by its owner's UUID that holds a chest block, a name tag
 * stand, a ride entity and a 36-slot inventory of items whose price is written into their lore.
 * Buyers pay the owner through the Vault Economy, or credit the Seller's AFK money when the owner
 * appears in marketsOfline, which maps a frozen villager's UUID to the kicked owner's UUID. On
 * shutdown closeAfkServerMarkets writes AFK money and items under Data in the afk config for
 * restoreMarketData to hand back, while checkAFKS removes entities listed under Afk by chunk.
 * Mensajes.isNewerVersion chooses between alternative server API calls.
 */
package dramerio.rpgmp.managers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.TranslatableComponent;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

import dramerio.rpgmp.Creators;
import dramerio.rpgmp.RPGMarketplace;
import dramerio.rpgmp.objects.Seller;
import dramerio.rpgmp.utiles.Config;
import dramerio.rpgmp.utiles.Configuration;
import dramerio.rpgmp.utiles.Mensajes;

/**
 * The constructor stores itself in the static instance field, and closeMarket reads the tag and
 * ride through instance.getMarkets(), so that method acts on the most recently constructed
 * ManagerMP.
 */
public class ManagerMP {

    public static ManagerMP instance;

    /**
     * Builds the chest, the name stand and the priced copy of a listed item; a new one is made in
     * each constructor call.
     */
    Creators c;

    /**
     * Being static, this is read once when the class is initialized, so ManagerWR.instance must
     * already be set by then or wr stays null for the life of the class.
     */
    static ManagerWR wr = ManagerWR.instance;

    /**
     * Read when each ManagerMP is constructed, so a ManagerADM must exist before new ManagerMP()
     * is called or adm stays null.
     */
    ManagerADM adm = ManagerADM.instance;

    // Jugador,vendedor
    HashMap<UUID,Seller> markets = new HashMap<>();

    // Afk(UUID), Jugador(UUID)
    HashMap<UUID,UUID> marketsOfline = new HashMap<>();

    public ManagerMP(){
        instance = this;
        c = new Creators();
    }

    /**
     * Checks run in order: the admin switch, no existing market, a location accepted by wr, then
     * an air block at the player's feet while they stand on ground; the first failing check sends
     * its message and nothing is created or registered.
     */
    public void createMarket(Player p){

        // El administrador debe tener habilitada la creación de tiendas
        if (!adm.isAllowCreateMarket()){
            p.sendMessage(Mensajes.ChatOnColor("&4 Markets are currently not available, contact an administrator."));
            return;
        }
        if (!containsPlayer(p)){
            if (wr.checkDistinctLoc(p)){

                Location loc = p.getLocation();
                boolean onGround = p.isOnGround();

                // confirmamos si el bloque seleccionado es correcto para crear su tienda
                if (!(loc.getBlock().getType() == Material.AIR && onGround)){
                    p.sendMessage(Configuration.Msg_Invalid_Loc());
                    return;
                }

                // Creación del nombre de tienda (Inventario)
                int size = Mensajes.isNewerVersion(112) ? 36 : 32;
                // The title gets %player% replaced and colors applied, then is cut to 36
                // characters when isNewerVersion(112) is true and to 32 otherwise; a 40-character
                // title keeps only its first 36 or 32 characters.
                String n = Mensajes.ChatOnColor(Configuration.Default_Inv_Name().replaceAll("%player%", p.getName()));

                if (n.length() >= size)
                    n = n.substring(0, size);

                // The Seller is registered before the chest and stand are built, and its inventory
                // is only attached further down with setInv.
                markets.put(p.getUniqueId(), new Seller(loc.getBlock()));

                // Creación del cofre
                if (Mensajes.isNewerVersion(113)){
                    c.createChest13(loc, p);
                }else{
                    c.createChest12(loc, p);
                }

                //Creación del de nombre de tienda.
                c.createStand(loc, p);

                // The inventory always has 36 slots; the size chosen above limits only the title
                // length.
                Inventory inv = Bukkit.createInventory(p, 36,n);
                markets.get(p.getUniqueId()).setInv(inv);
                p.sendMessage(Configuration.Msg_Market_Created());

            }else {
                p.sendMessage(Configuration.Msg_Loc_Not_Allow());
            }
        }else {
            p.sendMessage(Mensajes.ChatOnColor(Configuration.Msg_Market_Own()));
        }
    }

    // Cierra todas las tiendas de los jugadores conectados.
    public void closeServerMakets(){
        if (markets.isEmpty())
            return;

        // Loops over a copied key array because closeMarket removes entries from markets while the
        // loop runs. Owners who are not online, AFK owners included, are skipped, so their shops
        // remain for closeAfkServerMarkets.
        for (Object o : markets.keySet().toArray()){
            Player p = Bukkit.getPlayer((UUID) o);
            if (p == null)
                continue;
            closeMarket(p);
        }
    }

    // Cierra todas las tiendas afk y guarda su información.
    public void closeAfkServerMarkets(){
        // Depends on marketsOfline still holding the villager-to-owner pairs: each villager is
        // found through getKeyFromOffline, which reads that map, and the map is cleared only at
        // the very end.
        if (marketsOfline.isEmpty())
            return;

        Config s = RPGMarketplace.instance.getAfkItems();
        List<String> keysList = new ArrayList<>();

        for (UUID aUUID : marketsOfline.keySet()){
            keysList.add(String.valueOf(aUUID));
        }
        for (UUID aUUID : marketsOfline.values()){
            // Each owner in marketsOfline also has a key in markets, because afkPlayer only adds
            // owners that passed containsPlayer.
            Seller seller = markets.get(aUUID);

            // Eliminamos el cofre de la tienda
            seller.getBlock().setType(Material.AIR);

            // Guardamos información de la tienda
            s.set("Data." + aUUID + ".money", seller.getMoneyAFK());
            // Money and every slot of the shop, empty ones included, are stored under Data.<owner
            // UUID>; items keep their price lore here and lose it only when restoreMarketData
            // gives them back.
            s.set("Data." + aUUID + ".idata", new ArrayList<>(Arrays.asList(seller.getInv().getContents())));

            // Eliminamos al vendedor (Villager)
            Entity v = Bukkit.getEntity(getKeyFromOffline(aUUID));
            // A null from Bukkit.getEntity means the entity is already gone, so removal is simply
            // skipped for it.
            if (v != null)
                v.remove();

            // Eliminamos la montura
            Entity ride = Bukkit.getEntity(seller.getRide().getUniqueId());
            if (ride != null)
                ride.remove();

            // Eliminamos el nombre de la tienda
            Entity name = Bukkit.getEntity(seller.getTag().getUniqueId());
            if (name != null)
                name.remove();

            keysList.add(String.valueOf(seller.getRide().getUniqueId()));
            keysList.add(String.valueOf(seller.getTag().getUniqueId()));
        }
        // Lo ganado y los items se devuelven al volver (restoreMarketData), no al cerrar la tienda.
        markets.keySet().removeAll(marketsOfline.values());
        // Owners are dropped from markets before the offline map is cleared, since removeAll reads
        // its values; the config is then saved once for all shops.
        marketsOfline.clear();
        s.save();
    }

    /**
     * Reads the lists that afkPlayer writes under Afk.<world>.<chunkX>--<chunkZ>, loads the world
     * and chunk so the stored entities can be found by UUID, removes them, then deletes the whole
     * Afk section.
     */
    public void checkAFKS(){
        Config afk = RPGMarketplace.instance.getAfkItems();

        // Si existe la info de entidades afk, eliminarlas
        if (afk.contains("Afk")){
            for (String worldN : afk.getConfigurationSection("Afk").getKeys(false)){
                for (String ranges : afk.getConfigurationSection("Afk." + worldN).getKeys(false)){
                    // Negative coordinates survive the split because the first "--" is matched
                    // from the left: "3---2" gives "3" and "-2", and "-3--5" gives "-3" and "5".
                    String[] range = ranges.split("--");
                    // createWorld with a WorldCreator loads the named world, or creates it if it
                    // does not exist, and returns the loaded world if it already is.
                    World world = Bukkit.getServer().createWorld(new WorldCreator(worldN));
                    if (world == null || range[0] == null || range[1] == null)
                        continue;

                    // Cargar el chunk si no está cargado.
                    Chunk chunk = world.getChunkAt(Integer.valueOf(range[0]),Integer.valueOf(range[1]));
                    if (!chunk.isLoaded() && Bukkit.getWorlds().contains(world))
                        new Location(Bukkit.getWorld(worldN),Integer.valueOf(range[0]),50,Integer.valueOf(range[1])).getChunk().load();

                    List<String> entities = afk.getStringList("Afk." + worldN + "." + ranges);
                    // An empty list returns from the whole method instead of moving to the next
                    // key, so in that case the Afk section is neither cleared nor saved.
                    if (entities.isEmpty())
                        return;

                    for (String uuid : entities){
                        // UUID.fromString throws IllegalArgumentException on a malformed entry,
                        // which also ends the method before the cleanup below.
                        Entity entity = Bukkit.getServer().getEntity(UUID.fromString(uuid));
                        if (entity != null)
                            entity.remove();
                    }
                }
            }
        }
        // Limpiar el yml
        afk.set("Afk", null);
        // Setting Afk to null deletes the section, so the lists are dropped even for entities that
        // were not found.
        afk.save();
    }

    /**
     * Run for a returning owner: deposits the stored money, gives back each stored item without
     * its price lore, then deletes Data.<uuid> and saves, so the same data is not paid out again
     * on a later call.
     */
    public void restoreMarketData(Player p) {

        //Retorna el balance del vendedor y sus items.
        Config s = RPGMarketplace.instance.getAfkItems();
        Economy eco = RPGMarketplace.instance.getEconomy();
        Double money = s.getDouble("Data." + p.getUniqueId() + ".money");
        eco.depositPlayer(p,money);
        // The cast expects the ArrayList of ItemStack that closeAfkServerMarkets writes; a null
        // result skips the item loop while the money is still deposited.
        ArrayList<ItemStack> islist = (ArrayList<ItemStack>) s.getList("Data." + p.getUniqueId() + ".idata");

        if (islist != null) {
            for (int j = 0; j < islist.size(); j++) {

                ItemStack is = islist.get(j);

                // Null entries are the empty shop slots saved along with the items.
                if (is != null) {
                    darItem(p, removePriceLore(is));
                }


            }
        }
        s.set("Data." + p.getUniqueId(), null);
        s.save();

        // %price% shows the value as Double.toString formats it, for example 150.0.
        p.sendMessage(Configuration.Msg_Restored_Market().replaceAll("%price%", Double.toString(money)));
    }

    // Da el item al jugador; lo que no cabe cae a sus pies y no se pierde.
    public void darItem(Player p, ItemStack is) {
        // addItem returns only the parts it could not place, so with a full inventory the whole
        // stack ends up as a dropped item.
        p.getInventory().addItem(is).values().forEach(left -> p.getWorld().dropItem(p.getLocation(), left));
    }

    /**
     * Requires an entry in markets for the player, as every step dereferences it. Viewers are
     * closed out first, then the chest block, tag and ride are removed, then the stock goes back
     * to the owner, and the entry is removed last.
     */
    public void closeMarket(Player p) {
        // Viewer UUIDs are copied into a separate list before any inventory is closed, so closing
        // does not change the list being looped over.
        List<UUID> players = new ArrayList<>();
        for (HumanEntity hp : markets.get(p.getUniqueId()).getInv().getViewers()){
            players.add(hp.getUniqueId());
        }
        for (UUID uuid : players){
            Player player = Bukkit.getPlayer(uuid);
            if (player.getOpenInventory() != null){
                player.closeInventory();
                player.getOpenInventory().close();
                player.sendMessage(Configuration.Msg_Shop_Closed());
            }
        }

        markets.get(p.getUniqueId()).getBlock().setType(Material.AIR);

        // When isNewerVersion(111) is true the tag and ride are looked up by UUID and removed only
        // if still present; otherwise remove is called on the stored entity objects directly.
        if (Mensajes.isNewerVersion(111)){
            Entity name = Bukkit.getEntity(instance.getMarkets().get(p.getUniqueId()).getTag().getUniqueId());
            if (name != null)
                name.remove();
            Entity ride = Bukkit.getEntity(instance.getMarkets().get(p.getUniqueId()).getRide().getUniqueId());
            if (ride != null)
                ride.remove();
        }else{
            instance.getMarkets().get(p.getUniqueId()).getTag().remove();
            instance.getMarkets().get(p.getUniqueId()).getRide().remove();
        }

        if (markets.get(p.getUniqueId()) != null) {
            // removePriceLore edits each stack in place, so the owner receives the items without
            // their first four lore lines; anything that does not fit is dropped by darItem.
            for (ItemStack i : markets.get(p.getUniqueId()).getInv().getContents()){
                if (i != null){
                    removePriceLore(i);
                    darItem(p, i);
                }
            }
        }
        markets.remove(p.getUniqueId());
        p.sendMessage(Configuration.Msg_Market_Closed());
    }

    /**
     * t is the shop owner and p the one issuing the close; a null or shop-less target does
     * nothing, and p is told before closeMarket runs.
     */
    public void forceCloseMarket(Player t, Player p){
        if (t == null)
            return;
        if (markets.containsKey(t.getUniqueId())){
            p.sendMessage("Market closed for " + t.getName());
            closeMarket(t);
        }
    }

    /**
     * Requires the player to own a market, since the lookup result is used directly.
     */
    public void openInv(Player p){
        p.openInventory(markets.get(p.getUniqueId()).getInv());
    }

    public void setName(Player p, String msg){
        if (containsPlayer(p)){
            // msg is the command text; replaceFirst drops the leading "name ", so "name &aMy Shop"
            // becomes a colored "My Shop" on the tag stand.
            markets.get(p.getUniqueId()).getTag().setCustomName(Mensajes.ChatOnColor(msg.replaceFirst("name ", "")));
        }else{
            p.sendMessage(Configuration.Msg_Market_Needed());
        }
    }

    /**
     * Requires the player to own a market, since the Seller is dereferenced without a check.
     */
    public int getInvSize(Player p){
        return getMarkets().get(p.getUniqueId()).getInv().getSize();
    }

    /**
     * Reads the held item with getItemInHand, while setPrice19Up reads getItemInMainHand;
     * otherwise both require an item that is not air and a free market slot, then call
     * checkModeToPutItem with msg false so its messages are sent.
     */
    public void setPrice(Player p, String price){
        if (containsPlayer(p)){
            ItemStack is = p.getItemInHand();
            if (p.getItemOnCursor() == null || is.getType() == Material.AIR){
                p.sendMessage(Configuration.Msg_Invalid_Item());
                return;
            }

            Inventory inv = markets.get(p.getUniqueId()).getInv();

            // firstEmpty returns -1 when every slot holds an item.
            if(inv.firstEmpty() == -1){
                p.sendMessage(Configuration.Msg_Invalid_Space());
                return;
            }

            checkModeToPutItem(adm.getMarketMode(), p, is, price, false);
        }
        else p.sendMessage(Configuration.Msg_Market_Needed());

    }

    public void setPrice19Up(Player p, String price){
        if (containsPlayer(p)){
            ItemStack is = p.getInventory().getItemInMainHand();
            if (p.getItemOnCursor() == null || is.getType() == Material.AIR){
                p.sendMessage(Configuration.Msg_Invalid_Item());
                return;
            }
            Inventory inv = markets.get(p.getUniqueId()).getInv();
            if(inv.firstEmpty() == -1){
                p.sendMessage(Configuration.Msg_Invalid_Space());
                return;
            }

            checkModeToPutItem(adm.getMarketMode(), p, is, price, false);
        }
        else p.sendMessage(Configuration.Msg_Market_Needed());
    }

    /**
     * Mode 0 accepts any item, mode 1 only items adm.containsItem reports, mode 2 only items it
     * does not report, and any other mode lists nothing. msg true silences the price messages for
     * bulk listing, but the not-allowed message is sent either way. Returns whether the item was
     * listed.
     */
    public boolean checkModeToPutItem(int mode, Player p, ItemStack is, String price, boolean msg){
        boolean ejecuted = false;
        // The price is checked before the mode, so a negative price returns false without
        // consulting adm.
        if (isNegativePrice(price)){
            if (!msg) p.sendMessage(Mensajes.ChatOnColor("&4 The price can not be negative."));
            return ejecuted;
        }
        switch (mode){
            case 0:
                adjacentPutItem(p, is, price, msg);
                ejecuted = true;
                break;
            case 1:
                if (adm.containsItem(is)){
                    adjacentPutItem(p, is, price, msg);
                    ejecuted = true;
                }else{
                    // With price 0 and amount 0, any %price% or %amount% in this message is filled
                    // with 0.
                    sendMessageItemBuy(p, null, 0, 0, is, Configuration.Msg_Not_Allowed_Item());
                }
                break;
            case 2:
                if (!adm.containsItem(is)){
                    adjacentPutItem(p, is, price, msg);
                    ejecuted = true;
                }else{
                    sendMessageItemBuy(p, null, 0, 0, is, Configuration.Msg_Not_Allowed_Item());
                }
                break;
            default: break;
        }
        return ejecuted;
    }

    private boolean isNegativePrice(String price){
        // Integer.parseInt throws NumberFormatException for text that is not a whole number, such
        // as "2.5", and nothing in this file catches it; "0" counts as not negative.
        return Integer.parseInt(price) < 0;
    }

    /**
     * Adds the priced copy that Creators.setPriceLore builds from the Seller and the slot
     * firstEmpty reports, then takes the stack from the player; Inventory.remove takes out every
     * stack matching is in type and amount.
     */
    private void adjacentPutItem(final Player p, ItemStack is, String price, boolean msg){
        Inventory inv = markets.get(p.getUniqueId()).getInv();
        inv.addItem(c.setPriceLore(is, Integer.valueOf(price), markets.get(p.getUniqueId()), inv.firstEmpty()));
        p.getInventory().remove(is);
        if (!msg) p.sendMessage(Configuration.Msg_Price_Set());
    }

    /**
     * Lists each non-air stack from the player's slots at one price and stops trying once the
     * market is full. Example: 5 stacks and 3 free slots give amount 3, and the last two stacks
     * stay with the player.
     */
    public void setPriceAll(Player p, String price){
        if (containsPlayer(p)){
            if (isNegativePrice(price)){
                p.sendMessage(Mensajes.ChatOnColor("&4 The price can not be negative."));
                return;
            }
            PlayerInventory pi = p.getInventory();
            Inventory inv = markets.get(p.getUniqueId()).getInv();
            int amount = 0;
            // Slots 0 to 35 are the hotbar and main storage; armor and offhand slots lie above
            // that range.
            ItemStack[] items = IntStream.range(0, 36).boxed().map(pi::getItem).filter(i -> i != null && i.getType() != Material.AIR).toArray(ItemStack[]::new);
            for (ItemStack is : items) {
                // msg true keeps checkModeToPutItem from sending one message per stack; a single
                // summary follows.
                if (inv.firstEmpty() != -1 && checkModeToPutItem(adm.getMarketMode(), p, is, price, true)) amount++;
            }
            // With nothing listed, a full market is reported first, then an empty player
            // inventory; if stacks existed but the mode rejected them all, the summary below
            // reports 0.
            if (amount == 0 && inv.firstEmpty() == -1){
                p.sendMessage(Configuration.Msg_Invalid_Space());
                return;
            }
            if (amount == 0 && items.length == 0){
                p.sendMessage(Configuration.Msg_No_Items());
                return;
            }
            p.sendMessage(Configuration.Msg_Price_Set_Multiple().replace("%amount%", String.valueOf(amount)));

        }
        else p.sendMessage(Configuration.Msg_Market_Needed());
    }

    /**
     * p is the buyer and pM the shop owner; clic true buys one item, otherwise the whole stack.
     * The top inventory of p's open view is taken as the market and the bottom as p's own, so p
     * must be viewing the market.
     */
    public void buyItemByAmountBase(ItemStack is, Player p, boolean clic, int slot, Player pM){
        if (Mensajes.isNewerVersion(110)){
            if (!avaiableSpace(p, is, clic, pM, slot)){
                p.sendMessage(Configuration.Msg_Invalid_Space());
                return;
            }
        }else{
            if (!avaiableSpace18(p, is, clic, pM, slot)){
                p.sendMessage(Configuration.Msg_Invalid_Space());
                return;
            }
        }

        Economy e = RPGMarketplace.instance.getEconomy();
        Inventory marketInv = p.getOpenInventory().getTopInventory();
        Inventory playerInv = p.getOpenInventory().getBottomInventory();

        ItemStack buy;
        String name;

        ItemStack clone=is.clone();
        clone.setAmount(1);

        double balance = e.getBalance(p);
        int shopamount = is.getAmount();

        if (Mensajes.isNewerVersion(112)){
            // The fallback name is the material lowercased with spaces, so DIAMOND_SWORD becomes
            // diamond sword; an empty display name picks it when isNewerVersion(112) is true, a
            // null one otherwise.
            name = is.getItemMeta().getDisplayName().isEmpty() ? is.getType().toString().replace("_", " ").toLowerCase() : is.getItemMeta().getDisplayName();
        }else {
            name = is.getItemMeta().getDisplayName() != null ? is.getItemMeta().getDisplayName() : is.getType().toString().replace("_", " ").toLowerCase();
        }
        // The per-item price is read from the second lore line by getPrice.
        int price = getPrice(is);

        if (clic){
            if (balance >= price){
                p.sendMessage(Configuration.Msg_Item_Buy().replace("%item%", name).replace("%price%", String.valueOf(price)).replace("%amount%", String.valueOf(1)));
                // An owner found among the offline values is AFK, so the price goes into the
                // Seller's AFK money instead of a deposit, and pM gets no message.
                if (!marketsOfline.containsValue(pM.getUniqueId())){
                    pM.sendMessage(Configuration.Msg_Item_Sold().replace("%player%", p.getName()).replace("%item%", name).replace("%amount%", String.valueOf(1)).replace("%price%", String.valueOf(price)));
                    e.depositPlayer(pM, price);
                }else
                    markets.get(pM.getUniqueId()).setMoneyAFK(price);

                e.withdrawPlayer(p, price);
                shopamount--;
                // The slot stack is reduced in place: a stack of 10 becomes 9, and the buyer gets
                // a one-item clone with its price lore removed.
                marketInv.getItem(slot).setAmount(shopamount);
                buy = removePriceLore(clone);
                playerInv.addItem(buy);
                if (shopamount == 0)
                    marketInv.remove(is);

            }else p.sendMessage(Configuration.Msg_Invalid_Money());
        }else{
            // The whole-stack cost is price times amount, so 5 each for 10 items needs a balance
            // of 50; both are ints, so the product is computed in int.
            if (balance >= price*shopamount){
                // The %amount% expression prints shopamount when it is 2 or more and 1 otherwise.
                p.sendMessage(Configuration.Msg_Item_Buy().replace("%item%", name).replace("%price%", String.valueOf(price*shopamount)).replace("%amount%",shopamount-1 > 0 ? String.valueOf(shopamount) : String.valueOf(1) ));
                if (!marketsOfline.containsValue(pM.getUniqueId())){
                    pM.sendMessage(Configuration.Msg_Item_Sold().replace("%player%", p.getName()).replace("%item%", name).replace("%amount%",shopamount-1 > 0 ? String.valueOf(shopamount) : String.valueOf(1) ).replace("%price%", String.valueOf(price*shopamount)));
                    e.depositPlayer(pM, price*shopamount);
                }else
                    markets.get(pM.getUniqueId()).setMoneyAFK(price*shopamount);

                e.withdrawPlayer(p, price*shopamount);
                // The slot is emptied with air, and is itself, with its lore stripped, goes to the
                // buyer.
                marketInv.setItem(slot, new ItemStack(Material.AIR));
                buy = removePriceLore(is);
                playerInv.addItem(buy);
            }else p.sendMessage(Configuration.Msg_Invalid_Money());
        }
    }


    /**
     * Same purchase as buyItemByAmountBase, driven by one amount: 1 on clic, else the stack size.
     * Example: price 5 and a stack of 10 cost 5 on clic and leave 9; otherwise they cost 50 and
     * the slot becomes air.
     */
    public void buyItemByAmount(ItemStack is, Player p, boolean clic, int slot, Player pM){
        if (Mensajes.isNewerVersion(110)){
            if (!avaiableSpace(p, is, clic, pM, slot)){
                p.sendMessage(Configuration.Msg_Invalid_Space());
                return;
            }
        }else{
            if (!avaiableSpace18(p, is, clic, pM, slot)){
                p.sendMessage(Configuration.Msg_Invalid_Space());
                return;
            }
        }

        Economy e = RPGMarketplace.instance.getEconomy();
        // Top is the market view and bottom the buyer's inventory, so p must have the market open.
        Inventory top = p.getOpenInventory().getTopInventory();
        Inventory bottom = p.getOpenInventory().getBottomInventory();

        double pMoney = e.getBalance(p);

        int amount = clic ? 1 : is.getAmount();

        ItemStack it = is.clone();

        it.setAmount(amount);

        int price = getPrice(is);

        // Compra de items
        if (pMoney >= price*amount){
            // The buyer is told before the withdrawal; the owner's payment or AFK credit follows
            // it.
            sendMessageItemBuy(p, null, price, amount, is, Configuration.Msg_Item_Buy());
            e.withdrawPlayer(p, price*amount);

            if (!marketsOfline.containsValue(pM.getUniqueId())){
                sendMessageItemBuy(pM, p, price, amount, is, Configuration.Msg_Item_Sold());
                e.depositPlayer(pM, price*amount);
            }else
                markets.get(pM.getUniqueId()).setMoneyAFK(price*amount);

            int itemamount = is.getAmount();
            // The slot is cut by amount and replaced with air once nothing is left, as with 10
            // minus 10.
            top.getItem(slot).setAmount(itemamount-amount);
            if (itemamount - amount == 0)
                top.setItem(slot, new ItemStack(Material.AIR));

            bottom.addItem(removePriceLore(it));
        }else{
            p.sendMessage(Configuration.Msg_Invalid_Money());
        }
    }

    // Obtiene la clave de traducción del material
    private String getTranslatedMCType(Material m){
        // STONE gives block.minecraft.stone and DIAMOND gives item.minecraft.diamond, the keys a
        // client uses to show a name in its own language.
        String item = m.isBlock() ? "block" : "item";
        return item + ".minecraft." + m.toString().toLowerCase();
    }

    /**
     * Fills %price% with price times amount, %amount% and, when pBuyer is given, %player%. When
     * isNewerVersion(112) is true, %item% becomes a chat component so the client can show the item
     * name in its own language.
     */
    private void sendMessageItemBuy(Player p, Player pBuyer, int price, int amount, ItemStack is, String s){
        TranslatableComponent tr = null;
        String translatable = "";

        if (Mensajes.isNewerVersion(112)){
            s = s.replace("%price%", String.valueOf(price*amount)).replace("%amount%", String.valueOf(amount));
            if (pBuyer != null) s = s.replace("%player%", pBuyer.getName());
            // Limit -1 keeps a trailing empty piece, so "Bought %item%" still yields two parts,
            // "Bought " and ""; only the first two parts are sent.
            String[] msg = s.split("%item%", -1);
            // Sin %item% se envía el mensaje tal cual, como en versiones antiguas.
            if (msg.length == 1) {
                p.sendMessage(s);
                return;
            }

            // getColorsOfTrCp styles the translated name from the configured color codes.
            tr = new TranslatableComponent(getTranslatedMCType(is.getType()));
            tr = getColorsOfTrCp(tr);

            // Si el item posee un nombre personalizado, omitir Translatable
            p.spigot().sendMessage(new TextComponent(msg[0]), is.getItemMeta().getDisplayName().isEmpty() ? tr : new TextComponent(is.getItemMeta().getDisplayName()), new TextComponent(msg[1]));
        }else{
            // Here %item% gets the display name, or the lowercased material name when there is
            // none, in a plain string.
            String name = is.getItemMeta().getDisplayName() != null ? is.getItemMeta().getDisplayName() : is.getType().toString().replace("_", " ").toLowerCase();

            s = s.replace("%item%",name).replace("%price%", String.valueOf(price*amount)).replace("%amount%", String.valueOf(amount));
            if (pBuyer != null)s = s.replace("%player%", pBuyer.getName());

            p.sendMessage(s);
        }
    }

    /**
     * True if any storage slot is empty; otherwise a similar stack, matched after the price lore
     * is removed, must have room, with 64 as the limit for every item. Example: 60 held allows
     * buying one (60 < 64) but not a stack of 5 (65 > 64).
     */
    private boolean avaiableSpace(Player p, ItemStack is, boolean clic, Player pM, int slot){
        boolean space = false;

        for (ItemStack i : p.getInventory().getStorageContents()){
            if (i == null)
                space = true;
        }

        if (space)
            return true;

        // Stripping lore from a clone leaves the market stack unchanged and lets isSimilar match
        // the plain items the buyer already holds.
        ItemStack clone = is.clone();
        removePriceLore(clone);

        if (clic){
            // No slot is null here, since a null slot would already have returned true.
            for (ItemStack i : p.getInventory().getStorageContents()){
                if (i.isSimilar(clone) && i.getAmount() < 64)
                    return true;
            }
        }else{
            for (ItemStack i : p.getInventory().getStorageContents()){
                if (i.isSimilar(clone) && i.getAmount()+clone.getAmount() <= 64)
                    return true;
            }
        }
        return false;
    }


    /**
     * Runs the same checks as avaiableSpace, but over getContents instead of getStorageContents.
     */
    private boolean avaiableSpace18(Player p, ItemStack is, boolean clic, Player pM, int slot){
        boolean space = false;

        for (ItemStack i : p.getInventory().getContents()){
            if (i == null)
                space = true;
        }

        if (space)
            return true;

        ItemStack clone = is.clone();
        removePriceLore(clone);

        if (clic){
            for (ItemStack i : p.getInventory().getContents()){
                if (i.isSimilar(clone) && i.getAmount() < 64)
                    return true;
            }
        }else{
            for (ItemStack i : p.getInventory().getContents()){
                if (i.isSimilar(clone) && i.getAmount()+clone.getAmount() <= 64)
                    return true;
            }
        }
        return false;
    }

    /**
     * True when the top inventory of p's open view equals one of the shop inventories.
     */
    public boolean isMarket(Player p){
        Inventory inv = p.getOpenInventory().getTopInventory();
        for (Seller shp : markets.values()){
            if(inv.equals(shp.getInv())){
                return true;
            }
        }
        return false;
    }

    public boolean isChestLocation(Block chest){
        for(Map.Entry<UUID,Seller> shp : markets.entrySet()){
            if (chest.equals(shp.getValue().getBlock()))
                return true;
        }
        return false;
    }

    /**
     * Reads lore line index 1, strips color codes and deletes every non-digit, so "Price: 1,250"
     * parses as 1250. A line without digits makes Integer.valueOf throw NumberFormatException, and
     * lore with fewer than two lines throws on get(1).
     */
    private int getPrice(ItemStack is){
        List<String> lore = new ArrayList<>(is.getItemMeta().getLore());
        return Integer.valueOf(ChatColor.stripColor(lore.get(1)).replaceAll("\\D+", ""));
    }

    // Obtiene el ItemStack y quita la información, para que se coloque en el inventory sin el lore de precio.
    public ItemStack removePriceLore(ItemStack is){
        // Items without lore come back unchanged; otherwise the first four lore lines are removed
        // from the given stack itself and that same stack is returned. Lore shorter than four
        // lines throws IndexOutOfBoundsException.
        if (is.getItemMeta().getLore() == null)
            return is;
        List<String> data = new ArrayList<>(is.getItemMeta().getLore());
        ItemMeta im = is.getItemMeta();
        data.remove(0);
        data.remove(0);
        data.remove(0);
        data.remove(0);
        im.setLore(data);
        is.setItemMeta(im);
        return is;

    }

    public boolean containsPlayer(Player p){
        return markets.containsKey(p.getUniqueId());
    }

    /**
     * Searches the values, so it takes an owner UUID, not a villager UUID.
     */
    public boolean containsOfllinePlayer(UUID olPuuid){
        return marketsOfline.containsValue(olPuuid);
    }

    /**
     * Reverse lookup from owner to villager by scanning every entry; null when the owner is not
     * AFK.
     */
    public UUID getKeyFromOffline(UUID playeruuid){
        for (UUID uuid : marketsOfline.keySet()){
            if (marketsOfline.get(uuid).equals(playeruuid))
                return uuid;
        }
        return null;
    }

    /**
     * Turns the owner's shop into an AFK shop and kicks the owner; a shop with no items is
     * refused. The villager, tag and ride UUIDs are appended to the chunk's list under Afk so
     * checkAFKS can remove them after a restart.
     */
    public void afkPlayer(Player p){

        if (containsPlayer(p)){
            // Counts non-null slots, so a single item anywhere in the shop is enough.
            if (getItemsOnInventory(markets.get(p.getUniqueId()).getInv().getContents()) == 0){
                p.sendMessage(Configuration.Msg_Can_Not_Go_Afk());
            }else{
                Config afk = RPGMarketplace.instance.getAfkItems();
                LivingEntity ent = (LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.VILLAGER);
                // Example: world "world" and chunk 3, -2 give Afk.world.3---2, which checkAFKS
                // splits back into 3 and -2.
                String worldRange = "Afk." + ent.getWorld().getName() + "." + ent.getLocation().getChunk().getX() + "--" + ent.getLocation().getChunk().getZ();
                List<String> cacheEntities = new ArrayList<>();

                // UUIDs already stored for the same chunk are kept, so several AFK shops in one
                // chunk share one list.
                if (afk.contains(worldRange)){
                    for (String uuidStr : afk.getStringList(worldRange)){
                        cacheEntities.add(uuidStr);
                    }
                }
                // Añadir UUID de la entidad al cache
                cacheEntities.add(ent.getUniqueId().toString());

                Chunk chunk = ent.getWorld().getChunkAt(ent.getLocation());
                // The villager is frozen in place: no AI, invulnerable and silent.
                ent.setAI(false);
                ent.setInvulnerable(true);
                ent.setSilent(true);

                // Pasar estado del jugador a Off-line
                marketsOfline.put(ent.getUniqueId(), p.getUniqueId());

                // Montar el aldeano sobre la montura
                markets.get(p.getUniqueId()).getRide().setPassenger(ent);

                // Cambiar nombre de tienda para indicar que está AFK.
                ArmorStand tag = (ArmorStand) markets.get(p.getUniqueId()).getTag();

                // Cache
                cacheEntities.add(tag.getUniqueId().toString());
                // The tag and ride must already exist on the Seller; their UUIDs join the
                // villager's in the same list.
                cacheEntities.add(markets.get(p.getUniqueId()).getRide().getUniqueId().toString());

                // With the permission, the configured AFK name replaces the tag name with the
                // first %player% filled in; without it, " &7&lAFK" is appended to the current name
                // and colors applied.
                if (p.hasPermission("rpgmarketplace.afkname")){
                    tag.setCustomName(Mensajes.ChatOnColor(Configuration.Default_AFK_Shop_Name()).replaceFirst("%player%", p.getName()));
                }else{
                    tag.setCustomName(Mensajes.ChatOnColor(tag.getCustomName() + " &7&lAFK"));
                }

                // The list is saved before the kick so it is on disk once the owner has left.
                afk.set(worldRange, cacheEntities);
                afk.save();
                // The shop stays in markets after the kick, so sales go to the AFK money until
                // closeAfkServerMarkets stores it.
                p.kickPlayer(Configuration.Msg_Kicked_Afk());
            }
        }else{
            p.sendMessage(Mensajes.ChatOnColor(Configuration.Msg_Market_Needed()));
        }
    }

    /**
     * Counts non-null entries; an array of only nulls gives 0.
     */
    private int getItemsOnInventory(ItemStack[] invContent){
        int i = 0;
        for (ItemStack is : invContent){
            if (is != null){
                i++;
            }
        }
        return i;
    }
    private TranslatableComponent getColorsOfTrCp(TranslatableComponent tr){
        // The letters l, k, m, n and o each switch on their style independently. Colors overwrite
        // one another in the fixed order below, so the last match in that order wins rather than
        // the order in the string: "ac" checks c (red) before a (green) and ends green.
        String c = Configuration.Translatable_Item_Color();

        if (c.contains("l"))
            tr.setBold(true);
        if (c.contains("k"))
            tr.setObfuscated(true);
        if (c.contains("m"))
            tr.setStrikethrough(true);
        if (c.contains("n"))
            tr.setUnderlined(true);
        if (c.contains("o"))
            tr.setItalic(true);
        if (c.contains("4"))
            tr.setColor(net.md_5.bungee.api.ChatColor.DARK_RED);
        if (c.contains("c"))
            tr.setColor(net.md_5.bungee.api.ChatColor.RED);
        if (c.contains("6"))
            tr.setColor(net.md_5.bungee.api.ChatColor.GOLD);
        if (c.contains("e"))
            tr.setColor(net.md_5.bungee.api.ChatColor.YELLOW);
        if (c.contains("2"))
            tr.setColor(net.md_5.bungee.api.ChatColor.DARK_GREEN);
        if (c.contains("a"))
            tr.setColor(net.md_5.bungee.api.ChatColor.GREEN);
        if (c.contains("b"))
            tr.setColor(net.md_5.bungee.api.ChatColor.AQUA);
        if (c.contains("3"))
            tr.setColor(net.md_5.bungee.api.ChatColor.DARK_AQUA);
        if (c.contains("1"))
            tr.setColor(net.md_5.bungee.api.ChatColor.DARK_BLUE);
        if (c.contains("9"))
            tr.setColor(net.md_5.bungee.api.ChatColor.BLUE);
        if (c.contains("d"))
            tr.setColor(net.md_5.bungee.api.ChatColor.LIGHT_PURPLE);
        if (c.contains("5"))
            tr.setColor(net.md_5.bungee.api.ChatColor.DARK_PURPLE);
        if (c.contains("f"))
            tr.setColor(net.md_5.bungee.api.ChatColor.WHITE);
        if (c.contains("7"))
            tr.setColor(net.md_5.bungee.api.ChatColor.GRAY);
        if (c.contains("8"))
            tr.setColor(net.md_5.bungee.api.ChatColor.DARK_GRAY);
        if (c.contains("0"))
            tr.setColor(net.md_5.bungee.api.ChatColor.BLACK);
        return tr;
    }

    /**
     * Returns the field itself, so changes made by callers act on this manager's shops directly.
     */
    public HashMap<UUID, Seller> getMarkets(){
        return markets;
    }

    /**
     * Keys are villager UUIDs and values owner UUIDs; the field itself is returned.
     */
    public HashMap<UUID, UUID> getOfflineMarkets(){
        return marketsOfline;
    }
}
