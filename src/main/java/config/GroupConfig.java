/*
 * Loads report groups from preferences as JSON and builds lookup tables from them. These are a
 * flat list of reporting groups, a "name (%tax)" label per top-level group, product lists per leaf
 * group, and reverse maps from product ID to leaf group and to label. GetInstance creates the
 * single instance lazily, and construction runs initConfig, which filters the stored groups and
 * rebuilds every map in a fixed order. setConfig replaces the groups, stores them, then rebuilds
 * the maps, because several builders read the groups back from preferences through getReportGroups
 * rather than from the reportGroups field. The lookup methods only read the prebuilt maps.
 */
package config;

import app.APP;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import enums.FeatureKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Product;
import model.ReportGroup;

public class GroupConfig {
    //region *** Fields ***

    private static GroupConfig groupConfig;
    /**
     * Flattened group list: a top-level group with its own products appears itself, otherwise its
     * subgroups appear in its place.
     */
    private ArrayList<ReportGroup> reportAllGroups;
    /**
     * Label "name (%tax)" of each top-level group, mapped to its own products plus those of all
     * its subgroups.
     */
    private HashMap<String, List<Product>> reportGroupProductsMap;
    /**
     * Leaf group to its products: a group with subgroups is replaced by each of its subgroups that
     * has products.
     */
    private HashMap<ReportGroup, List<Product>> reportGroupNameProductsMap;
    /**
     * Inverse of reportGroupNameProductsMap, from product ID to the leaf group that holds it.
     */
    private HashMap<Long, ReportGroup> productIdDepartmentMap;
    /**
     * Stored groups that have a non-null ReportGroupID, in stored order; null means no
     * configuration has been loaded, which isAvailable reports.
     */
    private ArrayList<ReportGroup> reportGroups;
    /**
     * Inverse of reportGroupProductsMap, from product ID to its top-level group label.
     */
    private HashMap<Long, String> groupByProductIdMap;

    //endregion

    //region *** Constructor / Instance ***

    private GroupConfig() {
        initConfig();
    }

    /**
     * Lazy creation without locking; the first call also loads and indexes the stored
     * configuration.
     */
    public static GroupConfig GetInstance() {
        if (groupConfig == null) {
            groupConfig = new GroupConfig();
        }
        return groupConfig;
    }

    //endregion

    //region *** initializer methods ***

    private void clearMap() {

        // Creates the four maps if needed and empties them, so each builder run afterwards starts
        // from empty tables; reportAllGroups and reportGroups are left untouched.
        if (reportGroupProductsMap == null) {
            reportGroupProductsMap = new HashMap<>();
        }

        if (reportGroupNameProductsMap == null) {
            reportGroupNameProductsMap = new HashMap<>();
        }

        if (groupByProductIdMap == null) {
            groupByProductIdMap = new HashMap<>();
        }

        if(productIdDepartmentMap == null){
            productIdDepartmentMap = new HashMap<>();
        }

        reportGroupProductsMap.clear();
        reportGroupNameProductsMap.clear();
        groupByProductIdMap.clear();
        productIdDepartmentMap.clear();
    }

    /**
     * Inverts the leaf-group map into product ID to group. If a product ID occurs in several leaf
     * groups, the entry iterated last wins, and HashMap iteration order is not defined.
     */
    private void createGroupByProductID() {
        if (reportGroupNameProductsMap == null) {
            createReportGroupByProductsMap();
        }

        if (productIdDepartmentMap == null) {
            productIdDepartmentMap = new HashMap<>();
        }

        productIdDepartmentMap.clear();

        if (reportGroupNameProductsMap == null) {
            return;
        }

        for (Map.Entry<ReportGroup, List<Product>> entry : reportGroupNameProductsMap.entrySet()) {
            for (Product product : entry.getValue()) {
                productIdDepartmentMap.put(product.getProductID(), entry.getKey());
            }
        }
    }

    /**
     * Inverts the label map so that each product ID yields its top-level group's "name (%tax)"
     * label; a product listed under two top-level groups keeps whichever entry is iterated last.
     */
    private void createGroupNameAndTaxByProductID() {

        if (reportGroupProductsMap == null) {
            createReportGroupMap();
        }

        if (groupByProductIdMap == null) {
            groupByProductIdMap = new HashMap<>();
        }

        groupByProductIdMap.clear();

        if (reportGroupProductsMap == null) {
            return;
        }


        for (Map.Entry<String, List<Product>> entry : reportGroupProductsMap.entrySet()) {
            for (Product product : entry.getValue()) {
                groupByProductIdMap.put(product.getProductID(), entry.getKey());
            }
        }
    }

