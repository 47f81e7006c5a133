package dramerio.rpgmp.objects;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.Inventory;

/**
 * La tienda de un jugador: cofre, inventario, nombre, montura y lo ganado estando AFK.
 */
public class Seller {

    private final Block block;
    private Inventory inv;
    private Entity tag;
    private Entity ride;
    private double moneyAFK;

    public Seller(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public Inventory getInv() {
        return inv;
    }

    public void setInv(Inventory inv) {
        this.inv = inv;
    }

    public Entity getTag() {
        return tag;
    }

    public void setTag(Entity tag) {
        this.tag = tag;
    }

    public Entity getRide() {
        return ride;
    }

    public void setRide(Entity ride) {
        this.ride = ride;
    }

    public double getMoneyAFK() {
        return moneyAFK;
    }

    // Se llama una vez por venta: suma a lo ganado.
    public void setMoneyAFK(double money) {
        moneyAFK += money;
    }
}
