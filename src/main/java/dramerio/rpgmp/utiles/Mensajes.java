/*
 * Text helpers: colour-code translation and stripping, number and version checks, and centring a
 * chat line by summing per-letter pixel widths.
 */
package dramerio.rpgmp.utiles;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Mensajes {

    // Mitad del ancho del chat en píxeles.
    private static final int CENTRO_CHAT = 154;

    public static String ChatOnColor(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    public static String NoChatOnColor(String s) {
        // Translating before stripping removes both & codes and real colour codes, so a configured
        // title and an open inventory's title compare equal.
        return ChatColor.stripColor(ChatOnColor(s));
    }

    // Versión del servidor como "1" + menor: 1.8 -> 18, 1.13 -> 113.
    public static boolean isNewerVersion(int version) {
        String[] v = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
        // The version string is cut at the first '-' and at the dots, then major and minor are
        // joined as text: 1.13 gives "1" + "13" = 113.
        return Integer.parseInt(v[0] + v[1]) >= version;
    }

    public static boolean isNumericPositiveOnly(String s) {
        // Digits with an optional decimal part: "3", "0" and "2.5" pass; "-1", ".5" and "1e3"
        // fail.
        return s.matches("\\d+(\\.\\d+)?");
    }

    public static boolean isStringInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void sendCenteredMessage(Player player, String message) {
        message = ChatOnColor(message);
        int ancho = 0;
        boolean codigo = false, negrita = false;
        for (char c : message.toCharArray()) {
            if (c == ChatColor.COLOR_CHAR) {
                codigo = true;
            } else if (codigo) {
                codigo = false;
                // Bold survives only k, m, n or o codes that follow it; any colour code or r
                // clears it.
                negrita = c == 'l' || c == 'L' || (negrita && "kmnoKMNO".indexOf(c) >= 0);
            } else {
                ancho += anchoLetra(c) + (negrita && c != ' ' ? 1 : 0);
            }
        }
        StringBuilder sb = new StringBuilder();
        // Example: "&lHi" is 7 + 3 = 10 pixels wide, since bold adds 1 per letter, so (154 - 5) /
        // 4 = 37 spaces are sent before it.
        for (int i = 0; i < (CENTRO_CHAT - ancho / 2) / anchoLetra(' '); i++) {
            sb.append(' ');
        }
        player.sendMessage(sb + message);
    }

    // Ancho de cada letra en la fuente del chat, con el píxel de separación.
    private static int anchoLetra(char c) {
        if ("i!.,:;|'".indexOf(c) >= 0) return 2;
        if ("l`".indexOf(c) >= 0) return 3;
        if ("It[] ".indexOf(c) >= 0) return 4;
        if ("fk<>()*\"{}".indexOf(c) >= 0) return 5;
        if ("@~".indexOf(c) >= 0) return 7;
        return 6;
    }

    public static void cargaPlugin(String name, String version) {
        Bukkit.getConsoleSender().sendMessage(ChatOnColor("&4[&6RPG Marketplace&4] &8>> &a" + name + " &ev" + version + " &2&lEnabled!"));
    }

    public static void descargaPlugin(String name, String version) {
        Bukkit.getConsoleSender().sendMessage(ChatOnColor("&4[&6RPG Marketplace&4] &8>> &a" + name + " &ev" + version + " &4&lDisabled!"));
    }
}
