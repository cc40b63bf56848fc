/*
 * Holds the signed-in user as a singleton, loading it from a JSON string in shared preferences on
 * first access and writing it back when set. Each load or set also recomputes whether the user
 * counts as a demo account.
 */
package config;

import app.APP;

import com.google.gson.Gson;

import enums.FeatureKey;

import model.User;

public class UserConfig {

    private static UserConfig userConfig;
    private boolean isDemoUser = false;
    private User systemUser;

    private UserConfig(){
        initConfig();
    }

    public static UserConfig GetInstance(){
        if (userConfig == null)
            userConfig = new UserConfig();

        return userConfig;
    }

    /**
     * Returns null without creating the singleton when GetInstance has not been called yet.
     */
    public static User GetUser(){
        if (userConfig == null)
            return null;

        return userConfig.getUser();
    }

    /**
     * A user is treated as demo when the customer ID is absent or equal to 1; the second and third
     * checks both test for the value 1.
     */
    private void checkSetDemoUser() {
        Long customerID = systemUser.getCustomerID();

        if (customerID == null)
            isDemoUser = true;
        else if (customerID.equals(1l))
            isDemoUser = true;
        else if (customerID == 1)
            isDemoUser = true;
        else
            isDemoUser = false;
    }

    private void deleteConfig() { APP.Preferences.edit().remove(FeatureKey.USER.name()).apply();}

    private void initConfig() {
        User user = readConfig();

        if (user == null)
            return;

        this.systemUser = user;
        checkSetDemoUser();

    }

    private User readConfig() {
        String userString = APP.Preferences.getString(FeatureKey.USER.name(), null);

        if (userString == null)
            return null;

        Gson gson = new Gson();
        return gson.fromJson(userString, User.class);
    }

    private void saveConfig(User user) {
        if (user == null)
            return;

        Gson gson = new Gson();
        String userString = gson.toJson(user);
        APP.Preferences.edit().putString(FeatureKey.USER.name(), userString).apply();
    }

    public void clearConfig()
    {
        systemUser = null;
        deleteConfig();
    }

    public User getUser() {
        return systemUser;
    }

    public boolean isAvailable() { return systemUser != null; }

    public boolean isDemoUser() {
        return isDemoUser;
    }

    /**
     * A null user is ignored, both in memory and in storage.
     */
    public void setConfig(User user) {
        initConfig(user);
        saveConfig(user);
    }

    private void initConfig(User user) {
        if (user == null)
            return;

        this.systemUser = user;
        checkSetDemoUser();
    }
}
