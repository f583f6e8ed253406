/*
 * SharedPreferences store for the hotspot settings and the saved client rules.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Map;

public final class PrefStore {
    public final SharedPreferences prefs;

    public PrefStore(Context context) {
        // Settings and rules share one private preferences file named tortevo_prefs.
        this.prefs = context.getSharedPreferences("tortevo_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Both methods lock the store, so two first loads cannot each generate a different passphrase.
     */
    public synchronized HotspotConfig loadPolicy() {
        String passphrase = prefs.getString("passphrase", null);
        // A passphrase is generated on the first load and saved, so later loads return the same
        // one; apply writes in the background but the value is readable at once.
        if (passphrase == null) {
            passphrase = ShellExecutor.randomPassword();
            prefs.edit().putString("passphrase", passphrase).apply();
        }
        // Defaults for missing keys: HTTP port 8282, SOCKS port 1080 with SOCKS on, 16 max
        // clients, new clients not blocked, SSID suffix TorteVo, root assist off.
        return new HotspotConfig(prefs.getInt("http_port", 8282), prefs.getInt("socks_port", 1080),
                prefs.getBoolean("socks_enabled", true), prefs.getInt("max_clients", 16),
                prefs.getBoolean("block_new", false), prefs.getString("ssid_suffix", "TorteVo"),
                passphrase, prefs.getBoolean("root_assist", false));
    }

    public synchronized void saveRules(Map<String, ClientRule> rules) {
        try {
            JSONObject all = new JSONObject();
            // Rules are keyed by their own ip, not the map's keys, so two rules with the same ip
            // leave only the last one written.
            for (ClientRule r : rules.values()) {
                all.put(r.ip, new JSONObject().put("nickname", r.nickname).put("blocked", r.blocked)
                        .put("downLimit", r.downLimit).put("upLimit", r.upLimit)
                        .put("dataLimitMb", r.dataLimitMb).put("usedBytes", r.usedBytes));
            }
            // The whole JSON replaces the stored string; any failure while building it skips the
            // write and keeps the previous rules.
            prefs.edit().putString("client_rules_json", all.toString()).apply();
        } catch (Exception ignored) {
        }
    }
}
