// The stand-in server's harness for tests and the example start.
package standin;

import java.io.*;
import java.util.*;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

public class TestServer {
    public static boolean echo; // print what players and the console get
    private Server server;
    private Map<String, Player> players = new HashMap<>();
    private List<JavaPlugin> enabled = new ArrayList<>();
    private MemoryEconomy economy;

    public TestServer(File folder) {
        server = new Server(folder);
        Bukkit.setServer(server);
        server.createWorld(new WorldCreator("world"));
    }

    public MemoryEconomy economy() { return economy; }
    public World world() { return server.getWorld("world"); }
    public ConsoleCommandSender console() { return server.getConsoleSender(); }
    public void quit(Player p) { p.kickPlayer(null); }
    public boolean command(CommandSender s, String line) { return server.dispatchCommand(s, line); }
    public InventoryClickEvent click(Player p, int rawSlot, ClickType type) { return call(new InventoryClickEvent(p.getOpenInventory(), rawSlot, type)); }
    public PlayerInteractAtEntityEvent rightClick(Player p, Entity e) { return call(new PlayerInteractAtEntityEvent(p, e)); }
    public boolean teleport(Player p, Location to, PlayerTeleportEvent.TeleportCause cause) { return p.teleport(to, cause); }
    public void dismount(Player p) { p.leaveVehicle(); }
    /**
     * Only fires an EntityDeathEvent for the player, while Bukkit fires its subclass
     * PlayerDeathEvent when a player dies.
     */
    public void die(Player p) { call(new EntityDeathEvent(p)); }

    // Vault, with a currency plug-in's economy registered.
    public void addVault() {
        JavaPlugin.pending = new PluginDescriptionFile(new ByteArrayInputStream("name: Vault\nversion: 1.7\nmain: Vault".getBytes()));
        JavaPlugin vault = new JavaPlugin() { };
        server.getPluginManager().enablePlugin(vault);
        server.getServicesManager().register(Economy.class, economy = new MemoryEconomy(), vault, ServicePriority.Normal);
    }

    public JavaPlugin enable() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try (InputStream in = cl.getResourceAsStream("plugin.yml")) {
            JavaPlugin.pending = new PluginDescriptionFile(in);
            JavaPlugin p = (JavaPlugin) cl.loadClass(JavaPlugin.pending.getMain()).getDeclaredConstructor().newInstance();
            enabled.add(p);
            server.getPluginManager().enablePlugin(p);
            return p;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void disable() {
        if (!enabled.isEmpty()) server.getPluginManager().disablePlugin(enabled.remove(enabled.size() - 1));
    }

    // The same Player on later joins.
    public Player join(String name) {
        Player p = players.computeIfAbsent(name, n -> new Player(n, new Location(world(), 0.5, 64, 0.5, 0, 0)));
        if (!p.isOnline()) {
            server.online.add(p);
            call(new PlayerJoinEvent(p));
        }
        return p;
    }

    public List<String> tabComplete(CommandSender s, String line) {
        String[] a = line.split(" ", -1);
        PluginCommand c = server.getPluginCommand(a[0]);
        return c == null ? new ArrayList<>() : c.tabComplete(s, a[0], Arrays.copyOfRange(a, 1, a.length));
    }

    public PlayerInteractEvent rightClickBlock(Player p, Block b) {
        return call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getInventory().getItem(0), b));
    }

    public BlockBreakEvent breakBlock(Player p, Block b) {
        BlockBreakEvent e = call(new BlockBreakEvent(b, p));
        // Only the block's type is set here, so no items drop, unlike a player's break on a real
        // server, which can drop them.
        if (!e.isCancelled()) b.setType(Material.AIR);
        return e;
    }

    // The main hand's whole stack; null when empty.
    public PlayerDropItemEvent drop(Player p) {
        ItemStack s = p.getInventory().getItem(0);
        if (s == null) return null;
        PlayerDropItemEvent e = call(new PlayerDropItemEvent(p, p.getWorld().dropItem(p.getLocation(), s)));
        if (e.isCancelled()) e.getItemDrop().remove();
        else p.getInventory().setItem(0, null);
        return e;
    }

    // Entity, then player event; leftovers stay on the ground.
    public boolean pickup(Player p, ItemStack item) {
        Item it = p.getWorld().dropItem(p.getLocation(), item);
        PlayerPickupItemEvent e = new PlayerPickupItemEvent(p, it);
        // Unlike a real server, where cancelling either event stops the pickup, only the player
        // event's flag decides here; it starts as the entity event's result, so a listener that
        // uncancels the player event lets the pickup go ahead.
        e.setCancelled(call(new EntityPickupItemEvent(p, it)).isCancelled());
        if (call(e).isCancelled()) return false;
        Map<Integer, ItemStack> left = p.getInventory().addItem(it.getItemStack());
        if (left.isEmpty()) it.remove();
        else it.setItemStack(left.get(0));
        return left.isEmpty();
    }

    private <E extends Event> E call(E e) {
        server.getPluginManager().callEvent(e);
        return e;
    }
}
