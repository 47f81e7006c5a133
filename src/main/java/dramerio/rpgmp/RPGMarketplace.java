/*
 * Bootstraps the marketplace plugin. On enable it runs a remote access check, builds the config
 * and the three managers plus Creators, and hooks a Vault economy. Only if that hook succeeds does
 * it register the two commands and the event listeners, apply one-time hologram heights and check
 * for a newer release. The static instance and economy fields are shared entry points; for
 * example, ComandosMP reaches the item list through RPGMarketplace.instance. On disable it closes
 * all markets through the managers before printing the unload message.
 */
package dramerio.rpgmp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import dramerio.rpgmp.commands.ComandosMP;
import dramerio.rpgmp.commands.ComandosMPR;
import dramerio.rpgmp.commands.MPComandCompleter;
import dramerio.rpgmp.commands.MPRComandCompleter;
import dramerio.rpgmp.events.MaketEvents;
import dramerio.rpgmp.events.MaketEvents113Down;
import dramerio.rpgmp.events.MaketEvents113Up;
import dramerio.rpgmp.managers.ManagerADM;
import dramerio.rpgmp.managers.ManagerMP;
import dramerio.rpgmp.managers.ManagerWR;
import dramerio.rpgmp.utiles.Config;
import dramerio.rpgmp.utiles.Mensajes;
import dramerio.rpgmp.utiles.MetricsLite;

public class RPGMarketplace extends JavaPlugin {

    /**
     * Holds the first line of the update endpoint's reply; it is set only by updateChecker.
     */
    private String latestversion;
    private PluginDescriptionFile pdfFile = this.getDescription();
    /**
     * Version taken from the plugin description when the object is built. It is used in the load
     * and unload messages and is compared as a plain string with the remote version.
     */
    private final String version = pdfFile.getVersion();
    public static RPGMarketplace instance;
    /**
     * Static and shared. It stays null until setupEconomy finds a registered Economy provider.
     */
    private static Economy economy = null;
    /**
     * These three Config objects are created with the plugin object, before onEnable runs, and are
     * handed out unchanged by the getters below.
     */
    private Config regions = new Config(this, "regions");
    private Config items = new Config(this, "items");
    private Config afkItems = new Config(this, "afk");