    /**
     * Builds reportAllGroups from reportGroups: a group with products is listed itself, otherwise
     * its subgroups are listed, and a group with neither is dropped. For example, a root with no
     * products and subgroups Hot and Cold contributes Hot and Cold.
     */
    private void createReportAllGroup() {
        if (reportAllGroups == null) {
            reportAllGroups = new ArrayList<>();
        }

        reportAllGroups.clear();
        for (ReportGroup reportGroup : reportGroups) {

            if (reportGroup == null) {
                continue;
            }

            if (reportGroup.getProducts().size() > 0) {
                reportAllGroups.add(reportGroup);
            } else if (reportGroup.getSubGroups() != null && reportGroup.getSubGroups().size() > 0) {
                reportAllGroups.addAll(reportGroup.getSubGroups());
            }
        }
    }

    /**
     * Fills reportGroupNameProductsMap without clearing it, relying on createReportGroupMap having
     * cleared all maps first. The groups come from getReportGroups, so they are re-read from
     * preferences and are not filtered by ReportGroupID.
     */
    private void createReportGroupByProductsMap() {
        List<ReportGroup> reportGroups = getReportGroups();
        if (reportGroups == null) {
            return;
        }

        for (ReportGroup reportGroup : reportGroups) {

            if (reportGroup == null) {
                continue;
            }
            // Copy of the group's own products, used only in the single-group branch below.
            List<Product> allProducts = new ArrayList<>();
            allProducts.addAll(reportGroup.getProducts());
            List<ReportGroup> subGroups = reportGroup.getSubGroups();

            // If subgroups is > 0 , It means it is a root group so do not add its products
            if (subGroups != null && subGroups.size() > 0) {
                for (ReportGroup subGroup : subGroups) {
                    // A fresh list per subgroup, so each map value is a separate copy of that
                    // subgroup's products.
                    List<Product> subProducts = new ArrayList<>();
                    subProducts.clear();
                    if (subGroup == null) {
                        continue;
                    }

                    if (subGroup.getProducts() == null) {
                        continue;
                    }

                    // Subgroups with an empty product list get no entry.
                    if (subGroup.getProducts().size() <= 0) {
                        continue;
                    }

                    subProducts.addAll(subGroup.getProducts());
                    reportGroupNameProductsMap.put(subGroup, subProducts);
                }
            } else {
                // Otherwise it is a single group so directly add its own products
                reportGroupNameProductsMap.put(reportGroup, allProducts);
            }
        }
    }

    /**
     * Clears all four maps, then maps each top-level group's label to the union of its own
     * products and its subgroups' products. Because it clears every map, it must run before the
     * other builders in initConfig and setConfig.
     */
    private void createReportGroupMap() {
        clearMap();

        List<ReportGroup> reportGroups = getReportGroups();
        if (reportGroups == null) {
            return;
        }
        for (ReportGroup reportGroup : reportGroups) {

            if (reportGroup == null) {
                continue;
            }

            List<Product> allProducts = new ArrayList<>();
            allProducts.addAll(reportGroup.getProducts());
            String parentName = reportGroup.getName();

            List<ReportGroup> subGroups = reportGroup.getSubGroups();

            // A group whose subgroup list is null is treated like one with an empty list, so it
            // still gets an entry for its own products.
            if (subGroups == null) {
                subGroups = new ArrayList<>();
            }

            for (ReportGroup subGroup : subGroups) {

                if (subGroup == null) {
                    continue;
                }

                if (subGroup.getProducts() == null) {
                    continue;
                }

                allProducts.addAll(subGroup.getProducts());
                String subName = subGroup.getName();
            }

            // Example: a group named Drinks with tax 8 gives "Drinks (%8)" or "Drinks (%8.0)",
            // depending on the type getTax returns. Two groups with the same name and tax share
            // one key, and the later one overwrites the earlier.
            String key = reportGroup.getName() + " (%" + reportGroup.getTax() + ")";
            reportGroupProductsMap.put(key, allProducts);
        }
    }

    /**
     * Empties the derived maps and removes the stored JSON; the reportGroups and reportAllGroups
     * fields keep their contents.
     */
    private void deleteConfig() {
        clearMap();
        APP.Preferences.edit().remove(FeatureKey.GROUPCONFIG.name()).apply();
    }

    /**
     * When nothing is stored, the fields stay as they were (null on first construction), so
     * isAvailable returns false. Otherwise it keeps only groups with a ReportGroupID and rebuilds
     * all derived tables in dependency order.
     */
    private void initConfig() {
        ReportGroup[] reportGroups = readConfig();

        if (reportGroups == null) {
            return;
        }

        if (this.reportGroups == null) {
            this.reportGroups = new ArrayList<>();
        }

        this.reportGroups.clear();

        for (ReportGroup group : reportGroups) {
            if (group == null) {
                continue;
            }

            if (group.getReportGroupID() != null) {
                this.reportGroups.add(group);
            }

        }
        createReportAllGroup();
        createReportGroupMap();
        createReportGroupByProductsMap();
        createGroupByProductID();
        createGroupNameAndTaxByProductID();
    }

    /**
     * Deserialises with the runtime class of an empty ReportGroup array, i.e. ReportGroup[]. Gson
     * returns null for a null string, which callers treat as no configuration.
     */
    private ReportGroup[] readConfig() {
        String json = APP.Preferences.getString(FeatureKey.GROUPCONFIG.name(), null);
        GsonBuilder gsonb = new GsonBuilder();
        ReportGroup[] configArray = new ReportGroup[0];
        Gson gson = gsonb.create();
        return gson.fromJson(json, configArray.getClass());
    }

