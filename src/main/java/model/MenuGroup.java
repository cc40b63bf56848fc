/*
 * Models a menu group with its own products, an image URL and a place in a parent/child tree, and
 * exposes it to grouping code through the Groupable methods. The copy constructors duplicate the
 * group field by field and can deep-copy each product. The update methods find a product by ID in
 * the group's list and patch it in place. The image helpers treat a null, empty or literal "null"
 * URL as no image, and they derive file names and sized URLs from the URL. A static comparator
 * orders groups by parent ID and then by index.
 */
package model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import utility.CommonMethods;
import utility.FileUtils;
import utility.ImageSize;

import listeners.Groupable;

public class MenuGroup extends BaseModel implements Groupable {

    private String Apps;
    private String Name;
    private String Title;
    private String Code;
    private String ImageUrl;
    private Long MenuGroupID;
    private Long MenuID;
    private Long ParentID;
    private Integer ViewIndex;
    private Integer Type;
    private Integer Status;
    private List<Product> Products;

    /**
     * Uses the one name for both Name and Title and starts with view index 0, type 0 and status 1.
     * The product list stays null until setProducts is called.
     */
    public MenuGroup(Long menuGroupID, Long menuID, String Name) {
        setMenuGroupID(menuGroupID);
        setMenuID(menuID);
        setName(Name);
        setTitle(Name);
        setViewIndex(0);
        setType(0);
        setStatus(1);
    }

    /**
     * Makes a new list of new Product copies and drops null entries, so editing a copy's products
     * never touches the source's product objects.
     */
    private List<Product> getCopyProducts() {
        if (this.Products == null) return null;

        ArrayList<Product> list = new ArrayList<>();

        for (Product product : this.Products) {
            if (product == null) continue;

            Product copy = new Product(product);
            list.add(copy);
        }

        return list;
    }

    private String getImageName() {
        if (this.ImageUrl == null) {
            return null;
        }
        return this.ImageUrl.replaceFirst(".*/([^/?]+).*", "$1");
    }

    private int getStatus() {
        return this.Status;
    }

    private String getTitle() {
        return this.Title;
    }

    private int getType() {
        return this.Type;
    }

    private Integer getViewIndex() {
        return this.ViewIndex;
    }

    private void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    private void setMenuGroupID(Long menuGroupID) {
        this.MenuGroupID = menuGroupID;
    }

    private void setName(String name) {
        this.Name = name;
    }

    private void setParentID(Long parentID) {
        this.ParentID = parentID;
    }

    private void setStatus(int Status) {
        this.Status = Status;
    }

    private void setTitle(String title) {
        this.Title = title;
    }

    private void setType(int type) {
        this.Type = type;
    }

    private void setViewIndex(Integer viewIndex) {
        this.ViewIndex = viewIndex;
    }

    public String getApps() {
        return Apps;
    }

    public String getCode() {
        return this.Code;
    }

    @Override
    public Long getGroupableID() {
        return this.MenuGroupID;
    }

    @Override
    public String getGroupableTitle() {
        // Grouping code sees Name here; Title is read only by the copy constructors.
        return this.Name;
    }

    public String getImageStoragePath() {
        // Joins the group storage folder and the bare file name from getImageName(); for the URL
        // above the result ends in "/b.png".
        return FileUtils.StorageFolder.MenuGroups + "/" + getImageName();
    }

    protected String getImageUrl() {
        return ImageUrl;
    }

    public Long getMenuGroupID() {
        return this.MenuGroupID;
    }

    public Long getMenuID() {
        return this.MenuID;
    }

    public String getName() {
        return this.Name;
    }

    public Long getParentID() {
        return this.ParentID;
    }

    /**
     * A null list counts as zero, which is the state after the two-argument copy with withProducts
     * false.
     */
    public int getProductCount() {
        if (this.Products == null) {
            return 0;
        }
        return this.Products.size();
    }

    public List<Product> getProducts() {
        return this.Products;
    }

    public boolean hasImage() {
        // The literal text "null" is rejected too, so a URL stored as that string counts as no
        // image.
        return ImageUrl != null && !ImageUrl.equals("") && !ImageUrl.equals("null");
    }