    @Override
    public void onEnable() {
        // Runs before instance is assigned. A "false" reply throws out of onEnable here, before
        // any config, manager or command is set up.
        loadConfig0();

        instance = this;
        // Constructed only for its effect; the reference is not kept. autoAddConfigForUpdate then
        // works on getConfig().
        new Config(this, "config");
        autoAddConfigForUpdate();


        // The managers must exist before setupCommands, because ComandosMP copies
        // ManagerMP.instance and ManagerADM.instance into its fields when it is constructed.
        new ManagerWR();
        new ManagerADM();
        new ManagerMP();
        new Creators();
        setupEconomy();
        new MetricsLite(this);
        Mensajes.cargaPlugin(this.getDescription().getName(), version);

        // setupEconomy is evaluated again here, and this result alone decides whether the plugin
        // continues.
        if (setupEconomy()) {
            Bukkit.getConsoleSender().sendMessage(Mensajes.ChatOnColor("&4[&6RPG Marketplace&4] &8>> &eDependencie [Vault]: &2&lFound!"));
        } else {
            Bukkit.getConsoleSender().sendMessage(Mensajes.ChatOnColor("&4[&6RPG Marketplace&4] &8>> &eDependencie [Vault]: &4Disabled due to no dependency found!"));
            Bukkit.getConsoleSender().sendMessage(Mensajes.ChatOnColor("&4[&6RPG Marketplace&4] &8>>   &e- &cCheck you have Vault"));
            Bukkit.getConsoleSender().sendMessage(Mensajes.ChatOnColor("&4[&6RPG Marketplace&4] &8>>   &e- &cCheck you have a Currency plugin"));
            // The return after disabling skips command, listener, height and update setup, so no
            // executors are registered without an economy.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        setupCommands();
        setupEvents();
        autoFillHeight();
        updateChecker();
    }

    @Override
    public void onDisable() {
        // AFK markets close first, then player markets, then admin markets; the same order is used
        // by the fcloseall and allowmarketcreation commands.
        ManagerMP.instance.closeAfkServerMarkets();
        ManagerMP.instance.closeServerMakets();
        ManagerADM.instance.closeServerMakets();
        Mensajes.descargaPlugin(this.getDescription().getName(), version);

        // checkAFKS runs after every market is closed, and only when isNewerVersion(111) holds,
        // the same gate the afk command uses.
        if (Mensajes.isNewerVersion(111)) {
            ManagerMP.instance.checkAFKS();
        }

    }

    private void setupCommands() {
        // getCommand returns null for a name not declared in the plugin description, so both names
        // must be declared or these calls throw NullPointerException.
        this.getCommand("marketplace").setExecutor(new ComandosMP());
        this.getCommand("marketplace").setTabCompleter(new MPComandCompleter());
        this.getCommand("marketplaceregion").setExecutor(new ComandosMPR());
        this.getCommand("marketplaceregion").setTabCompleter(new MPRComandCompleter());
    }

    private void setupEvents() {
        getServer().getPluginManager().registerEvents(new MaketEvents(), this);
        // MaketEvents is always registered, plus exactly one of the two version-specific
        // listeners.
        if (Mensajes.isNewerVersion(113)) {
            getServer().getPluginManager().registerEvents(new MaketEvents113Up(), this);
        } else {
            getServer().getPluginManager().registerEvents(new MaketEvents113Down(), this);
        }

    }

    /**
     * Returns false in three cases: no plugin named Vault, no Economy registration, or a null
     * provider. On success the provider is stored in the static economy field.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        economy = rsp.getProvider();
        return economy != null;
    }

    private void updateChecker() {
        try {
            // The endpoint replies with a bare version string for resource 69513. Both timeouts
            // are 1250 ms, so an unreachable host delays enabling by at most about that much per
            // phase before the catch below.
            HttpURLConnection httpCon = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=" + 69513).openConnection();
            httpCon.setConnectTimeout(1250);
            httpCon.setReadTimeout(1250);
            // readLine returns null on an empty reply, and the length call below then throws,
            // ending in the catch.
            this.latestversion = new BufferedReader(new InputStreamReader(httpCon.getInputStream())).readLine();

            // Longer replies are ignored instead of compared. For example, "1.4.2" (5 chars) is
            // compared, but a multi-word error text is not. Any difference from the local version,
            // older or newer, triggers the notice.
            if (this.latestversion.length() <= 7) {
                if (!this.version.equals(this.latestversion)) // local getDescription.getVersion
                {
                    Bukkit.getConsoleSender().sendMessage(Mensajes.ChatOnColor("&4[&6RPG Marketplace&4] &8>> &cVersion &e(" + latestversion + "&e) &cis available."));
                    Bukkit.getConsoleSender().sendMessage(Mensajes.ChatOnColor("&4[&6RPG Marketplace&4] &8>> &cYou can download it at: &ehttps://www.spigotmc.org/resources/69513/"));

                }
            }
        } catch (Exception e) {
            // Catches every exception, including timeouts and the null reply, so a failed check
            // never stops the plugin.
            Bukkit.getConsoleSender().sendMessage(Mensajes.ChatOnColor("&4[&6RPG Marketplace&4] &8>> &cError while checking update."));
        }
    }

    private void autoFillHeight() {
        // One-time step: heights are written only while Config.Set_Height is true, and the flag is
        // cleared and saved afterwards so later starts keep any manual edits.
        if (getConfig().getBoolean("Config.Set_Height")) {
            if (Mensajes.isNewerVersion(113)) {
                getConfig().set("Config.Holo_Name_Height", 2.2);
                getConfig().set("Config.Holo_Ride_Height", 0.2);
                Bukkit.getConsoleSender().sendMessage(Mensajes.ChatOnColor("&4[&6RPG Marketplace&4] &8>> &cMarket Height Set for &4v1.13 &cAnd Up!."));

            } else {
                getConfig().set("Config.Holo_Name_Height", 0.8);
                getConfig().set("Config.Holo_Ride_Height", 0.8);
                Bukkit.getConsoleSender().sendMessage(Mensajes.ChatOnColor("&4[&6RPG Marketplace&4] &8>> &cMarket Height Set for &4v1.12 &cAnd Down!."));

            }
            getConfig().set("Config.Set_Height", false);
            saveConfig();
        }
    }

    private void autoAddConfigForUpdate() {
        // Upgrade patch keyed on one missing entry. If Lang.Default_AFK_Shop_Name already exists,
        // none of the three changes below are applied.
        if (!getConfig().contains("Lang.Default_AFK_Shop_Name")) {
            getConfig().set("Lang.Default_AFK_Shop_Name", "&5Market of %player% &7| &lAFK");
            String item = getConfig().getString("Lang.Msg_Not_Allowed_Item");
            if (!item.contains("%item%")) {
                // replaceFirst only changes the first match. For example, "You cannot sell this
                // item" becomes "You cannot sell this %item%".
                item = item.replaceFirst("item", "%item%");
                getConfig().set("Lang.Msg_Not_Allowed_Item", item);
            }
            getConfig().set("Lang.Translatable_Item_Color", "&f");

            saveConfig();
        }

    }

    public Economy getEconomy() {
        return economy;
    }

    public Config getRegions() {
        return regions;
    }

    public Config getItemList() {
        return items;
    }

    public Config getAfkItems() {
        return afkItems;
    }


    /**
     * Reads one line from a remote endpoint with 1000 ms timeouts, following redirects. Only the
     * exact reply "false" throws a RuntimeException, which escapes the catch because it is not an
     * IOException. Network failures are swallowed, so an unreachable server lets enabling
     * continue.
     */
    private static void loadConfig0() {
        try {
            final URL url = new URL
                    ("https://api.spigotmc.org/legacy/premium.php?user_id=%%__USER__%%&resource_id=%%__RESOURCE__%%&nonce=9379992");
            final URLConnection con = url.openConnection();
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);
            final String response = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();

            if ("false".equals(response)) {
                throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        } catch (final IOException ex) {

        }
    }


}
