/*
 * Sends anonymous usage statistics. The constructor reads or creates a shared statistics config
 * one folder above the plugin's own, giving the server a random UUID the first time. Unless that
 * file disables reporting, it starts a daemon timer. The timer builds a small JSON report and
 * posts it gzip-compressed every 30 minutes. Every failure is swallowed, so reporting never
 * affects the plugin.
 */
package dramerio.rpgmp.utiles;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Estadísticas anónimas de uso para bStats (plugins/bStats/config.yml).
 */
public class MetricsLite {

    private static final String URL_BSTATS = "https://bStats.org/submitData/bukkit";

    private final JavaPlugin plugin;
    private final String serverUUID;

    public MetricsLite(JavaPlugin plugin) {
        this.plugin = plugin;
        File configFile = new File(new File(plugin.getDataFolder().getParentFile(), "bStats"), "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        // Defaults are written only to a file without a serverUuid, so a saved UUID stays stable
        // and an existing enabled setting is kept.
        if (!config.contains("serverUuid")) {
            config.set("enabled", true);
            config.set("serverUuid", UUID.randomUUID().toString());
            try {
                config.save(configFile);
            } catch (IOException ignored) {
            }
        }
        serverUUID = config.getString("serverUuid");
        // An absent enabled key counts as true.
        if (config.getBoolean("enabled", true)) {
            // Hilo demonio: nunca impide que el servidor se cierre.
            new Timer(true).scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    submitData();
                }
            }, 1000 * 60 * 5, 1000 * 60 * 30);
        }
    }

    private void submitData() {
        String data = "{\"serverUUID\":\"" + serverUUID + "\""
                + ",\"playerAmount\":" + Bukkit.getOnlinePlayers().size()
                + ",\"bukkitVersion\":\"" + Bukkit.getBukkitVersion() + "\""
                + ",\"javaVersion\":\"" + System.getProperty("java.version") + "\""
                + ",\"osName\":\"" + System.getProperty("os.name") + "\""
                + ",\"coreCount\":" + Runtime.getRuntime().availableProcessors()
                + ",\"plugins\":[{\"pluginName\":\"" + plugin.getDescription().getName() + "\""
                + ",\"pluginVersion\":\"" + plugin.getDescription().getVersion() + "\"}]}";
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(URL_BSTATS).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            con.addRequestProperty("Content-Encoding", "gzip");
            con.addRequestProperty("Content-Type", "application/json");
            // Closing the gzip stream finishes the compressed body before the response is
            // requested.
            try (OutputStream out = new GZIPOutputStream(con.getOutputStream())) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
            // Opening the response stream sends the request; it is closed at once because the
            // reply is not used.
            con.getInputStream().close();
        } catch (Exception ignored) {
            // Sin conexión no pasa nada.
        }
    }
}
