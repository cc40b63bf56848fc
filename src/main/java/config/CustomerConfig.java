/*
 * Keeps the signed-in customer account, its staff and the staff member in session as a lazily
 * created singleton. The customer record also survives restarts as Gson JSON in APP.Preferences.
 * The constructor reloads that JSON and setConfig replaces it, so the in-memory record and the
 * stored one are refreshed together, while clearConfig wipes both. The customer's staff list is
 * indexed by staff ID in staffMap, and the lookup and listing methods read that map, returning
 * null rather than an empty list until a customer has been loaded. Static helpers answer customer
 * questions through AppConfig.Customers and staff questions through the singleton, falling back to
 * defaults when nothing is there.
 */
package config;

import app.APP;
import app.APPLog;

import com.google.gson.Gson;
import com.menulux.pos.R;

import enums.BusinessSector;
import enums.FeatureKey;
import enums.UserRole;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import model.Customer;
import model.CustomerStaff;
import model.Reseller;

public class CustomerConfig {

    // Constants ----------------------------------------------------------------------------------
    private static final String TAG = "CustomerConfig";


    // Variables ----------------------------------------------------------------------------------
    private static CustomerConfig customerConfig;

    /**
     * Staff member whose session is open; null means no one is signed in, which is exactly what
     * hasSession reports.
     */
    private CustomerStaff currentStaff;
    private Customer customer;
    /**
     * Staff from the customer record keyed by staff ID; stays null until a customer is loaded, and
     * items without an ID never get in.
     */
    private ConcurrentHashMap<Long, CustomerStaff> staffMap;


    // Constructor --------------------------------------------------------------------------------
    private CustomerConfig() {
        // Restores the customer saved by an earlier setConfig; with nothing saved, both customer
        // and staffMap stay null.
        initConfig();
    }


    // Static Methods -----------------------------------------------------------------------------
    public static boolean CompareCustomerID(Long customerID) {
        // A null argument never matches, even when no customer is loaded.
        if (customerID == null) {
            APPLog.W(TAG, "CompareCustomerID() | CustomerID is NULL!");
            return false;
        }

        // With no customer loaded GetCustomerID returns -1 rather than null, so the null branch
        // below is reached only when a loaded customer has no ID; otherwise the argument is
        // compared with -1.
        Long configCustomerID = GetCustomerID();
        if (configCustomerID == null) {
            APPLog.W(TAG, "CompareCustomerID() | GetCustomerID() is NULL!");
            return false;
        }

        return configCustomerID.equals(customerID);
    }

    public static CustomerStaff GetCurrentStaff() {
        if (customerConfig == null) {
            return null;
        }
        return customerConfig.getCurrentStaff();
    }

    public static Customer GetCustomer() {
        // Reads through AppConfig.Customers, not the singleton field, so the answer depends on
        // what that reference holds.
        return AppConfig.Customers.getCustomer();
    }

    public static String GetCustomerCity() {
        // The city name resource is the fallback both for no customer and for a null or empty
        // city.
        String cityName = APP.Resource.getString(R.string.city_name);
        Customer customer = AppConfig.Customers.getCustomer();
        if (customer == null) {
            return cityName;
        }
        String customerCity = customer.getCityTown();
        if ((customerCity == null) || customerCity.isEmpty()) {
            return cityName;
        }
        else {
            return customerCity;
        }
    }

    public static String GetCustomerDistrict() {
        Customer customer = AppConfig.Customers.getCustomer();
        if (customer == null) {
            return "";
        }
        String customerDistrict = customer.getDistrict();
        if ((customerDistrict == null) || customerDistrict.isEmpty()) {
            return "";
        }
        else {
            return customerDistrict;
        }
    }

    public static Long GetCustomerID() {
        Customer customer = GetCustomer();
        if (customer == null) {
            APPLog.W(TAG, "GetCustomerID() | Customer is NULL!");
            // -1 stands for no customer; CompareCustomerID and DeviceConfig.createDevice receive
            // it instead of null.
            return -1L;
        }
        else {
            return customer.getCustomerID();
        }
    }

    public static String GetCustomerName() {
        Customer customer = AppConfig.Customers.getCustomer();
        if (customer == null) {
            return null;
        } else {
            return customer.getName();
        }
    }

    public static CustomerConfig GetInstance() {
        // Created on first call, which also loads the stored customer; there is no locking around
        // the creation.
        if (customerConfig == null) {
            customerConfig = new CustomerConfig();
        }
        return customerConfig;
    }

