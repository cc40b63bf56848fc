/*
 * Keeps the POS menu data: each menu is stored as JSON in APP.Preferences under a key of the form
 * MENUCONFIG.<customerID>.<menuID>. The MENU preference holds the key of the default menu, and
 * MENUSUMMARY holds a JSON array of menu summaries. initConfig rebuilds everything in order: it
 * empties the lookup maps, prunes stored menus that do not fit the current customer or summary,
 * resolves the default menu, then indexes products and groups into concurrent maps. Lookups by ID,
 * barcode, code, name and group position read only those in-memory maps. The update methods change
 * a product in the map and in its owning menu, save that menu back, and reload the default when
 * the changed menu is the default. One shared instance is reached through GetInstance.
 */
package config;

import app.APP;
import app.APPLog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.menulux.pos.R;

import enums.LanguageCode;
import enums.FeatureKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import model.Barcode;
import model.Feature;
import model.Menu;
import model.MenuGroup;
import model.Product;
import model.ProductFeatureGroup;

public class MenuConfig
{
    private final static String TAG = "MenuConfig";

    /**
     * Number of dot-separated parts in a menu key: the MENUCONFIG prefix, the customer ID and the
     * menu ID, e.g. "MENUCONFIG.42.7" splits into three.
     */
    private static final int MenuKeyLenDefault = 3;

    /**
     * Created lazily on the first GetInstance call and kept for the life of the process.
     */
    private static MenuConfig menuConfig = null;

    /**
     * Product ID to product, filled first-come: once an ID is present, later products with that ID
     * from other menus are ignored during a rebuild.
     */
    private ConcurrentHashMap<Long,Product>   productMap   = null;
    /**
     * Barcode, or the code extracted from a custom barcode, to product ID; like codeMap and
     * nameMap it is filled only from menus whose isDefaultCategory() is true.
     */
    private ConcurrentHashMap<String,Long> barcodeMap = null;
    /**
     * Product code with the characters *.,;- removed and leading zeros stripped, mapped to product
     * ID.
     */
    private ConcurrentHashMap<String,Long> codeMap    = null;
    /**
     * Product name as stored, case preserved, to product ID; the first product with a given name
     * keeps the entry.
     */
    private ConcurrentHashMap<String,Long> nameMap    = null;

    /**
     * Group ID to a copy of each POS-visible group of the default menu; getMenuGroupProducts reads
     * products from these copies.
     */
    private ConcurrentHashMap<Long,MenuGroup>    menuGroupMap   = null;
    /**
     * Parent group ID to the IDs of its direct children; only groups with at least one child get
     * an entry, so containsKey doubles as the parent test.
     */
    private ConcurrentHashMap<Long,List<Long>> parentGroupMap = null;

    /**
     * Root groups (no parent ID) that have children or products, sorted by
     * MenuGroup.MenuGroupComparator.
     */
    private ArrayList<MenuGroup> parentGroups = null;
    /**
     * Groups with at least one product, sorted; callers address them by position, so this order
     * defines the indexes used by getMenuGroup(int), getMenuGroupIndex and getMenuGroupProducts.
     */
    private ArrayList<MenuGroup> menuGroups = null;

    /**
     * In-memory default menu; null until checkSetDefaultMenu or setDefaultMenu resolves one, which
     * is what isAvailable reports.
     */
    private Menu defaultMenu = null;

    private MenuConfig()
    {
        productMap   = new ConcurrentHashMap<>();
        barcodeMap   = new ConcurrentHashMap<>();
        codeMap      = new ConcurrentHashMap<>();
        nameMap      = new ConcurrentHashMap<>();
        parentGroupMap = new ConcurrentHashMap<>();
        menuGroupMap = new ConcurrentHashMap<>();

        parentGroups = new ArrayList<>();
        menuGroups = new ArrayList<>();
    }

    /**
     * The constructor only allocates empty maps and lists, so callers still need initConfig before
     * any lookup returns data.
     */
    public static MenuConfig GetInstance()
    {
        if (menuConfig == null) menuConfig = new MenuConfig();
        return menuConfig;
    }

    /**
     * Resolves through AppConfig.Menus rather than this instance, returning null when no default
     * menu is set there.
     */
    public static String GetMenuName()
    {
        Menu menu = AppConfig.Menus.getDefaultMenu();
        if (menu == null) return null;
        return menu.getName();
    }

    /**
     * Null for a null ID or for an ID absent from the product map held by AppConfig.Menus.
     */
    public static String GetProductName(Long productID)
    {
        if (productID == null) return null;
        Product product = AppConfig.Menus.getProduct(productID);
        if (product == null) return null;
        return product.getName();
    }

    /**
     * A MENU pointer that fails isMenuKeyValid (malformed, another customer's, or with no stored
     * entry), or whose JSON cannot be loaded, triggers resetDefaultMenu, which picks a replacement
     * from the stored menus.
     */
    private void checkSetDefaultMenu()
    {
        String menuKey = readDefaultMenuKey();
        if (!isMenuKeyValid(menuKey))
        {
            resetDefaultMenu();
            return;
        }

        defaultMenu = readDefaultMenu();
        if (defaultMenu == null)
        {
            resetDefaultMenu();
        }
    }

