// Stand-in for Bukkit's Command.
package org.bukkit.command;

public abstract class Command {
    private String name, usage;

    protected Command(String name) {
        this.name = name;
        usage = "/" + name;
    }

    public String getName() { return name; }
    public String getUsage() { return usage; }

    public Command setUsage(String usage) {
        this.usage = usage;
        return this;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
