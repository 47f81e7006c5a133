// Stand-in for Bukkit's WorldCreator: just a name.
package org.bukkit;

public class WorldCreator {
    private String name;

    public WorldCreator(String name) { this.name = name; }

    public String name() { return name; }
}
