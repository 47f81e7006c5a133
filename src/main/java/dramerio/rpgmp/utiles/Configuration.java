/*
 * Gives static access to settings and texts in the plugin's main config. Every accessor reads the
 * live configuration on each call, and nothing is cached. After recargarConf reloads the file, or
 * after code changes a key in memory, the next call returns the new value. Texts under Lang go
 * through lang, which turns & codes into colour codes; the help list and the item colour are
 * returned raw.
 */
package dramerio.rpgmp.utiles;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

import dramerio.rpgmp.RPGMarketplace;

/**
 * Mensajes y ajustes de config.yml (Lang.* y Config.*), con los colores & ya aplicados.
 */
public class Configuration {

    /**
     * Fetched on every use rather than held in a field, so a reload that replaces the
     * configuration object is still seen.
     */
    private static FileConfiguration conf() {
        return RPGMarketplace.instance.getConfig();
    }

    private static String lang(String key) {
        // Prefixes the key with Lang., so Msg_Reload reads Lang.Msg_Reload and its & codes come
        // back as colour codes.
        return Mensajes.ChatOnColor(conf().getString("Lang." + key));
    }

    public static void recargarConf() {
        RPGMarketplace.instance.reloadConfig();
    }

    /**
     * A missing height key reads as 0.0, which puts that stand at the block's base height.
     */
    public static double Holo_Name_Height() { return conf().getDouble("Config.Holo_Name_Height"); }
    public static double Holo_Ride_Height() { return conf().getDouble("Config.Holo_Ride_Height"); }

    /**
     * Returned without colour translation, unlike the lang-based texts below.
     */
    public static List<String> Msg_Mp_Help() { return conf().getStringList("Lang.Msg_Mp_Help"); }
    /**
     * Also raw: any & codes in this value are left as typed.
     */
    public static String Translatable_Item_Color() { return conf().getString("Lang.Translatable_Item_Color"); }

    /**
     * The returned name still contains its %player% placeholder, which createStand fills in.
     */
    public static String Default_Shop_Name() { return lang("Default_Shop_Name"); }
    public static String Default_AFK_Shop_Name() { return lang("Default_AFK_Shop_Name"); }
    public static String Default_Inv_Name() { return lang("Default_Inv_Name"); }
    public static String Default_Inv_Items_Name() { return lang("Default_Inv_Items_Name"); }
    public static String Default_Inv_Mode_Name() { return lang("Default_Inv_Mode_Name"); }
    public static String Msg_Help() { return lang("Msg_Help"); }
    public static String Msg_No_Permission() { return lang("Msg_No_Permission"); }
    public static String Msg_Reload() { return lang("Msg_Reload"); }
    public static String Msg_Invalid_Imput() { return lang("Msg_Invalid_Imput"); }
    public static String Msg_Invalid_Item() { return lang("Msg_Invalid_Item"); }
    public static String Msg_Invalid_Loc() { return lang("Msg_Invalid_Loc"); }
    public static String Msg_Invalid_Money() { return lang("Msg_Invalid_Money"); }
    public static String Msg_Invalid_Name() { return lang("Msg_Invalid_Name"); }
    public static String Msg_Invalid_Space() { return lang("Msg_Invalid_Space"); }
    public static String Msg_Loc_Not_Allow() { return lang("Msg_Loc_Not_Allow"); }
    public static String Msg_Market_Created() { return lang("Msg_Market_Created"); }
    public static String Msg_Market_Closed() { return lang("Msg_Market_Closed"); }
    public static String Msg_Market_Needed() { return lang("Msg_Market_Needed"); }
    public static String Msg_Market_Own() { return lang("Msg_Market_Own"); }
    public static String Msg_Shop_Closed() { return lang("Msg_Shop_Closed"); }
    public static String Msg_Price_Set() { return lang("Msg_Price_Set"); }
    public static String Msg_Price_Set_Multiple() { return lang("Msg_Price_Set_Multiple"); }
    public static String Msg_No_Items() { return lang("Msg_No_Items"); }
    public static String Msg_Item_Back() { return lang("Msg_Item_Back"); }
    public static String Msg_Item_Buy() { return lang("Msg_Item_Buy"); }
    public static String Msg_Item_Sold() { return lang("Msg_Item_Sold"); }
    /**
     * The tests expect %item% in this text to be replaced by the item's name, and a text without
     * it to be sent as is.
     */
    public static String Msg_Not_Allowed_Item() { return lang("Msg_Not_Allowed_Item"); }
    public static String Msg_Player_Enter() { return lang("Msg_Player_Enter"); }
    public static String Msg_Player_Left() { return lang("Msg_Player_Left"); }
    public static String Msg_Player_Dead() { return lang("Msg_Player_Dead"); }
    public static String Msg_Player_Tp() { return lang("Msg_Player_Tp"); }
    public static String Msg_Can_Not_Go_Afk() { return lang("Msg_Can_Not_Go_Afk"); }
    public static String Msg_Kicked_Afk() { return lang("Msg_Kicked_Afk"); }
    public static String Msg_Rejoin_Market() { return lang("Msg_Rejoin_Market"); }
    public static String Msg_Restored_Market() { return lang("Msg_Restored_Market"); }
}
