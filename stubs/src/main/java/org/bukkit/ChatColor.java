// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'),
    GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'),
    WHITE('f'), MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    public static final char COLOR_CHAR = '§';
    private char code;

    ChatColor(char code) { this.code = code; }

    public String toString() { return "§" + code; }
    public static String stripColor(String s) { return s == null ? null : s.replaceAll("(?i)§[0-9A-FK-ORX]", ""); }

    public static String translateAlternateColorCodes(char alt, String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length - 1; i++)
            if (c[i] == alt && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(c[i + 1]) >= 0) {
                c[i] = COLOR_CHAR;
                c[i + 1] = Character.toLowerCase(c[i + 1]);
            }
        return new String(c);
    }
}