    public void setApps(String apps) {
        Apps = apps;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public void setMenuID(Long menuID) {
        this.MenuID = menuID;
    }

    public void setProducts(List<Product> products) {
        this.Products = products;
    }

    @Override
    public String toString() {
        return " MenuGroup ID: " + this.MenuGroupID + " Name: " + this.Name;
    }

    /**
     * Patches only the first product whose ID equals the new one, copying the barcode, the ID and
     * the three prices; status and every other field stay as they were. A null product or a
     * product with a null ID is ignored.
     */
    public void updateProduct(Product newProduct) {
        if (newProduct == null || newProduct.getProductID() == null) return;
        for (Product product : this.Products) {
            if (product == null || product.getProductID() == null) continue;

            if (product.getProductID().equals(newProduct.getProductID())) {

                product.setBarcode(newProduct.getBarcode());
                product.setProductId(newProduct.getProductID());
                product.setPrice(newProduct.getPrice());
                product.setPrice2(newProduct.getPrice2());
                product.setPrice3(newProduct.getPrice3());
                break;
            }
        }
    }

    /**
     * Works like updateProduct but changes only the three prices of the first matching product.
     */
    public void updateProductPrice(Product newProduct) {
        if (newProduct == null || newProduct.getProductID() == null) return;
        for (Product product : this.Products) {
            if (product == null || product.getProductID() == null) continue;

            if (product.getProductID().equals(newProduct.getProductID())) {
                product.setPrice(newProduct.getPrice());
                product.setPrice2(newProduct.getPrice2());
                product.setPrice3(newProduct.getPrice3());
                break;
            }
        }
    }

    /**
     * Copies only the status, and only to the first product with a matching ID.
     */
    public void updateProductStatus(Product newProduct) {
        if (newProduct == null || newProduct.getProductID() == null) return;
        for (Product product : this.Products) {
            if (product == null || product.getProductID() == null) continue;

            if (product.getProductID().equals(newProduct.getProductID())) {
                product.setStatus(newProduct.getStatus());
                break;
            }
        }
    }

    @Override
    public int getGroupableType() {
        // Fixed at 1 for every group.
        return 1;
    }

    public String getImageUrl(ImageSize imageSize) {
        return (this.ImageUrl == null || this.ImageUrl.equals("") || ImageUrl.equals("null"))
                ? null
                : CommonMethods.appendSuffixAtImage(this.ImageUrl, imageSize);
    }

    public String getImageName(ImageSize imageSize) {
        // Unlike getImageUrl(ImageSize), this does no empty or "null" check. It takes the name
        // from CommonMethods.getNamefromUrl and then adds the size suffix.
        return CommonMethods.appendSuffixAtImage(CommonMethods.getNamefromUrl(this.ImageUrl), imageSize);
    }

    /**
     * A null source leaves all fields null. Apps is not copied, and products are deep-copied
     * through getCopyProducts().
     */
    public MenuGroup(MenuGroup other) {

        if (other == null) {
            return;
        }
        setMenuGroupID(other.getMenuGroupID());
        setMenuID(other.getMenuID());
        setParentID(other.getParentID());
        setName(other.getName());
        setTitle(other.getTitle());
        setCode(other.getCode());
        setImageUrl(other.getImageUrl());
        setViewIndex(other.getViewIndex());
        setType(other.getType());
        setStatus(other.getStatus());
        setProducts(other.getCopyProducts());
    }

    /**
     * Copies the same fields as the constructor above. With withProducts false the product list
     * stays null, so getProductCount() returns 0.
     */
    public MenuGroup(MenuGroup other, boolean withProducts) {

        if (other == null) {
            return;
        }
        setMenuGroupID(other.getMenuGroupID());
        setMenuID(other.getMenuID());
        setParentID(other.getParentID());
        setName(other.getName());
        setTitle(other.getTitle());
        setCode(other.getCode());
        setImageUrl(other.getImageUrl());
        setViewIndex(other.getViewIndex());
        setType(other.getType());
        setStatus(other.getStatus());

        if (withProducts) {
            setProducts(other.getCopyProducts());
        }
    }

    public static Comparator<MenuGroup> MenuGroupComparator
            = new Comparator<MenuGroup>() {

        @Override
        public int compare(MenuGroup menuGroup1, MenuGroup menuGroup2) {

            // Root groups (null parent) compare with each other by getIndis() and sort after any
            // group that has a parent. Groups with different parents order by parent ID; for
            // example, parents 4 and 9 put the first group before the second. Groups with the same
            // parent fall back to getIndis(). The final -1 covers a child compared with a root and
            // mirrors the 1 returned for the reverse order.
            if (menuGroup1.getParentID() == null && menuGroup2.getParentID() == null) {
                return menuGroup1.getIndis() - menuGroup2.getIndis();
            } else if (menuGroup1.getParentID() == null && menuGroup2.getParentID() != null) {
                return 1;
            } else if (menuGroup2.getParentID() != null && !menuGroup1.getParentID().equals(menuGroup2.getParentID())) {
                return Long.compare(menuGroup1.getParentID(), menuGroup2.getParentID());
            } else if (menuGroup1.getParentID().equals(menuGroup2.getParentID())) {
                return menuGroup1.getIndis() - menuGroup2.getIndis();
            }
            return -1;
        }
    };

}
