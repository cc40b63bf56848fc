/*
 * Keeps a process-wide list of stock groups and their stock cards, loaded from a JSON string
 * stored under the STOCKCONFIG preference key and parsed with Gson. The constructor loads the
 * stored groups as soon as GetInstance first creates the instance. Loading keeps in stockGroups
 * only the groups that have an ID and at least one card. It then builds two lookups from the
 * stored data: a group-to-cards map holding copied card lists, and an ID-to-cards map that shares
 * those same lists. setConfig replaces the groups, writes them back and rebuilds both lookups,
 * while clearConfig and clearGroup drop the lookups and the stored key.
 */
package config;

import app.APP;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import enums.FeatureKey;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.StockCard;
import model.StockGroup;

public class RequestConfig {

    /**
     * Created lazily by GetInstance with no locking, and stays null until the first call.
     */
    private static RequestConfig requestConfig;

    //키 해당 요청 그룹, 벨류는 해당 요청 그룹에 포함된 상품
    private HashMap<StockGroup, List<StockCard>> reportStockStockCardsMap;

    private ArrayList<StockGroup> stockGroups;

    /**
     * Maps a group ID to that group's card list; each list is the same object held as a value in
     * reportStockStockCardsMap.
     */
    private HashMap<Long, List<StockCard>> groupByStockGroupIdMap;

    private RequestConfig() {
        initConfig();
    }

    public static RequestConfig GetInstance() {
        if (requestConfig == null) {
            requestConfig = new RequestConfig();
        }

        return requestConfig;
    }

    private void clearMap() {
        if (reportStockStockCardsMap == null) {
            reportStockStockCardsMap = new HashMap<>();
        }
        if (groupByStockGroupIdMap == null) {
            groupByStockGroupIdMap = new HashMap<>();
        }
        reportStockStockCardsMap.clear();
        groupByStockGroupIdMap.clear();
    }

    /**
     * Builds the map from what readConfig returns now, not from the stockGroups field, so it
     * follows the stored JSON; groups with no cards are left out and each kept group gets its own
     * copied list.
     */
    private void createReportGroupMap() {
        clearMap();

        List<StockGroup> stockGroups = getStockGroupsConfig();

        if (stockGroups == null) {
            return;
        }
        for (StockGroup st : stockGroups) {
            if ((st == null) || (st.getStockCards() == null) || (st.getStockCards().size() < 1)) continue;
            List<StockCard> stockCards = new ArrayList<>();
            stockCards.addAll(st.getStockCards());
            reportStockStockCardsMap.put(st, stockCards);
        }

    }

    /**
     * If two groups share an ID, whichever one the HashMap iterates last wins, because put
     * replaces the earlier list.
     */
    private void createStockCardsByStockGroupID() {
        if (reportStockStockCardsMap == null) {
            createReportGroupMap();
        }
        if (reportStockStockCardsMap == null) return;
        if (groupByStockGroupIdMap == null) {
            groupByStockGroupIdMap = new HashMap<>();
        }
        groupByStockGroupIdMap.clear();

        //StockGroupID 로 상품을 찾을 수 있도록..
        for (Map.Entry<StockGroup, List<StockCard>> entry : reportStockStockCardsMap.entrySet()) {
            StockGroup stockGroup = entry.getKey();
            List<StockCard> stockCards = entry.getValue();
            if ((stockGroup == null) || (stockCards == null) || (stockCards.size() < 1)) continue;
            groupByStockGroupIdMap.put(stockGroup.getStockGroupID(), stockCards);
        }
    }


    private void deleteConfig() {
        clearMap();
        APP.Preferences.edit().remove(FeatureKey.STOCKCONFIG.name()).apply();
    }

    private ArrayList<StockGroup> getStockGroupsConfig() {
        StockGroup[] groupList = readConfig();
        return new ArrayList<StockGroup>(Arrays.asList(groupList));

    }

    private void initConfig() {
        final StockGroup[] confGroupList = readConfig();
        if (confGroupList == null) return;
        if (stockGroups == null) {
            stockGroups = new ArrayList<>();
        }
        stockGroups.clear();

        // Example: stored groups A (ID 1, two cards), B (no ID) and C (ID 3, no cards) leave only
        // A in stockGroups.
        for (StockGroup group : confGroupList) {
            if (group == null || group.getStockGroupID() == null ||
                    group.getStockCards() == null || group.getStockCards().size() < 1) continue;
            stockGroups.add(group);
        }
        createReportGroupMap();
        createStockCardsByStockGroupID();
    }

    private StockGroup[] readConfig() {
        final String confStr = APP.Preferences.getString(FeatureKey.STOCKCONFIG.name(), null);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The zero-length array exists only so its runtime class, StockGroup[], can be passed to
        // Gson; when nothing is stored the string is null and Gson returns null.
        final StockGroup[] groupList = (StockGroup[]) Array.newInstance(StockGroup.class, 0);
        return gsonBuilder.create().fromJson(confStr, groupList.getClass());
    }

    private void saveConfig() {
        if (stockGroups == null) {
            return;
        }
        String stockListReport = new Gson().toJson(stockGroups);
        APP.Preferences.edit()
                .putString(FeatureKey.STOCKCONFIG.name(), stockListReport)
                .apply();

    }

    public void clearConfig() {
        // Setting stockGroups to null makes isAvailable false and getStockGroupsCount zero, which
        // clearGroup does not do.
        stockGroups = null;
        deleteConfig();
    }

    public void clearGroup() {
        deleteConfig();

    }

    public List<StockCard> getStockCards(int position) {
        // Requires a loaded list and 0 <= position < getStockGroupsCount(); otherwise the null
        // list or ArrayList.get throws.
        StockGroup stockGroup = stockGroups.get(position);
        if (stockGroup == null) return null;
        return stockGroup.getStockCards();
    }

    public List<StockCard> getStockCardsByStockGroupId(Long stockGroupID) {
        if (stockGroupID == null || groupByStockGroupIdMap == null) return null;
        return groupByStockGroupIdMap.get(stockGroupID);
    }

    public List<StockGroup> getStockGroups() {
        return stockGroups;
    }

    public int getStockGroupsCount() {
        if (stockGroups == null) return 0;
        return stockGroups.size();
    }

    public boolean isAvailable() {
        return stockGroups != null;
    }

    public void setConfig(StockGroup[] groups) {

        if (groups == null) return;
        // Filtering runs first so saveConfig writes only valid groups, and the two rebuilds that
        // follow read the stored string, so they must run after saveConfig.
        initConfig(groups);
        saveConfig();
        createReportGroupMap();
        createStockCardsByStockGroupID();
    }

    private void initConfig(StockGroup[] confGroupList) {
        if (confGroupList == null) return;
        if (stockGroups == null) {
            stockGroups = new ArrayList<>();
        }
        stockGroups.clear();

        for (StockGroup group : confGroupList) {
            if (group == null || group.getStockGroupID() == null ||
                    group.getStockCards() == null || group.getStockCards().size() < 1) continue;
            stockGroups.add(group);
        }
    }

}