    /**
     * Drops both the field and the MENU pointer, so a later read cannot bring back the previous
     * default.
     */
    private void clearDefaultMenu()
    {
        defaultMenu = null;
        deleteDefaultMenu();
    }

    /**
     * Recreates any null collection before clearing, so the clear calls below never run on null.
     */
    private void clearMenuMaps()
    {
        // 300: anticipated add count
        // 0.9F: load factor

        if (productMap    == null) productMap    = new ConcurrentHashMap<>(300, 0.9f);
        if (barcodeMap    == null) barcodeMap    = new ConcurrentHashMap<>();
        if (codeMap       == null) codeMap       = new ConcurrentHashMap<>();
        if (nameMap       == null) nameMap       = new ConcurrentHashMap<>();
        if (parentGroupMap == null) parentGroupMap = new ConcurrentHashMap<>();
        if (menuGroupMap  == null) menuGroupMap  = new ConcurrentHashMap<>();

        if (parentGroups  == null) parentGroups  = new ArrayList<>();
        if (menuGroups    == null) menuGroups    = new ArrayList<>();

        parentGroupMap.clear();
        productMap.clear();
        barcodeMap.clear();
        codeMap.clear();
        nameMap.clear();

        parentGroups.clear();
        menuGroups.clear();
    }

    /**
     * Products are indexed from every stored menu, but groups only from the default menu reported
     * by AppConfig.Menus; with no stored menus nothing is indexed.
     */
    private void createAllMaps()
    {
        ArrayList<Menu> menus = readMenus();
        if (menus == null) return;
        if (menus.size() == 0) return;

        Menu defaultMenu = AppConfig.Menus.getDefaultMenu();

        // ortakla yapıyoruz.. Bu sebeple default menudeki productlar önceliklidir
        // diger productlar bir kere daha ortaklanir ama kabul edilmez

        if (defaultMenu != null)
        {
            // The default menu is indexed first because createProductMaps keeps the first product
            // seen for an ID, so its copy wins over same-ID products in other menus.
            createMenuGroupMaps(defaultMenu);
            createProductMaps(defaultMenu);
        }

        // default disindaki kategoriler.. Bunlar default menudeki productlar bulunamaz ise sonrada kontrol edilirler

        for (Menu menu : menus)
        {
            if (menu == null) continue;
            if (menu.getMenuID() == null) continue;

            // Skips the default menu on the second pass; indexing it again would only hit the
            // first-wins check.
            if (defaultMenu != null)
                if (defaultMenu.getMenuID() != null)
                    if (defaultMenu.getMenuID().equals(menu.getMenuID())) continue;

            createProductMaps(menu);
        }
    }

