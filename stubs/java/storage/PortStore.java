package storage;

import android.content.Context;
import android.content.SharedPreferences;

import port.FontProvider;

/**
 * Stand-in for the GPrinter SDK's stored port parameters (the vendor SDK is not served here): one
 * port's type, address, number and open flag per id, kept in shared preferences.
 */
public class PortStore {

    private final SharedPreferences preferences;

    public PortStore(Context context) {
        preferences = context.getSharedPreferences("printer_ports", Context.MODE_PRIVATE);
    }

    /** The stored port of this id, or empty parameters when none is stored. */
    public FontProvider load(String id) {
        FontProvider port = new FontProvider();
        port.setType(preferences.getInt(id + ".type", 0));
        port.setPort(preferences.getInt(id + ".port", 0));
        port.setAddress(preferences.getString(id + ".address", ""));
        port.setConnected(preferences.getBoolean(id + ".open", false));
        return port;
    }

    public void save(int id, FontProvider port) {
        preferences.edit()
                .putInt(id + ".type", port.getType())
                .putInt(id + ".port", port.getPort())
                .putString(id + ".address", port.getAddress())
                .putBoolean(id + ".open", port.isOpen())
                .apply();
    }

    public void delete(String id) {
        preferences.edit()
                .remove(id + ".type").remove(id + ".port").remove(id + ".address").remove(id + ".open")
                .apply();
    }
}
