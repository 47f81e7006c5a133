/*
 * Stores named regions in the regions config as Regions.<name>.A and .B, each with a world name
 * and block x, y and z. Every change is saved straight away. isInside accepts a location only when
 * both corners exist and share its world. It then checks each axis inclusively between the two
 * corners, in either order. checkDistinctLoc lets a player build when any region contains them.
 */
package dramerio.rpgmp.managers;

import java.util.Collections;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import dramerio.rpgmp.RPGMarketplace;
import dramerio.rpgmp.utiles.Config;

/**
 * Regiones donde se pueden crear tiendas: cajas entre dos esquinas A y B, guardadas en regions.yml.
 */
public class ManagerWR {

    public static ManagerWR instance;

    public ManagerWR() {
        instance = this;
    }

    private Config regions() {
        return RPGMarketplace.instance.getRegions();
    }

    public Set<String> getRegionNames() {
        ConfigurationSection s = regions().getConfigurationSection("Regions");
        // With no Regions section yet, an empty set is returned instead of reading a missing
        // section.
        return s == null ? Collections.<String>emptySet() : s.getKeys(false);
    }

    public boolean exists(String name) {
        return regions().contains("Regions." + name);
    }

    public void createRegion(String name) {
        // An empty section is enough for exists to report the region, before any corner is set.
        regions().createSection("Regions." + name);
        regions().save();
    }

    public void deleteRegion(String name) {
        regions().set("Regions." + name, null);
        regions().save();
    }

    // corner: "A" o "B"
    public void setCorner(String name, String corner, Location l) {
        String path = "Regions." + name + "." + corner;
        regions().set(path + ".world", l.getWorld().getName());
        // Block coordinates are floored integers, so a corner covers the whole block the player
        // stands in.
        regions().set(path + ".x", l.getBlockX());
        regions().set(path + ".y", l.getBlockY());
        regions().set(path + ".z", l.getBlockZ());
        regions().save();
    }

    // "world x y z", o null si la esquina no está puesta.
    public String getCorner(String name, String corner) {
        String path = "Regions." + name + "." + corner;
        if (!regions().contains(path))
            return null;
        return regions().getString(path + ".world") + " " + regions().getInt(path + ".x") + " "
                + regions().getInt(path + ".y") + " " + regions().getInt(path + ".z");
    }

    public boolean isInside(String name, Location l) {
        String a = "Regions." + name + ".A", b = "Regions." + name + ".B";
        String world = l.getWorld().getName();
        if (!regions().contains(a) || !regions().contains(b)
                || !world.equals(regions().getString(a + ".world")) || !world.equals(regions().getString(b + ".world")))
            return false;
        return entre(l.getBlockX(), a + ".x", b + ".x") && entre(l.getBlockY(), a + ".y", b + ".y")
                && entre(l.getBlockZ(), a + ".z", b + ".z");
    }

    private boolean entre(int v, String pathA, String pathB) {
        int a = regions().getInt(pathA), b = regions().getInt(pathB);
        // Corner order does not matter: with A.x = 10 and B.x = -5, x values from -5 to 10
        // inclusive pass.
        return v >= Math.min(a, b) && v <= Math.max(a, b);
    }

    // Sin regiones se puede crear en cualquier sitio.
    public boolean checkDistinctLoc(Player p) {
        Set<String> names = getRegionNames();
        if (names.isEmpty())
            return true;
        for (String name : names) {
            if (isInside(name, p.getLocation()))
                return true;
        }
        return false;
    }
}