    /**
     * Serialises the filtered reportGroups list, so groups without a ReportGroupID are not written
     * back.
     */
    private void saveConfig() {
        if (reportGroups == null) {
            return;
        }
        String json = new Gson().toJson(reportGroups);
        APP.Preferences.edit().putString(FeatureKey.GROUPCONFIG.name(), json).apply();
    }


    //endregion

    //region *** Public Methods ***

    public void clearConfig() {
        // Unlike clearGroup, this also nulls the group lists, so isAvailable becomes false.
        reportGroups = null;
        reportAllGroups = null;
        deleteConfig();
    }

    public void clearGroup() {
        // Removes the stored JSON and empties the maps but keeps reportGroups, so isAvailable
        // stays true and getDefaultServiceTax still reads the old groups.
        deleteConfig();
    }

    /**
     * Returns the top-level group (one with no parent) whose ReportGroupID equals sourceGroup's
     * parent ID. A group without a parent, or one whose parent is not found, is returned
     * unchanged.
     */
    public ReportGroup findReportGroup(ReportGroup sourceGroup) {

        if (sourceGroup == null) {
            return null;
        }

        if (sourceGroup.getParentID() == null || reportGroups == null) {
            return sourceGroup;
        }

        for (ReportGroup group : reportGroups) {
            if (group == null) {
                continue;
            }

            if (group.getParentID() != null) {
                continue;
            }

            if (!group.getReportGroupID().equals(sourceGroup.getParentID())) {
                continue;
            }

            return group;
        }

        return sourceGroup;
    }

    public ReportGroup getDefaultDepartment() {
        if (reportGroups == null) {
            return null;
        }

        return reportGroups.get(0);
    }

    /**
     * Starts from the app-wide rate and skips null, deleted and non-service groups; each remaining
     * group overwrites the result.
     */
    public double getDefaultServiceTax() {
        double serviceTax = AppConfig.ServiceTaxRate;

        if (reportGroups == null) {
            return serviceTax;
        }

        for (ReportGroup reportGroup : reportGroups) {
            if (reportGroup == null) {
                continue;
            }

            if (reportGroup.isDeleted()) {
                continue;
            }

            if (!reportGroup.isService()) {
                continue;
            }

            serviceTax = reportGroup.getTax();

            // Stops at the first default service group; without one, the last service group's tax
            // remains. Example: service groups A at 10, B at 12 marked default, and C at 5 give
            // 12; with no default they give 5.
            if (reportGroup.isDafault()) {
                break;
            }
        }

        return serviceTax;
    }

    /**
     * Reads the leaf-group table built by createGroupByProductID; null when the product is in no
     * leaf group.
     */
    public ReportGroup getDepartmentByProductID(Long productID) {
        if (productID == null || productIdDepartmentMap == null) {
            return null;
        }

        return productIdDepartmentMap.get(productID);
    }

    public String getGroupNameAndTaxByProductId(Long productId) {
        if (productId == null || groupByProductIdMap == null) {
            return null;
        }

        return groupByProductIdMap.get(productId);
    }

    /**
     * Reads preferences on every call and returns a new list, unfiltered, so groups without a
     * ReportGroupID are included; null when nothing is stored.
     */
    public ArrayList<ReportGroup> getReportGroups() {
        ReportGroup[] reportGroups = readConfig();
        if (reportGroups == null) {
            return null;
        }
        return new ArrayList<>(Arrays.asList(reportGroups));
    }

    public boolean isAvailable() {
        return reportGroups != null;
    }

    /**
     * Order matters: the groups are filtered into reportGroups and stored before the maps are
     * rebuilt, since createReportGroupMap and createReportGroupByProductsMap read them back
     * through getReportGroups. createReportAllGroup is not run here, so reportAllGroups keeps its
     * earlier contents. A null array is ignored.
     */
    public void setConfig(ReportGroup[] groupArray) {
        if (groupArray == null) {
            return;
        }

        initConfig(groupArray);
        saveConfig();
        createReportGroupMap();
        createReportGroupByProductsMap();
        createGroupByProductID();
        createGroupNameAndTaxByProductID();
        AppConfig.Config.checkSetServiceRate();
    }

    //endregion

    //region *** Private Methods ***

    private void initConfig(ReportGroup[] reportGroups) {

        // Same filtering as the no-argument initConfig, but without rebuilding the maps; setConfig
        // does that after storing.
        if (reportGroups == null) {
            return;
        }

        if (this.reportGroups == null) {
            this.reportGroups = new ArrayList<>();
        }

        this.reportGroups.clear();

        for (ReportGroup group : reportGroups) {
            if (group == null) {
                continue;
            }

            if (group.getReportGroupID() != null) {
                this.reportGroups.add(group);
            }

        }
    }

    //endregion
}
