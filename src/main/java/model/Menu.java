/*
 * Models a menu with its groups and its ungrouped products, and offers null-safe reads, image URL
 * maps and a copy constructor. The copy constructor reads the source through private getters, some
 * of which turn null into a default. It writes through private setters, some of which also
 * normalize, so a copy can differ from its source wherever fields were null. The image URL maps
 * walk the groups, or the products inside them, and key each URL by its image name.
 */
package model;

import androidx.annotation.NonNull;

import enums.LanguageCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utility.ImageSize;

public class Menu {

    private Long MenuID;
    private Long CustomerID;
    private Integer CurrencyID;
    private Integer Language;
    private String MenuName;
    private String Name;
    private Integer Version;
    private Integer Type;
    private Integer Category;
    private Integer PriceUnit;
    private String Notes;
    private boolean Dafault;
    private Integer PricingType;
    private String Currency;
    private String[] NoteList;
    private List<MenuGroup> MenuGroup;
    private List<Product> Products; // ungrouped products

    public Menu() {
    }

    /**
     * Null reads as 0, so a copy of a menu with no category stores 0 rather than null.
     */
    private Integer getCategory() {
        return this.Category == null ? 0 : this.Category;
    }

    /**
     * Builds a new list of new MenuGroup copies and drops null entries; a null list stays null.
     * For example, [A, null, B] copies to [A', B'].
     */
    private List<MenuGroup> getCopyMenuGroups() {
        if (MenuGroup == null) {
            return null;
        }
        ArrayList<MenuGroup> menuGroups = new ArrayList<>();
        for (MenuGroup menuGroup : MenuGroup) {
            if (menuGroup == null) {
                continue;
            }
            menuGroups.add( new MenuGroup(menuGroup) );
        }

        return menuGroups;
    }

    /**
     * Null reads as an empty string, so a copy stores "" where its source had no currency.
     */
    private String getCurrency() {
        return this.Currency == null ? "" : Currency;
    }

    /**
     * A null language maps to UNDEFINED; any other code is handed to LanguageCode for the lookup.
     */
    private LanguageCode getLanguageCode() {
        return this.Language == null ? LanguageCode.UNDEFINED : LanguageCode.GetLanguageCode(this.Language);
    }

    private String getNotes() {
        return this.Notes;
    }

    private Integer getPriceUnit() {
        return this.PriceUnit;
    }

    private Integer getType() {
        return this.Type;
    }

    private Integer getVersion() {
        return this.Version;
    }

    private void setCategory(Integer category) {
        this.Category = category == null ? 0 : category;
    }

    private void setCurrency(String currency) {
        this.Currency = currency;
    }

    private void setCurrencyID(Integer currencyID) {
        this.CurrencyID = currencyID;
    }

    private void setCustomerID(Long customerID) {
        this.CustomerID = customerID;
    }

    private void setDefault(boolean aDefault) {
        this.Dafault = aDefault;
    }

    private void setLanguage(Integer language) {
        this.Language = language;
    }

    private void setMenuGroup(List<MenuGroup> menuGroup) {
        this.MenuGroup = menuGroup;
    }

    private void setMenuID(Long menuID) {
        this.MenuID = menuID;
    }

    private void setMenuName(String menuName) {
        this.MenuName = menuName;
    }

    private void setName(String name) {
        this.Name = name;
    }

    private void setNoteList(String[] noteList) {
        this.NoteList = noteList;
    }

    private void setNotes(String notes) {
        this.Notes = notes;
    }

    private void setPriceUnit(Integer priceUnit) {
        this.PriceUnit = priceUnit;
    }

    /**
     * Null becomes 0, so a copy never stores a null pricing type.
     */
    private void setPricingType(Integer pricingType) {
        this.PricingType = pricingType == null ? 0 : pricingType;
    }

    private void setType(Integer type) {
        this.Type = type;
    }

    private void setVersion(Integer version) {
        this.Version = version;
    }

    /**
     * Defaults to 1 when unset, so a copied menu stores 1 where its source had null.
     */
    public Integer getCurrencyID() {
        return this.CurrencyID == null ? 1 : this.CurrencyID;
    }

    public Long getCustomerID() {
        return this.CustomerID;
    }

