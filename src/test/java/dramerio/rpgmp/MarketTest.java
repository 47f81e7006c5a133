/*
 * Runs markets end to end through the test server's commands, clicks and events. seller gives Ana
 * an open market with 10 diamonds priced at 5, buyer places Bob near it with money in the Vault
 * economy, and market fetches Ana's Seller from the manager so tests can inspect its chest, ride,
 * name tag and inventory. The tests then buy, get refused, close, protect, go AFK and restart.
 * They check chat through last and told, balances through the economy, and item counts through
 * count and dropped.
 */
package dramerio.rpgmp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import dramerio.rpgmp.managers.ManagerMP;
import dramerio.rpgmp.objects.Seller;

class MarketTest extends PluginTest {

    /** Ana opens a market and sells 10 diamonds at 5 each. */
    private Player seller() {
        Player ana = server.join("Ana");
        server.command(ana, "marketplace create");
        ana.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND, 10));
        // At 5 each the whole stack is worth 50, which createPriceAndBuy pays out in two clicks.
        server.command(ana, "marketplace price 5");
        return ana;
    }

    private Player buyer(double money) {
        Player bob = server.join("Bob");
        server.teleport(bob, new Location(server.world(), 3.5, 64, 0.5), TeleportCause.PLUGIN);
        // depositPlayer adds to what Bob already holds; buyingRefusedWithoutMoneyOrRoom relies on
        // this when it tops 4 up to 104.
        server.economy().depositPlayer(bob, money);
        return bob;
    }

    private Seller market(Player p) {
        // Markets are keyed by the owner's UUID, so the lookup gives null for a player without
        // one.
        return ManagerMP.instance.getMarkets().get(p.getUniqueId());
    }

    private static int count(Inventory inv, Material m) {
        // Empty slots come back as null and are skipped; the amounts of all matching stacks are
        // summed, so 36 full stone stacks count as 2304.
        return Arrays.stream(inv.getContents()).filter(i -> i != null && i.getType() == m).mapToInt(ItemStack::getAmount).sum();
    }

    private static void fill(Player p) {
        // Slots 0 to 35 are the 36 storage slots, so 64 stone in each leaves no room for anything
        // else.
        for (int i = 0; i < 36; i++) {
            p.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
        }
    }

    /** Diamonds dropped on the ground because the inventory was full. */
    private int dropped() {
        // Only diamond item entities are summed, so other drops do not disturb the count.
        return server.world().getEntities().stream().filter(e -> e instanceof Item).map(e -> ((Item) e).getItemStack())
                .filter(i -> i.getType() == Material.DIAMOND).mapToInt(ItemStack::getAmount).sum();
    }

    @Test
    void createPriceAndBuy() {
        Player ana = seller();
        Seller s = market(ana);
        // Creating a market puts a chest at the seller's feet and mounts her on a ride entity,
        // with a name tag above it.
        assertEquals(Material.CHEST, ana.getLocation().getBlock().getType());
        assertEquals(ana, s.getRide().getPassengers().get(0));
        assertEquals("Market of Ana", org.bukkit.ChatColor.stripColor(s.getTag().getCustomName()));
        assertEquals(36, s.getInv().getSize());
        assertEquals("The item is now on sale.", last(ana));
        assertEquals(Material.AIR, ana.getInventory().getItemInMainHand().getType());
        assertEquals("Price: 5$", org.bukkit.ChatColor.stripColor(s.getInv().getItem(0).getItemMeta().getLore().get(1)));

        Player bob = buyer(100);
        // Two right-clicks but one notice: opening the market again must not tell Ana a second
        // time.
        server.rightClick(bob, ana);
        server.rightClick(bob, ana);
        assertEquals(s.getInv(), bob.getOpenInventory().getTopInventory());
        assertEquals(1, told(ana, "Bob is looking at your market."));

        // A left click buys one: Bob goes 100 - 5 = 95, Ana goes 0 + 5 = 5, and the slot drops
        // from 10 to 9.
        server.click(bob, 0, ClickType.LEFT);
        assertEquals(new ItemStack(Material.DIAMOND), bob.getInventory().getItem(0));
        assertEquals(9, s.getInv().getItem(0).getAmount());
        assertEquals(95, server.economy().getBalance(bob));
        assertEquals(5, server.economy().getBalance(ana));
        assertEquals("You bought 1 Diamond for 5$", last(bob));
        assertEquals("Bob bought 1 Diamond for 5$", last(ana));

        // A right click buys all the rest: 9 × 5 = 45, so Bob goes 95 → 50 and Ana 5 → 50, and the
        // 9 join the 1 already in Bob's slot 0 to make 10.
        server.click(bob, 0, ClickType.RIGHT);
        assertEquals(new ItemStack(Material.DIAMOND, 10), bob.getInventory().getItem(0));
        assertNull(s.getInv().getItem(0));
        assertEquals(50, server.economy().getBalance(bob));
        assertEquals(50, server.economy().getBalance(ana));
    }

    @Test
    void buyingRefusedWithoutMoneyOrRoom() {
        Player ana = seller();
        // Bob's 4 is below the price of 5, so even one diamond is refused.
        Player bob = buyer(4);
        server.rightClick(bob, ana);
        server.click(bob, 0, ClickType.LEFT);
        assertEquals("You do not have enough money.", last(bob));
        // After the deposit Bob has 104, which is enough, so only the full inventory can block the
        // purchase.
        server.economy().depositPlayer(bob, 100);
        fill(bob);
        server.click(bob, 0, ClickType.RIGHT);
        assertEquals("There is no room for that.", last(bob));
        // Neither refusal moves anything: the stack stays at 10 and no money changes hands.
        assertEquals(10, market(ana).getInv().getItem(0).getAmount());
        assertEquals(104, server.economy().getBalance(bob));
        assertEquals(0, server.economy().getBalance(ana));
    }

    @Test
    void createIsRefused() {
        Player ana = server.join("Ana");
        // At y 70 Ana is in the air, the first refusal case; the second is a solid block where the
        // chest would go.
        server.teleport(ana, new Location(server.world(), 0.5, 70, 0.5), TeleportCause.PLUGIN);
        server.command(ana, "marketplace create");
        assertEquals("Stand on the ground in an empty place to create a market.", last(ana));
        server.teleport(ana, new Location(server.world(), 0.5, 64, 0.5), TeleportCause.PLUGIN);
        ana.getLocation().getBlock().setType(Material.STONE);
        server.command(ana, "marketplace create");
        assertEquals("Stand on the ground in an empty place to create a market.", last(ana));
        ana.getLocation().getBlock().setType(Material.AIR);
        server.command(ana, "marketplace create");
        // A second create while a market is open is refused.
        server.command(ana, "marketplace create");
        assertEquals("You already have a market.", last(ana));

        Player bob = buyer(0);
        // Without the permission Bob is refused, and the refusal must leave him with no market.
        bob.setPermission("rpgmarketplace.create", false);
        server.command(bob, "marketplace create");
        assertEquals("You do not have permission to do that.", last(bob));
        assertFalse(ManagerMP.instance.containsPlayer(bob));
    }

    @Test
    void priceRefusalsAndPriceAll() {
        Player ana = server.join("Ana");
        // Here price comes before create, so the check for a market answers first.
        server.command(ana, "marketplace price 5");
        assertEquals("You need a market. Use /marketplace create", last(ana));
        server.command(ana, "marketplace create");
        server.command(ana, "marketplace priceall 2");
        assertEquals("You have no items to sell.", last(ana));
        fill(ana);
        // With the inventory full, every stack moves: 36 × 64 = 2304 stone end up in the market
        // and none stay with Ana.
        server.command(ana, "marketplace priceall 2");
        assertEquals("36 items are now on sale.", last(ana));
        assertEquals(36 * 64, count(market(ana).getInv(), Material.STONE));
        assertEquals(0, count(ana.getInventory(), Material.STONE));
        ana.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND));
        // All 36 market slots are now taken, so a single diamond has nowhere to go.
        server.command(ana, "marketplace price 5");
        assertEquals("There is no room for that.", last(ana));
    }

    @Test
    void nameOpenTakeBackAndBuyerLeaves() {
        Player ana = seller();
        server.command(ana, "marketplace name &aBest Shop");
        // The & code is translated, so the tag holds the section-sign colour code ahead of the
        // text.
        assertEquals("\u00a7aBest Shop", market(ana).getTag().getCustomName());
        server.command(ana, "marketplace open");
        assertEquals(market(ana).getInv(), ana.getOpenInventory().getTopInventory());
        // In her own market a click gives the item back instead of buying it.
        server.click(ana, 0, ClickType.LEFT);
        assertEquals("The item is back in your inventory.", last(ana));
        assertEquals(new ItemStack(Material.DIAMOND, 10), ana.getInventory().getItem(0));
        assertNull(market(ana).getInv().getItem(0));
        // The diamonds go back on sale from the hand, and then Ana's inventory is filled so that
        // taking them back cannot fit.
        server.command(ana, "marketplace price 5");
        fill(ana);
        server.click(ana, 0, ClickType.LEFT);
        // All 10 diamonds drop to the ground instead of being lost.
        assertEquals(10, dropped());
        ana.closeInventory();
        // Closing the view of her own market sends Ana no leave notice; Bob closing his view does.
        assertEquals(0, told(ana, "left your market"));

        Player bob = buyer(0);
        server.rightClick(bob, ana);
        bob.closeInventory();
        assertEquals("Bob left your market.", last(ana));
    }

    @Test
    void marketClosesAndGivesTheItemsBack() {
        // The LinkedHashMap runs the cases in this order, and each key names its case in failure
        // messages.
        Map<String, Consumer<Player>> closes = new LinkedHashMap<>();
        closes.put("dismount", p -> server.dismount(p));
        closes.put("quit", p -> server.quit(p));
        closes.put("death", p -> server.die(p));
        closes.put("teleport", p -> server.teleport(p, new Location(server.world(), 40, 64, 40), TeleportCause.COMMAND));
        closes.put("fclose", p -> server.command(admin("Op"), "marketplace fclose Ana"));
        closes.put("fcloseall", p -> server.command(admin("Op"), "marketplace fcloseall"));
        for (Map.Entry<String, Consumer<Player>> close : closes.entrySet()) {
            // Each round starts a fresh market with Bob looking at it, so the close can be checked
            // from both sides.
            Player ana = seller();
            Seller s = market(ana);
            Player bob = buyer(0);
            server.rightClick(bob, ana);
            close.getValue().accept(ana);
            String why = close.getKey();
            assertFalse(ManagerMP.instance.containsPlayer(ana), why);
            assertEquals(Material.AIR, s.getBlock().getType(), why);
            // Both the ride and the tag must be removed.
            assertFalse(s.getRide().isValid() || s.getTag().isValid(), why);
            // The 10 diamonds that were on sale return to Ana's first slot, whether or not she is
            // online.
            assertEquals(new ItemStack(Material.DIAMOND, 10), ana.getInventory().getItem(0), why);
            assertNotEquals(s.getInv(), bob.getOpenInventory().getTopInventory(), why);
            // Bob must be told exactly once, including when fcloseall closes every market.
            assertEquals(1, told(bob, "The market has been closed."), why);
            // Ana's inventory and Bob's messages are cleared so the next round's slot and count
            // checks start clean.
            ana.getInventory().clear();
            bob.getMessages().clear();
            // quit leaves Ana offline, so she joins again before the next round.
            if (!ana.isOnline()) {
                server.join("Ana");
            }
        }
        // With Ana's inventory full, a forced close drops the 10 returned diamonds on the ground.
        fill(seller());
        server.command(admin("Op"), "marketplace fclose Ana");
        assertEquals(10, dropped());
    }

    @Test
    void sellingProtectsChestAndItems() {
        Player ana = seller();
        Block chest = market(ana).getBlock();
        Player bob = buyer(0);
        // Others can neither open nor break the market chest; both returned events must be
        // cancelled.
        assertTrue(server.rightClickBlock(bob, chest).isCancelled());
        assertTrue(server.breakBlock(bob, chest).isCancelled());
        assertEquals(Material.CHEST, chest.getType());
        ana.getInventory().setItemInMainHand(new ItemStack(Material.APPLE));
        // While selling, Ana can neither drop nor pick up items, but Bob, who sells nothing, can
        // pick up.
        assertTrue(server.drop(ana).isCancelled());
        assertFalse(server.pickup(ana, new ItemStack(Material.STONE)));
        assertTrue(server.pickup(bob, new ItemStack(Material.STONE)));
    }

    @Test
    void afkVillagerSellsAndSellerIsPaidOnce() {
        Player ana = seller();
        Seller s = market(ana);
        ana.setOp(true);
        // Going AFK logs Ana out and leaves a villager riding in her place, with AFK added to the
        // tag.
        server.command(ana, "marketplace afk");
        assertFalse(ana.isOnline());
        Entity villager = s.getRide().getPassengers().get(0);
        assertTrue(villager instanceof Villager);
        assertEquals("Market of Ana | AFK", org.bukkit.ChatColor.stripColor(s.getTag().getCustomName()));

        Player bob = buyer(100);
        server.rightClick(bob, villager);
        // Two left clicks buy two diamonds: Bob goes 100 → 90, while Ana's balance stays 0 and the
        // 10 is held as the market's AFK money.
        server.click(bob, 0, ClickType.LEFT);
        server.click(bob, 0, ClickType.LEFT);
        assertEquals(90, server.economy().getBalance(bob));
        assertEquals(0, server.economy().getBalance(ana));
        assertEquals(10.0, s.getMoneyAFK());

        // On rejoin the AFK money is paid out, the villager is removed and the 8 unsold diamonds
        // are returned.
        server.join("Ana");
        assertEquals(10, server.economy().getBalance(ana));
        assertEquals(1, told(ana, "Welcome back! Your market earned 10.0$"));
        assertFalse(villager.isValid());
        assertEquals(8, count(ana.getInventory(), Material.DIAMOND));
        // The saved AFK item list for that market must be empty, so nothing is handed out twice.
        assertTrue(RPGMarketplace.instance.getAfkItems().getStringList("Afk.world.0--0").isEmpty());
        // A second quit and join must neither pay the 10 again nor return the diamonds again.
        server.quit(ana);
        server.join("Ana");
        assertEquals(10, server.economy().getBalance(ana));
        assertEquals(8, count(ana.getInventory(), Material.DIAMOND));
    }

    /** Ana goes AFK and Bob buys one diamond from her villager. */
    private Player afkSaleOfOne() {
        Player ana = seller();
        server.command(ana, "marketplace afk");
        Player bob = buyer(100);
        server.rightClick(bob, market(ana).getRide().getPassengers().get(0));
        // One left click sells one diamond for 5, leaving 9 in the market.
        server.click(bob, 0, ClickType.LEFT);
        return ana;
    }

    @Test
    void afkClosedByFcloseallPaysOnceOnRejoin() {
        Player ana = afkSaleOfOne();
        // fcloseall closes the AFK market while Ana is away.
        server.command(admin("Op"), "marketplace fcloseall");
        server.join("Ana");
        // Ana opens a new market, which the quit below closes again.
        server.command(ana, "marketplace create");
        server.quit(ana);
        server.join("Ana");
        // After two joins she has the 5 only once and her 9 unsold diamonds, not 18.
        assertEquals(5, server.economy().getBalance(ana));
        assertEquals(9, count(ana.getInventory(), Material.DIAMOND));
        assertFalse(ManagerMP.instance.containsPlayer(ana));
    }

    @Test
    void afkMarketSurvivesARestart() {
        Player ana = afkSaleOfOne();
        // Disabling must remove the AFK villager from the world.
        server.disable();
        assertTrue(server.world().getEntities().stream().noneMatch(e -> e instanceof Villager));
        plugin = server.enable();
        // Ana is offline, so filling her inventory forces the items returned on join to drop.
        fill(ana);
        server.join("Ana");
        // The 5 earned before the restart is still paid and the 9 unsold diamonds drop, so the AFK
        // market was saved across the restart.
        assertEquals(5, server.economy().getBalance(ana));
        assertEquals(9, dropped());
    }

    @Test
    void priceLoreRoundTrip() {
        ItemStack is = new ItemStack(Material.DIAMOND, 2);
        ItemMeta im = is.getItemMeta();
        im.setLore(Arrays.asList("own line"));
        is.setItemMeta(im);
        // setPriceLore gets a clone, so is stays unchanged for the final comparison.
        ItemStack priced = new Creators().setPriceLore(is.clone(), 1234, null, 0);
        assertEquals(5, priced.getItemMeta().getLore().size());
        // The item's own lore line moves to index 4, behind the four added lines.
        assertEquals("own line", priced.getItemMeta().getLore().get(4));
        // removePriceLore must give back an item equal to the original, with its own lore intact.
        assertEquals(is, ManagerMP.instance.removePriceLore(priced));
    }
}
