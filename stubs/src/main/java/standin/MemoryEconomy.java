// A stand-in currency plug-in's economy, in memory.
package standin;

import java.util.*;
import net.milkbowl.vault.economy.*;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {
    private Map<UUID, Double> balances = new HashMap<>();

    public boolean isEnabled() { return true; }
    public String getName() { return "MemoryEconomy"; }
    public double getBalance(OfflinePlayer p) { return balances.getOrDefault(p.getUniqueId(), 0.0); }
    public boolean has(OfflinePlayer p, double amount) { return getBalance(p) >= amount; }
    public EconomyResponse withdrawPlayer(OfflinePlayer p, double amount) { return change(p, -amount, amount >= 0 && has(p, amount)); }
    public EconomyResponse depositPlayer(OfflinePlayer p, double amount) { return change(p, amount, amount >= 0); }

    private EconomyResponse change(OfflinePlayer p, double d, boolean ok) {
        if (ok) balances.put(p.getUniqueId(), getBalance(p) + d);
        return new EconomyResponse(Math.abs(d), getBalance(p), ok ? ResponseType.SUCCESS : ResponseType.FAILURE, ok ? null : "Refused");
    }
}