    /**
     * Each group is compared with every other group of the menu to collect its children, so the
     * work grows with the square of the group count.
     */
    private void createMenuGroupMaps(Menu menu)
    {
        if (menu == null) return;
        if (menu.getMenuID() == null) return;

        Long menuID = menu.getMenuID();

        // Works on one copy of the group list, which both the outer loop and the inner child scan
        // read.
        ArrayList<MenuGroup> submenus = new ArrayList<>(menu.getMenuGroups());

        for (MenuGroup menuGroup : submenus)
        {
            if (menuGroup == null) continue;
            if (menuGroup.getMenuGroupID() == null) continue;

            Long myID = menuGroup.getMenuGroupID();

            if (myID == null) continue;

            // Groups hidden from the POS app are skipped
            String apps = menuGroup.getApps();
            // Matched as a plain substring of the apps text: a value containing "POS":0 skips the
            // group, while "POS":1 keeps it.
            if (apps != null && apps.contains("\"POS\":0")) continue;

            // Fills a missing menu ID in place on the menu's own group object before the copies
            // below are made, so the copies carry it too.
            if (menuGroup.getMenuID() == null)
                menuGroup.setMenuID(menuID);

            // The map holds a one-argument copy, while the lists below hold two-argument copies
            // built with false.
            MenuGroup mg = new MenuGroup(menuGroup);
            menuGroupMap.put(myID,mg);

            if (menuGroup.getProductCount() > 0)
                menuGroups.add(new MenuGroup(menuGroup, false));

            List<Long> childs = new ArrayList<>();

            // The child scan does not apply the POS filter above, so a group skipped there can
            // still appear in its parent's child list.
            for (MenuGroup subGroup : submenus)
            {
                if (subGroup == null) continue;
                Long subID = subGroup.getMenuGroupID();
                if (subID == null) continue;
                if (myID.equals(subGroup.getParentID()))
                    childs.add(subID);
            }

            if (childs.size() > 0)
                parentGroupMap.put(myID,childs);

            Long parentID = menuGroup.getParentID();

            // A root group with neither children nor products stays out of parentGroups, though it
            // is still in menuGroupMap.
            if (parentID == null)
            {
                if (childs.size() > 0 || menuGroup.getProductCount() > 0)
                    parentGroups.add(new MenuGroup(menuGroup, false));
            }
        }

        // Sorting runs once after every group is added; a comparator failure is only printed, not
        // rethrown.
        try
        {
            Collections.sort(parentGroups, MenuGroup.MenuGroupComparator);
            Collections.sort(menuGroups, MenuGroup.MenuGroupComparator);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Walks every group of the menu, plus a synthetic group for loose products when needed, and
     * registers each product once by ID.
     */
    private void createProductMaps(Menu menu)
    {
        if (menu == null) return;
        if (menu.getMenuID() == null) return;

        ArrayList<MenuGroup> groups = new ArrayList<>(menu.getMenuGroups());

        // Ozel urunler varsa ve kategori disindaysa olusturuluyor

        if (!menu.hasUnGroupedProductsGroup() && menu.getUngroupedProductCount() > 0)
        {
            // When the menu has loose products but no group for them, a group with ID 0 named from
            // the ungrouped_uppercase resource is appended to this local list only, so its
            // products reach productMap but the group never reaches menuGroupMap.
            MenuGroup group = new MenuGroup(0L, menu.getMenuID(), APP.Resource.getString(R.string.ungrouped_uppercase));
            group.setProducts(menu.getProducts());
            groups.add(group);
        }

        for (MenuGroup menuGroup : groups)
        {
            if (menuGroup == null) continue;

            if (menuGroup.getMenuID() == null)
                menuGroup.setMenuID(menu.getMenuID());

            List<Product> products = menuGroup.getProducts();

            if (products == null) continue;

            for (Product product : products)
            {
                if (product == null) continue;

                Long productID = product.getProductID();

                if (productID == null) continue;

                // Message products get their price forced to 0.0 on the object before it enters
                // the map.
                if (product.isMessageProduct())
                {
                    product.setPriceAll(0.0);
                }

                if (product.getMenuID() == null)
                    product.setMenuID(menu.getMenuID());

                // ortaklandiginda ayni urun ikinci defa eklenmiyor ama hata da yazmiyacak

                if (productMap.containsKey(productID)) continue;

                productMap.put(productID, product);

                // For menus where isDefaultCategory() is false the product is still reachable by
                // ID, but not through name, code or barcode lookups or search.
                if (!menu.isDefaultCategory())
                {
                    APPLog.I(TAG, "createProductMaps() | Skips name, code and barcode maps because of non default category!");
                    continue;
                }

                String name = product.getName();
                if (name != null && name.length() > 0 && !nameMap.containsKey(name))
                    nameMap.put(name, productID);

                String code = product.getCode();
                if (code != null && code.length() > 0)
                {
                    // Normalized the same way getProductByCode treats input, e.g. "00-12.5"
                    // becomes "00125" and then "125", so codes typed with separators or leading
                    // zeros still match.
                    code = code.replaceAll("[*.,;-]", "");
                    code = code.replaceFirst("^0*", "");
                    if (!codeMap.containsKey(code))
                        codeMap.put(code, productID);
                }

                String barcode = product.getBarcode();
                // Custom barcodes are keyed by the code Barcode.getCustomCode extracts, so lookups
                // must pass that extracted form.
                if (Barcode.isValid(barcode))
                {
                    if (Barcode.isCustom(barcode))
                        barcode = Barcode.getCustomCode(barcode);

                    if (!barcodeMap.containsKey(barcode))
                        barcodeMap.put(barcode, productID);
                }

                String barcodes = product.getBarcodes();
                // The comma-separated extra barcodes are scanned only when the string has at least
                // 7 characters; each part goes through the same validity check and custom-code
                // handling as the main barcode.
                if (barcodes != null && barcodes.length() >= 7)
                {
                    String[] arr = barcodes.split(",");
                    for (String s : arr)
                    {
                        if (Barcode.isValid(s))
                        {
                            if (Barcode.isCustom(s))
                                s = Barcode.getCustomCode(s);

                            if (!barcodeMap.containsKey(s))
                                barcodeMap.put(s, productID);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every preference whose key contains MENUSUMMARY, then the MENU pointer and the
     * summary key; stored MENUCONFIG menu entries stay in place.
     */
    private void deleteConfig()
    {
        Map<String, ?> keys = APP.Preferences.getAll();

        for (String key : keys.keySet())
        {
            if (key == null) continue;
            if (key.contains(FeatureKey.MENUSUMMARY.name()))
                APP.Preferences.edit().remove(key).apply();
        }

        deleteDefaultMenu();
        deleteMenuSummary();
    }

    private void deleteDefaultMenu()
    {
        APP.Preferences.edit().remove(FeatureKey.MENU.name()).apply();
    }

    /**
     * Removes the preference key equal to menuKey.
     */
    private void deleteMenu(String menuKey)
    {
        APPLog.I(TAG, "deleteMenu() | Key: " + menuKey);

        if (menuKey == null) { APPLog.W(TAG, "deleteMenu() | Key is null!"); return; }

        // Removal happens only when a preference with exactly this key exists; a key that is not
        // stored changes nothing.
        Map<String, ?> keys = APP.Preferences.getAll();

        for (String key : keys.keySet())
        {
            if (key == null) continue;

            if (key.equals(menuKey))
            {
                APP.Preferences.edit().remove(key).apply();

                // Eger default menu konfigurasyonu silindi ise isaretciside kaldiriliyor
                if (isDefaultMenuKey(key))
                    deleteDefaultMenu();
            }
        }
    }

    private void deleteMenuSummary()
    {
        APP.Preferences.edit().remove(FeatureKey.MENUSUMMARY.name()).apply();
    }

    /**
     * Builds the key with the current customer ID, so the same menu ID yields a different key
     * after the customer changes.
     */
    private String getMenuKey(Menu menu)
    {
        if (menu == null) return null;
        return getMenuKey(menu.getMenuID());
    }

    /**
     * True only when the MENU pointer holds exactly this key.
     */
    private boolean isDefaultMenuKey(String menuKey)
    {
        if (menuKey == null) return false;
        String defaultMenuKey = APP.Preferences.getString(FeatureKey.MENU.name(), null);
        if (defaultMenuKey == null) return false;

        return menuKey.equals(defaultMenuKey);
    }

    /**
     * Valid means the key contains MENUCONFIG, splits into exactly three parts, has the current
     * customer ID in part two and a number in part three, and is actually stored. Example: for
     * customer 42, "MENUCONFIG.42.7" passes only if that entry exists, while "MENUCONFIG.43.7" and
     * "MENUCONFIG.42.x" fail.
     */
    private boolean isMenuKeyValid(String menuKey)
    {
        if (menuKey == null) return false;
        if (!menuKey.contains(FeatureKey.MENUCONFIG.name())) return false;

        String[] keys = menuKey.split("\\.");
        if (keys.length != MenuKeyLenDefault) return false;

        Long customerID = null;
        Long menuID = null;

        try
        {
            customerID = CustomerConfig.GetCustomerID();
            // A non-numeric customer part throws NumberFormatException, and a null customer ID
            // makes equals false; both end in false.
            if (!Long.valueOf(keys[1]).equals(customerID)) return false;
            // The menu ID part must be numeric
            menuID = Long.valueOf(keys[2]);
        }
        catch (Exception e) { return false; }

        // The last check needs a stored entry, so a well-formed key for a deleted menu is
        // rejected.
        Map<String, ?> allPreferences = APP.Preferences.getAll();

        for (String key : allPreferences.keySet())
        {
            if (key == null) continue;

            if (key.equals(menuKey))
                return true;
        }

        return false;
    }

    private Menu readDefaultMenu()
    {
        String menuKey = readDefaultMenuKey();
        if (menuKey == null) return null;
        return readMenu(menuKey);
    }

    private String readDefaultMenuKey()
    {
        return APP.Preferences.getString(FeatureKey.MENU.name(), null);
    }

    /**
     * Returns null when the key or the stored string is missing; parse errors are not caught here,
     * so malformed stored JSON propagates the Gson exception to the caller.
     */
    private Menu readMenu(String menuKey)
    {
        if (menuKey == null)
        {
            APPLog.W(TAG, "readMenu() is failed! Key is null!");
            return null;
        }

        String menuStr = APP.Preferences.getString(menuKey, null);

        if (menuStr == null)
        {
            APPLog.W(TAG, "readMenu() is failed! Menu string is null! Key: " + menuKey);
            return null;
        }

        return new Gson().fromJson(menuStr, Menu.class);
    }

    /**
     * Clears the current default first, so if no menu qualifies the instance is left with neither
     * a default nor a pointer. Prefers the first stored menu of the current customer flagged
     * isDefault; otherwise it takes the first entry readMenus returns, which follows the
     * preference map's iteration order.
     */
    private void resetDefaultMenu()
    {
        clearDefaultMenu();
        Long customerID = CustomerConfig.GetCustomerID();
        if (customerID == null) return;

        ArrayList<Menu> menus = readMenus();
        if (menus == null) return;
        if (menus.size() == 0) return;

        for (Menu menu : menus)
        {
            if (menu == null) continue;
            if (menu.getMenuID() == null) continue;
            if (!customerID.equals(menu.getCustomerID())) continue;
            if (menu.isDefault())
            {
                setDefaultMenu(menu);
                return;
            }
        }

        // The fallback is not filtered by customer; setDefaultMenu(Menu) still accepts it only if
        // an entry exists under the current customer's key for its menu ID.
        setDefaultMenu(menus.get(0));
    }

    /**
     * Stores only the key string under MENU; the menu JSON itself lives under that key.
     */
    private void saveDefaultMenu(String menuKey)
    {
        if (menuKey == null) { APPLog.W(TAG, "saveDefaultMenu() | Menu key is null!"); return; }

        try
        {
            APP.Preferences.edit().putString(FeatureKey.MENU.name(), menuKey).apply();
        }
        catch (Exception e) { APPLog.E(TAG, "saveDefaultMenu() is failed! E: " + e.getMessage()); }
    }

    /////////////////////////////////////////////////////////////

    public void addUpdateProduct(Product product)
    {
        // Needs a product ID and a menu ID that resolves to the default or a stored menu;
        // otherwise nothing changes.
        if (product.getProductID() == null) return;
        Long menuID = product.getMenuID();
        if (menuID == null) return;
        Menu menu = getMenu(menuID);
        if (menu == null) return;
        // Adds or replaces the product by ID and maps its barcode as given; the name and code maps
        // are not touched here.
        productMap.put(product.getProductID(),product);
        if (product.getBarcode() != null)
            barcodeMap.put(product.getBarcode(),product.getProductID());

        List<MenuGroup> groups = menu.getMenuGroups();
        if (groups != null && groups.size() > 0)
        {
            for (MenuGroup group : groups)
            {
                if (group == null) continue;
                // Each group's updateProduct receives the product, and the whole menu is then
                // written back to preferences.
                group.updateProduct(product);
            }
        }

        saveMenu(menu);
        // If the edited menu is the default, the in-memory default is reloaded from the JSON just
        // saved.
        checkSetDefaultMenu(menuID);
    }

    /**
     * Clears memory and removes the default pointer and summary; initConfig must run afterwards to
     * rebuild from the menus still stored.
     */
    public void clearConfig()
    {
        defaultMenu = null;
        clearMenuMaps();
        deleteConfig();
    }

    /**
     * Removes stored MENUCONFIG entries that are malformed, belong to another customer, have a
     * non-numeric menu ID, or are absent from the menu summary. When the summary is missing or
     * empty, well-formed entries of the current customer are all kept.
     */
    public void clearOldMenus()
    {
        Long customerID =  null;
        Map<String, ?> keys = APP.Preferences.getAll();

        for (String key : keys.keySet())
        {
            if (key == null) continue;

            if (key.contains(FeatureKey.MENUCONFIG.name()))
            {
                String[] keyParts = key.split("\\.");

                if (keyParts.length != MenuKeyLenDefault)
                {
                    deleteMenu(key);
                    continue;
                }

                Long menuID;

                try
                {
                    customerID = CustomerConfig.GetCustomerID();
                    if (!Long.valueOf(keyParts[1]).equals(customerID))
                    {
                        deleteMenu(key);
                        continue;
                    }
                    menuID = Long.valueOf(keyParts[2]);
                }
                catch (Exception e) { deleteMenu(key); continue; }

                // The summary is read again from preferences for each matching key.
                ArrayList<Menu> menus = getMenuSummary();
                if (menus != null && menus.size() > 0)
                {
                    boolean isFound = false;
                    for (Menu menu : menus)
                    {
                        if (menuID.equals(menu.getMenuID()))
                        {
                            isFound = true;
                            break;
                        }
                    }

                    // eger maindelerde bulunamiyan menu config silinir

                    if (!isFound)
                        deleteMenu(key);
                }
            }
        }
    }

    public Integer getCurrencyID()
    {
        if (defaultMenu == null) return null;
        return defaultMenu.getCurrencyID();
    }

    public Menu getDefaultMenu()
    {
        return defaultMenu;
    }

    public Long getDefaultMenuID()
    {
        if (defaultMenu == null) return null;
        return defaultMenu.getMenuID();
    }

    /**
     * Scans the product's feature groups in order and returns the group ID of the first feature
     * whose product feature ID equals featureID; null when none matches.
     */
    public Long getFeatureGroupID(Long productID, Long featureID)
    {
        Product product = getProduct(productID);

        List<ProductFeatureGroup> productFeatureGroups = product.getProductFeatureGroups();

        ProductFeatureGroup featureGroup;
        List<Feature> features;

        for (int i = 0; i < productFeatureGroups.size(); i++)
        {
            featureGroup = productFeatureGroups.get(i);
            if (featureGroup == null) continue;

            features = featureGroup.getFeatures();

            for (Feature feature : features)
                if (feature.getProductFeatureID().equals(featureID))
                    return feature.getProductFeatureGroupID();
        }

        return null;
    }

    /**
     * The default menu object is returned as-is, so the update methods change the in-memory
     * default directly; any other menu is deserialized fresh on each call from the current
     * customer's key.
     */
    public Menu getMenu(Long menuID)
    {
        if (menuID == null) return null;
        if (defaultMenu != null && menuID.equals(defaultMenu.getMenuID()))
            return defaultMenu;

        return readMenu(getMenuKey(menuID));
    }

    /**
     * Same lookup as getMenu, wrapped in a one-element list; null when the menu cannot be loaded.
     */
    public ArrayList<Menu> getMenuAll(Long menuID)
    {
        if (menuID == null) return null;

        ArrayList<Menu> arrMenu = new ArrayList<>();
        if (defaultMenu != null && menuID.equals(defaultMenu.getMenuID()))
        {
            arrMenu.add(defaultMenu);
            return arrMenu;
        }

        Menu flrMenu = readMenu(getMenuKey(menuID));

        if (flrMenu == null)
            return null;
        else
        {
            arrMenu.add(flrMenu);
            return arrMenu;
        }
    }

    public MenuGroup getMenuGroup(Long menuGroupID)
    {
        if (menuGroupID == null) return null;
        if (menuGroupMap == null) return null;
        return menuGroupMap.get(menuGroupID);
    }

    /**
     * Out-of-range positions throw inside the try, which prints the stack trace and yields null.
     */
    public MenuGroup getMenuGroup(int position)
    {
        if (menuGroups == null) return null;
        try { return menuGroups.get(position); }
        catch (Exception e) { e.printStackTrace(); }
        return null;
    }

    /**
     * Matches by group ID, not by object identity; an unknown group gives 0, the same value as the
     * first position.
     */
    public int getMenuGroupIndex(MenuGroup menuGroup)
    {
        if (menuGroup == null) return 0;
        if (menuGroup.getMenuGroupID() == null) return 0;
        if (menuGroups == null) return 0;

        for (int i=0; i < menuGroups.size(); i++)
        {
            MenuGroup tempGroup = menuGroups.get(i);
            if (tempGroup == null) continue;
            if (tempGroup.getMenuGroupID() == null) continue;
            if (menuGroup.getMenuGroupID().equals(tempGroup.getMenuGroupID()))
                return i;
        }

        return 0;
    }

    public List<Product> getMenuGroupProducts(int position)
    {
        if (menuGroups == null || menuGroups.size() == 0) return null;
        if (position < 0 || position >= menuGroups.size()) return null;

        MenuGroup menuGroup = menuGroups.get(position);
        if (menuGroup == null) return null;

        // The list entry is exchanged for the menuGroupMap entry with the same ID, and the
        // products come from that map copy.
        menuGroup = menuGroupMap.get(menuGroup.getMenuGroupID());
        if (menuGroup == null) return null;

        return menuGroup.getProducts();
    }

    /**
     * Returns the live list, not a copy, so callers see the same sorted order the position-based
     * methods use.
     */
    public ArrayList<MenuGroup> getMenuGroups()
    {
        return menuGroups;
    }

    /**
     * A missing or unparsable summary throws inside the try and is caught, so null means no usable
     * summary.
     */
    public ArrayList<Menu> getMenuSummary()
    {
        try
        {
            String menuSummaryStr = APP.Preferences.getString(FeatureKey.MENUSUMMARY.name(), null);
            Gson gson = new GsonBuilder().create();
            Menu[] array = gson.fromJson(menuSummaryStr, new Menu[0].getClass());
            return new ArrayList<>(Arrays.asList(array));
        }
        catch (Exception e) { return null; }
    }

    public ArrayList<MenuGroup> getParentGroups()
    {
        return parentGroups;
    }

    public Product getProduct(Long productID)
    {
        if (productMap == null || productID == null)
            return null;
        return productMap.get(productID);
    }

    public Product getProductByBarcode(String barcode)
    {
        if (barcodeMap == null || barcode == null) return null;
        return getProduct(barcodeMap.get(barcode));
    }

    /**
     * Tries the raw input as a barcode first, then the normalized form in codeMap. Example: "0012"
     * misses barcodeMap, becomes "12", and matches a product whose code was stored as "012" or
     * "12".
     */
    public Product getProductByCode(String code)
    {
        if (code == null) return null;

        if (codeMap == null && barcodeMap == null) return null;

        Long productID;

        if (barcodeMap != null)
        {
            productID = barcodeMap.get(code);
            if (productID != null) return getProduct(productID);
        }

        code = code.replaceAll("[*.,;-]", "");
        code = code.replaceFirst("^0*", "");

        if (codeMap != null)
        {
            productID = codeMap.get(code);
            if (productID != null) return getProduct(productID);
        }

        return null;
    }

    public int getProductGroupCount()
    {
        return menuGroups == null ? 0 : menuGroups.size();
    }

    public MenuGroup getProductMenuGroup(int index)
    {
        if (menuGroups == null || menuGroups.size() == 0) return null;
        if (index < 0 || index >= menuGroups.size()) return null;
        return menuGroups.get(index);
    }

    /**
     * Returns a new list of all indexed products sorted by Product.NameComparator, or null when
     * none are indexed.
     */
    public List<Product> getProducts()
    {
        if (productMap == null || productMap.size() == 0)
            return null;

        List<Product> list = new ArrayList<>(productMap.values());
        Collections.sort(list, Product.NameComparator);
        return list;
    }

    /**
     * Name and code keys are compared in lowercase, barcode keys as stored against the lowered
     * term. Matches are collected name first, then code, then barcode, with each product ID kept
     * once.
     */
    public List<Product> getProductsWithSearchTerm(String term)
    {
        if (term == null || term.length() == 0)
            return null;

        term = term.toLowerCase();

        List<Long> productIDs = new ArrayList<>();

        if (nameMap != null)
        {
            for (String key : nameMap.keySet())
            {
                if (key == null) continue;

                if (key.toLowerCase().contains(term) && !productIDs.contains(nameMap.get(key)))
                    productIDs.add(nameMap.get(key));
            }
        }

        if (codeMap != null)
        {
            for (String key : codeMap.keySet())
            {
                if (key == null) continue;

                if (key.toLowerCase().contains(term) && !productIDs.contains(codeMap.get(key)))
                    productIDs.add(codeMap.get(key));
            }
        }

        if (barcodeMap != null)
        {
            for (String key : barcodeMap.keySet())
            {
                if (key == null) continue;

                if (key.contains(term) && !productIDs.contains(barcodeMap.get(key)))
                    productIDs.add(barcodeMap.get(key));
            }
        }

        List<Product> products = new ArrayList<>();
        Product product;

        Long currentMenuID = getDefaultMenuID();

        // Selection control

        for (Long productID : productIDs)
        {
            product = getProduct(productID);
            if (product == null) continue;

            // A search selection of 0 keeps every match; any other value keeps only products of
            // the default menu.
            if (AppConfig.Config.getSearchSelection() == 0)
                products.add(product);
            else
            {
                if (currentMenuID.equals(product.getMenuID()))
                    products.add(product);
            }
        }

        return products;
    }

    /**
     * Lists a parent's child groups from menuGroupMap, skipping children that have no products
     * unless they are parents themselves, so empty branches are not shown.
     */
    public List<MenuGroup> getSubGroups(Long parentGroupID)
    {
        if (parentGroupID == null) return null;
        if (parentGroupMap == null) return null;

        List<Long> groupIDs = parentGroupMap.get(parentGroupID);
        if (groupIDs == null || groupIDs.size() == 0) return null;

        List<MenuGroup> groups = new ArrayList<>();

        MenuGroup group;

        for (Long groupID : groupIDs)
        {
            if (groupID == null) continue;

            group = menuGroupMap.get(groupID);

            if (group == null) continue;
            if (group.getProductCount() == 0 && !isParentGroup(group)) continue;

            groups.add(group);
        }

        return groups;
    }

    /**
     * Order matters: the maps are emptied, stale stored menus are pruned, the default is resolved
     * from what remains, and createAllMaps then indexes using the default reported by
     * AppConfig.Menus.
     */
    public void initConfig()
    {
        clearMenuMaps();
        clearOldMenus();
        checkSetDefaultMenu();
        createAllMaps();
    }

    public boolean isAvailable()
    {
        return defaultMenu != null;
    }

    public boolean isParentGroup(MenuGroup group)
    {
        if (group == null) return false;
        if (parentGroupMap == null) return false;

        return parentGroupMap.containsKey(group.getMenuGroupID());
    }

    /**
     * Reads every preference whose key contains MENUCONFIG and has at least three dot parts,
     * regardless of customer; entries without a menu ID are skipped, and a missing language is set
     * to EN.
     */
    public ArrayList<Menu> readMenus()
    {
        ArrayList<Menu> menus = new ArrayList<>();

        Map<String, ?> keys = APP.Preferences.getAll();

        String menuStr;
        Gson gson = new Gson();
        String[] keyParts;

        for (String key : keys.keySet())
        {
            if (!key.contains(FeatureKey.MENUCONFIG.name())) continue;
            keyParts = key.split("\\.");
            if (keyParts.length < MenuKeyLenDefault) continue;

            menuStr = APP.Preferences.getString(key, null);

            if (menuStr == null) continue;

            Menu menu = gson.fromJson(menuStr, Menu.class);

            if (menu == null) continue;

            if (menu.getMenuID() == null) continue;

            if (menu.getLanguage() == null)
                menu.setLanguage(LanguageCode.EN);

            menus.add(menu);
        }

        return menus;
    }

    /**
     * Writes the menu JSON under the current customer's key for its menu ID, replacing any earlier
     * copy; errors are logged, not thrown.
     */
    public void saveMenu(Menu menu)
    {
        if (menu == null) return;

        try
        {
            String menuKey = getMenuKey(menu);
            Gson gson = new Gson();
            String menuStr = gson.toJson(menu);
            APP.Preferences.edit().putString(menuKey, menuStr).apply();
        }
        catch (Exception e) { APPLog.E(TAG, "saveMenu() is failed! E: " + e.getMessage()); }
    }

    /**
     * Overwrites the summary that clearOldMenus and getMenuSummary read.
     */
    public void saveMenuSummary(Menu[] menus)
    {
        if (menus == null) return;

        try
        {
            Gson gson = new Gson();
            String menuSummaryStr = gson.toJson(menus);
            APP.Preferences.edit().putString(FeatureKey.MENUSUMMARY.name(), menuSummaryStr).apply();
        }
        catch (Exception e) { APPLog.E(TAG, "saveMenuSummary() is failed! E: " + e.getMessage()); }
    }

    public void saveMenus(Menu[] menus)
    {
        if (menus == null) return;

        for (Menu menu : menus)
            saveMenu(menu);
    }

    /**
     * Loads the menu from preferences and moves the MENU pointer to it only when its key passes
     * isMenuKeyValid; otherwise the current default stays as it was.
     */
    public void setDefaultMenu(Long menuID)
    {
        if (menuID == null) { APPLog.W(TAG, "setDefaultMenu() | MenuID is NULL!"); return; }

        String menuKey = getMenuKey(menuID);

        if (isMenuKeyValid(menuKey))
        {
            defaultMenu = readMenu(menuKey);
            saveDefaultMenu(menuKey);
        }
    }

    /**
     * The new price is applied to the indexed product found by ID, not to the passed-in object,
     * then pushed into each group of the owning menu, and the menu is saved.
     */
    public void updateProductPrice(Product product)
    {
        if (product.getProductID() == null) return;

        Product myProduct = productMap.get(product.getProductID());
        if (myProduct == null) return;

        Long menuID = myProduct.getMenuID();
        if (menuID == null) return;
        Menu menu = getMenu(menuID);
        if (menu == null) return;

        myProduct.setPrice(product);
        productMap.remove(product.getProductID());
        productMap.put(product.getProductID(),myProduct);

        List<MenuGroup> groups = menu.getMenuGroups();
        if (groups != null && groups.size() > 0)
        {
            for (MenuGroup group : groups)
            {
                if (group == null) continue;
                group.updateProductPrice(myProduct);
            }
        }

        saveMenu(menu);
        checkSetDefaultMenu(menuID);
    }

    /**
     * Only the status is copied onto the indexed product; here the menu is found from the passed
     * product's menu ID.
     */
    public void updateProductStatus(Product product)
    {
        if (product == null) return;
        if (product.getProductID() == null) return;

        Product myProduct = productMap.get(product.getProductID());
        if (myProduct == null) return;

        Long menuID = product.getMenuID();
        if (menuID == null) return;
        Menu menu = getMenu(menuID);
        if (menu == null) return;

        myProduct.setStatus(product.getStatus());
        productMap.remove(product.getProductID());
        productMap.put(product.getProductID(),myProduct);

        List<MenuGroup> groups = menu.getMenuGroups();
        if (groups != null && groups.size() > 0)
        {
            for (MenuGroup group : groups)
            {
                if (group == null) continue;
                group.updateProductStatus(product);
            }
        }

        saveMenu(menu);
        checkSetDefaultMenu(menuID);
    }

    /////////////////////////////////////////////////////////////

    private String getMenuKey(Long menuID)
    {
        // For customer 42 and menu 7 this yields "MENUCONFIG.42.7"; a null customer ID is written
        // as "null", which isMenuKeyValid then rejects.
        if (menuID == null) return null;
        Long customerID = CustomerConfig.GetCustomerID();
        return FeatureKey.MENUCONFIG.name() + "." + customerID + "." + menuID;
    }

    /**
     * Keeps the indexed products whose menu ID equals categoryId and sorts them by name; null when
     * nothing is indexed.
     */
    public List<Product> getProducts(long categoryId)
    {
        if (productMap == null || productMap.size() == 0)
            return null;

        List<Product> products = new ArrayList<>(productMap.values());

        List<Product> productsInCategory = new ArrayList<>();

        if (products.size() == 0)
            return products;

        for (Product p : products)
        {
            if (p != null)
                if (p.getMenuID() == categoryId)
                    productsInCategory.add(p);

        }

        Collections.sort(productsInCategory, Product.NameComparator);
        return productsInCategory;
    }

    /**
     * Acts only when menuID belongs to the current default, then re-runs the pointer check so the
     * default is reloaded from its saved JSON.
     */
    private void checkSetDefaultMenu(Long menuID)
    {
        if (menuID == null) return;

        if (defaultMenu == null) return;

        if (!menuID.equals(defaultMenu.getMenuID())) return;

        checkSetDefaultMenu();
    }

    /**
     * Unlike setDefaultMenu(Long), keeps the passed object as the default instead of reading it
     * back from preferences; its key must still pass isMenuKeyValid.
     */
    private void setDefaultMenu(Menu menu)
    {
        if (menu == null) { APPLog.W(TAG, "setDefaultMenu() | Menu is NULL!"); return; }
        if (menu.getMenuID() == null) { APPLog.W(TAG, "setDefaultMenu() | MenuID is NULL!"); return; }

        String menuKey = getMenuKey(menu.getMenuID());

        if (isMenuKeyValid(menuKey))
        {
            defaultMenu = menu;
            saveDefaultMenu(menuKey);
        }
    }
}