    public Integer getLanguage() {
        return this.Language;
    }

    /**
     * Groups whose hasImage() is false are skipped, and a null group list yields an empty map.
     * Keys are image names, so two groups with the same name keep only the URL seen last.
     */
    public HashMap<String, String> getMenuGroupImageUrls(ImageSize imageSize) {
        HashMap<String, String> paths = new HashMap<>();
        if(this.MenuGroup != null) {
            for (MenuGroup menuGroup : this.MenuGroup) {
                if (menuGroup.hasImage()) {
                    paths.put(menuGroup.getImageName(imageSize), menuGroup.getImageUrl(imageSize));
                }
            }
        }
        return paths;
    }

    public List<MenuGroup> getMenuGroups() {
        return this.MenuGroup;
    }

    public Long getMenuID() {
        return this.MenuID;
    }

    public String getMenuName() {
        return MenuName;
    }

    public String getName() {
        return this.Name;
    }

    public String[] getNoteList() {
        return this.NoteList;
    }

    public Integer getPricingType() {
        return this.PricingType == null ? 0 : this.PricingType;
    }

    /**
     * Reads only products inside groups; the ungrouped Products list is not visited. Keys are
     * image names as above, so a repeated name keeps the last URL.
     */
    public HashMap<String, String> getProductImageUrls(ImageSize imageSize) {
        HashMap<String, String> paths = new HashMap<>();
        if(this.MenuGroup != null) {
            for (MenuGroup menuGroup : this.MenuGroup) {
                List<Product> products = menuGroup.getProducts();
                if (products != null) {
                    for (Product product : products) {
                        if (product.hasImage()) {
                            paths.put(product.getImageName(imageSize), product.getImageUrl(imageSize));
                        }
                    }
                }
            }
        }
        return paths;
    }

    public List<Product> getProducts() {
        return this.Products;
    }

    public int getUngroupedProductCount() {
        return this.Products == null ? 0 : this.Products.size();
    }

    /**
     * True when some non-null group has MenuGroupID 0; here that ID marks the group that holds
     * ungrouped products.
     */
    public boolean hasUnGroupedProductsGroup() {
        if (this.MenuGroup == null) return false;
        for (MenuGroup menuGroup : this.MenuGroup) {
            if (menuGroup == null || menuGroup.getMenuGroupID() != 0) continue;
            return true;
        }
        return false;
    }

    public boolean isDefault() {
        return this.Dafault;
    }

    /**
     * Null counts as the default category, which matches getCategory() reading null as 0.
     */
    public boolean isDefaultCategory() {
        return this.Category == null ? true : this.Category == 0;
    }

    public void setProducts(List<Product> products) {
        this.Products = products;
    }

    @NonNull
    @Override
    public String toString() {
        // Goes through getLanguageCode(), so an unset language prints as UNDEFINED.
        return "ID: " + getMenuID() + " Name: " + getName() + " Lng: " + getLanguageCode();
    }

    /**
     * A null source leaves every field null. Groups are deep-copied, but the ungrouped product
     * list and the note array are the same objects as in the source, so changes to them show in
     * both menus.
     */
    public Menu(Menu other) {
        if (other == null) {
            return;
        }
        setMenuID(other.getMenuID());
        setCustomerID(other.getCustomerID());
        setCurrencyID(other.getCurrencyID());
        setName(other.getName());
        setMenuName(other.getMenuName());
        setPriceUnit(other.getPriceUnit());
        setCurrency(other.getCurrency());
        setLanguage(other.getLanguage());
        setVersion(other.getVersion());
        setType(other.getType());
        setCategory(other.getCategory());
        setPricingType(other.getPricingType());
        setDefault(other.isDefault());
        setNotes(other.getNotes());
        setNoteList(other.getNoteList());
        setMenuGroup(other.getCopyMenuGroups());
        setProducts(other.getProducts());
    }

    /**
     * A null argument stores -1 rather than null. After that getLanguageCode() no longer returns
     * UNDEFINED through its null check; it passes -1 to LanguageCode.GetLanguageCode instead.
     */
    public void setLanguage(LanguageCode language) {
        if (language == null) {
            this.Language = -1;
            return;
        }
        setLanguage(language.getCode());
    }
}