    public static String GetRegisterTime() {
        Customer customer = GetCustomer();
        if (customer == null) {
            APPLog.W(TAG, "GetCustomerID() | Customer is NULL!");
            return null;
        }
        return customer.getRegisterTime();
    }

    public static BusinessSector GetSector() {
        Customer customer = GetCustomer();
        if (customer == null) {
            // Restaurant is the sector assumed while no customer is loaded.
            return BusinessSector.Restaurant;
        }
        return BusinessSector.GetSector(customer.getCategory());
    }

    public static CustomerStaff GetStaff(Long StaffID) {
        // Static staff helpers return null instead of creating the singleton when it does not
        // exist yet.
        if (customerConfig == null) {
            return null;
        }
        return customerConfig.getStaff(StaffID);
    }

    public static Long GetStaffID() {
        if (customerConfig == null) {
            return null;
        }
        CustomerStaff staff = customerConfig.getCurrentStaff();
        if (staff == null) {
            return null;
        }
        return staff.getStaffID();
    }


    // Public Methods -----------------------------------------------------------------------------
    public Reseller GetReseller() {
        Customer customer = GetCustomer();
        if (customer == null) {
            return null;
        }
        return customer.getReseller();
    }

    public CustomerStaff GetStaffByCardID(String cardID) {
        if ((cardID == null) || cardID.isEmpty()) {
            return null;
        }

        if (staffMap == null) {
            return null;
        }

        // Scans a snapshot of the map values and returns the first staff whose card ID equals the
        // argument exactly, case included; staff with a null card ID never match.
        Collection<CustomerStaff> staffList = new ArrayList<>(staffMap.values());
        for (CustomerStaff staff : staffList) {
            if (staff == null) {
                continue;
            }

            String staffCardID = staff.getCardID();
            if (staffCardID == null) {
                continue;
            }

            if (cardID.equals(staffCardID)) {
                return staff;
            }
        }

        return null;
    }

    public void clearConfig() {
        // Memory and the stored JSON are both cleared; staffMap is emptied rather than dropped, so
        // staff listings then return empty lists, not null.
        this.customer = null;
        if (staffMap != null) {
            staffMap.clear();
        }
        setCurrentStaff(null);
        deleteConfig();
    }

    public CustomerStaff getCurrentStaff() {
        return this.currentStaff;
    }

    public Customer getCustomer() {
        return this.customer;
    }

    public ArrayList<CustomerStaff> getCustomerAuthorityStaffs() {
        if (staffMap == null) {
            return null;
        }

        // ITERATE FOR ALL STAFFS
        ArrayList<CustomerStaff> staffList = new ArrayList<>();
        Collection<CustomerStaff> staffCollection = staffMap.values();
        for (CustomerStaff staff : staffCollection) {
            if (staff == null) {
                continue;
            }

            // STAFF WITHOUT PERMISSION INFO IS ADDED AS WELL
            if (staff.getStaffPermission() == null) {
                staffList.add(staff);
                continue;
            }

            // Staff whose permission exists but is not granted are left out; the rest are sorted
            // by CustomerStaff's own ordering.
            if (!staff.getStaffPermission().isGranted()) {
                continue;
            }

            staffList.add(staff);
        }

        // SORT ITEMS AND RETURN LIST
        Collections.sort(staffList);
        return staffList;
    }

    public ArrayList<CustomerStaff> getCustomerStaffs() {
        if (staffMap == null) {
            return null;
        }

        // A fresh list on each call, so callers may sort or edit it without touching the map.
        ArrayList<CustomerStaff> staffList = new ArrayList<>(staffMap.values());
        Collections.sort(staffList);
        return staffList;
    }

    public ArrayList<CustomerStaff> getCustomerStaffsExceptForStaffID(Long excludedStaffID) {
        if (staffMap == null) {
            return null;
        }

        ArrayList<CustomerStaff> completeStaffList = new ArrayList<>(staffMap.values());

        ArrayList<CustomerStaff> selectedStaffList = new ArrayList<>();
        for (CustomerStaff staff : completeStaffList) {
            if (staff == null) {
                continue;
            }
            // Map entries always carry a staff ID because initStaffMap skips ID-less items, so
            // this call never meets a null ID; a null excludedStaffID excludes nobody.
            if (staff.getStaffID().equals(excludedStaffID)) {
                continue;
            }
            selectedStaffList.add(staff);
        }

        Collections.sort(selectedStaffList);
        return selectedStaffList;
    }

    public ArrayList<CustomerStaff> getCustomerStaffs(UserRole staffRole) {
        if (staffMap == null) {
            return null;
        }

        Collection<CustomerStaff> allStaffs = staffMap.values();
        ArrayList<CustomerStaff> staffsWithRole = new ArrayList<>();
        for (CustomerStaff staff : allStaffs) {
            if (staff == null) {
                continue;
            }

            // A null role keeps every staff member, so this overload then returns the same set as
            // getCustomerStaffs().
            if ((staffRole != null) && (!staff.isTypeOf(staffRole))) {
                continue;
            }

            staffsWithRole.add(staff);
        }
        Collections.sort(staffsWithRole);


        return staffsWithRole;
    }

    public CustomerStaff getStaff(Long ID) {
        if (ID == null) {
            return null;
        }

        if (staffMap == null) {
            return null;
        }

        return staffMap.get(ID);
    }

    public boolean hasSession() {
        return (currentStaff != null);
    }

    public boolean isAvailable() {
        return (customer != null);
    }

    public void logout() {
        // Ends the session only; the customer and the staff map stay loaded. removeCurrentStaff
        // does the same.
        this.currentStaff = null;
    }

    public void removeCurrentStaff() {
        this.currentStaff = null;
    }

    public void setConfig(Customer customer) {
        if (customer == null) {
            return;
        }

        // The field gets a new Customer built from the argument, while staffMap and the stored
        // JSON are built from the argument itself.
        this.customer = new Customer(customer);
        initStaffMap(customer);
        saveConfig(customer);
    }

    public void setCurrentStaff(CustomerStaff currentStaff) {
        this.currentStaff = currentStaff;
    }

    public void updateUser(Long STaffID, String password) {
        if (staffMap == null) {
            return;
        }

        CustomerStaff staff = getStaff(STaffID);
        if (staff == null) {
            return;
        }

        // Changes the staff object inside staffMap in memory only; the stored JSON is rewritten
        // only by setConfig, so after a restart initConfig reads the previously saved password.
        staff.setPassword(password);
    }

    public void updateUserCardID(Long STaffID, String cardID) {
        if (staffMap == null) {
            return;
        }

        CustomerStaff staff = getStaff(STaffID);
        if (staff == null) {
            return;
        }

        // Same in-memory update as updateUser, here for the card ID that GetStaffByCardID matches
        // against.
        staff.setCardID(cardID);
    }


    // Private Methods ----------------------------------------------------------------------------
    private void deleteConfig() {
        // Removes only the customer key; apply() writes the change asynchronously.
        APP.Preferences.edit()
                .remove(FeatureKey.CUSTOMERCONFIG.name())
                .apply();
    }

    private void initConfig() {
        Customer customer = readConfig();
        if (customer == null) {
            return;
        }

        this.customer = customer;
        initStaffMap(customer);
    }

    private void initStaffMap(Customer customer) {
        if (customer == null) {
            return;
        }

        if (staffMap == null) {
            // Created lazily here, so staffMap stays null until a customer record is loaded.
            staffMap = new ConcurrentHashMap<>();
        }

        // CLEAR EXISTING MAP
        this.staffMap.clear();

        // POINTER FOR CUSTOMER STAFFS LIST
        ArrayList<CustomerStaff> staffsList = customer.getStaffs();
        // With no staff list the map is left empty rather than null.
        if (staffsList == null) {
            return;
        }

        // CHECK STAFF AVAILABILITY AND PUT INTO HASHMAP
        for (CustomerStaff item : staffsList) {
            // CONTINUE FOR NULL OBJECT
            if (item == null) {
                // Null items and items without an ID are skipped; when two items share an ID, the
                // later one in the list replaces the earlier, since put overwrites.
                continue;
            }
            // CONTINUE FOR LACK OF ID
            if (item.getStaffID() == null) {
                continue;
            }
            // APPEND TO HASHMAP
            staffMap.put(item.getStaffID(), item);
        }
        // FUNCTION ENDS
    }

    private Customer readConfig() {
        // A missing key yields null; malformed JSON makes Gson throw, and that exception
        // propagates out of the constructor.
        String jsonObject = APP.Preferences.getString(FeatureKey.CUSTOMERCONFIG.name(), null);
        if (jsonObject == null) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(jsonObject, Customer.class);
    }

    private void saveConfig(Customer customerModel) {
        Gson gson = new Gson();
        // Serialises the whole customer, staff list included, under the same key that readConfig
        // reads.
        String jsonObject = gson.toJson(customerModel);

        APP.Preferences.edit()
                .putString(FeatureKey.CUSTOMERCONFIG.name(), jsonObject)
                .apply();
    }


} // END OF CLASS
