/*
 * Decides whether a role may perform a permission by reading per-role boolean flags from the app's
 * Android resources. GetUserRole decodes a stored integer role code, and isGranted then dispatches
 * on the role constant to one private lookup per role. Each lookup switches on the permission and
 * reads the matching R.bool flag through the shared APP.Resource handle. No result is kept in this
 * enum, so each call reflects the resource values loaded at that moment. APP.Resource must be
 * assigned before any listed permission is checked, because each lookup calls getBoolean on it.
 */
package enums;

import android.content.res.Resources;

import app.APP;

import com.menulux.pos.R;

public enum UserRole {

    Admin           (0),
    Supervisor      (1),
    Chef            (2),
    Cashier         (3),
    Waiter          (4),
    Bartender       (5),
    Courier         (6),
    SystemAdmin     (99),
    UnDefined       (-1);

    private static transient String TAG = "UserRole";
    /**
     * Integer code stored for the role; GetUserRole maps these same codes back, so the constructor
     * arguments and its switch cases must stay in step.
     */
    private int role;

    UserRole(int role) {
        this.role = role;
    }

    /**
     * Takes a primitive int, so there is no null case. Codes outside the listed set, for example 7
     * or -1, give UnDefined, which isGranted refuses for every permission.
     */
    public static UserRole GetUserRole(int role) {
        switch (role) {
            case 0:  return Admin;
            case 1:  return Supervisor;
            case 2:  return Chef;
            case 3:  return Cashier;
            case 4:  return Waiter;
            case 5:  return Bartender;
            case 6:  return Courier;
            case 99: return SystemAdmin;
        }
        return UnDefined;
    }

    /**
     * Admin lookup: a null permission counts as granted, each of the 13 listed permissions reads
     * its admin_can_ flag, and any other permission constant is refused by the default branch.
     */
    private boolean isAdminGrantedForOperation(Permission permission) {
        // resource get boolean
        if (permission == null) return true;
        // The handle is dereferenced only inside a matching case, so an unset APP.Resource causes
        // a failure only when one of the listed permissions is checked.
        Resources res = APP.Resource;
        // For example, TAKE_PAYMENT returns the value of admin_can_do_payment, so editing that
        // resource changes the answer for every admin check.
        switch (permission) {
            case SEE_SETTINGS: return res.getBoolean(R.bool.admin_can_see_settings);
            case PROCESS_OTHER: return res.getBoolean(R.bool.admin_can_changes_other_sessions);
            case SEE_OTHER: return res.getBoolean(R.bool.admin_can_see_other_sessions);
            case TAKE_ORDER: return res.getBoolean(R.bool.admin_can_open_session);
            case TAKE_PAYMENT: return res.getBoolean(R.bool.admin_can_do_payment);
            case TAKE_VOID: return res.getBoolean(R.bool.admin_can_do_void_payment);
            case TAKE_DISCOUNT: return res.getBoolean(R.bool.admin_can_do_discount);
            case DO_SPLIT: return res.getBoolean(R.bool.admin_can_split_orders);
            case DO_REPLACE: return res.getBoolean(R.bool.admin_can_replace_table);
            case DO_GIFT: return res.getBoolean(R.bool.admin_can_gift_order);
            case DO_RETURN: return res.getBoolean(R.bool.admin_can_return_order);
            case DO_CANCEL: return res.getBoolean(R.bool.admin_can_cancel_order);
            case SEE_REPORTS: return res.getBoolean(R.bool.admin_can_see_reports);
            // An unlisted permission is denied for Admin; among the role lookups, only SystemAdmin
            // does the same, and the rest grant it.
            default: return false;
        }
    }

    /**
     * Supervisor lookup with the same shape, reading supervisor_can_ flags; a null permission is
     * granted before any flag is read.
     */
    private boolean isSupervisorGrantedForOperation(Permission permission) {
        // resource get boolean
        if (permission == null) return true;
        Resources res = APP.Resource;
        switch (permission) {
            case SEE_SETTINGS: return res.getBoolean(R.bool.supervisor_can_see_settings);
            case PROCESS_OTHER: return res.getBoolean(R.bool.supervisor_can_changes_other_sessions);
            case SEE_OTHER: return res.getBoolean(R.bool.supervisor_can_see_other_sessions);
            case TAKE_ORDER: return res.getBoolean(R.bool.supervisor_can_open_session);
            case TAKE_PAYMENT: return res.getBoolean(R.bool.supervisor_can_do_payment);
            case TAKE_VOID: return res.getBoolean(R.bool.supervisor_can_do_void_payment);
            case TAKE_DISCOUNT: return res.getBoolean(R.bool.supervisor_can_do_discount);
            case DO_SPLIT: return res.getBoolean(R.bool.supervisor_can_split_orders);
            case DO_REPLACE: return res.getBoolean(R.bool.supervisor_can_replace_table);
            case DO_GIFT: return res.getBoolean(R.bool.supervisor_can_gift_order);
            case DO_RETURN: return res.getBoolean(R.bool.supervisor_can_return_order);
            case DO_CANCEL: return res.getBoolean(R.bool.supervisor_can_cancel_order);
            case SEE_REPORTS: return res.getBoolean(R.bool.supervisor_can_see_reports);
            // Grants any permission not listed above, so besides null this is the other way a
            // supervisor is granted without reading a flag.
            default: return true;
        }
    }

    /**
     * Chef lookup reading chef_can_ flags; null and unlisted permissions are both granted, so only
     * the 13 listed permissions can ever be refused for this role.
     */
    private boolean isChefGrantedForOperation(Permission permission) {
        // resource get boolean
        if (permission == null) return true;
        Resources res = APP.Resource;
        switch (permission) {
            case SEE_SETTINGS: return res.getBoolean(R.bool.chef_can_see_settings);
            case PROCESS_OTHER: return res.getBoolean(R.bool.chef_can_changes_other_sessions);
            case SEE_OTHER: return res.getBoolean(R.bool.chef_can_see_other_sessions);
            case TAKE_ORDER: return res.getBoolean(R.bool.chef_can_open_session);
            case TAKE_PAYMENT: return res.getBoolean(R.bool.chef_can_do_payment);
            case TAKE_VOID: return res.getBoolean(R.bool.chef_can_do_void_payment);
            case TAKE_DISCOUNT: return res.getBoolean(R.bool.chef_can_do_discount);
            case DO_SPLIT: return res.getBoolean(R.bool.chef_can_split_orders);
            case DO_REPLACE: return res.getBoolean(R.bool.chef_can_replace_table);
            case DO_GIFT: return res.getBoolean(R.bool.chef_can_gift_order);
            case DO_RETURN: return res.getBoolean(R.bool.chef_can_return_order);
            case DO_CANCEL: return res.getBoolean(R.bool.chef_can_cancel_order);
            case SEE_REPORTS: return res.getBoolean(R.bool.chef_can_see_reports);
            default: return true;
        }
    }

    /**
     * Cashier lookup reading cashier_can_ flags, with the same rules: null and unlisted
     * permissions are granted without a resource read.
     */
    private boolean isCashierGrantedForOperation(Permission permission) {
        // resource get boolean
        if (permission == null) return true;
        Resources res = APP.Resource;
        switch (permission) {
            case SEE_SETTINGS: return res.getBoolean(R.bool.cashier_can_see_settings);
            case PROCESS_OTHER: return res.getBoolean(R.bool.cashier_can_changes_other_sessions);
            case SEE_OTHER: return res.getBoolean(R.bool.cashier_can_see_other_sessions);
            case TAKE_ORDER: return res.getBoolean(R.bool.cashier_can_open_session);
            case TAKE_PAYMENT: return res.getBoolean(R.bool.cashier_can_do_payment);
            case TAKE_VOID: return res.getBoolean(R.bool.cashier_can_do_void_payment);
            case TAKE_DISCOUNT: return res.getBoolean(R.bool.cashier_can_do_discount);
            case DO_SPLIT: return res.getBoolean(R.bool.cashier_can_split_orders);
            case DO_REPLACE: return res.getBoolean(R.bool.cashier_can_replace_table);
            case DO_GIFT: return res.getBoolean(R.bool.cashier_can_gift_order);
            case DO_RETURN: return res.getBoolean(R.bool.cashier_can_return_order);
            case DO_CANCEL: return res.getBoolean(R.bool.cashier_can_cancel_order);
            case SEE_REPORTS: return res.getBoolean(R.bool.cashier_can_see_reports);
            default: return true;
        }
    }

    /**
     * Waiter lookup reading waiter_can_ flags. For example, a waiter checking DO_GIFT reaches this
     * method through isGranted and gets the value of waiter_can_gift_order, while an unlisted
     * permission gets true.
     */
    private boolean isWaiterGrantedForOperation(Permission permission) {
        // resource get boolean
        if (permission == null) return true;
        Resources res = APP.Resource;
        switch (permission) {
            case SEE_SETTINGS: return res.getBoolean(R.bool.waiter_can_see_settings);
            case PROCESS_OTHER: return res.getBoolean(R.bool.waiter_can_changes_other_sessions);
            case SEE_OTHER: return res.getBoolean(R.bool.waiter_can_see_other_sessions);
            case TAKE_ORDER: return res.getBoolean(R.bool.waiter_can_open_session);
            case TAKE_PAYMENT: return res.getBoolean(R.bool.waiter_can_do_payment);
            case TAKE_VOID: return res.getBoolean(R.bool.waiter_can_do_void_payment);
            case TAKE_DISCOUNT: return res.getBoolean(R.bool.waiter_can_do_discount);
            case DO_SPLIT: return res.getBoolean(R.bool.waiter_can_split_orders);
            case DO_REPLACE: return res.getBoolean(R.bool.waiter_can_replace_table);
            case DO_GIFT: return res.getBoolean(R.bool.waiter_can_gift_order);
            case DO_RETURN: return res.getBoolean(R.bool.waiter_can_return_order);
            case DO_CANCEL: return res.getBoolean(R.bool.waiter_can_cancel_order);
            case SEE_REPORTS: return res.getBoolean(R.bool.waiter_can_see_reports);
            default: return true;
        }
    }

    /**
     * Bartender lookup reading bartender_can_ flags; null and unlisted permissions are granted, as
     * for the other non-admin roles.
     */
    private boolean isBartenderGrantedForOperation(Permission permission) {
        // resource get boolean
        if (permission == null) return true;
        Resources res = APP.Resource;
        switch (permission) {
            case SEE_SETTINGS: return res.getBoolean(R.bool.bartender_can_see_settings);
            case PROCESS_OTHER: return res.getBoolean(R.bool.bartender_can_changes_other_sessions);
            case SEE_OTHER: return res.getBoolean(R.bool.bartender_can_see_other_sessions);
            case TAKE_ORDER: return res.getBoolean(R.bool.bartender_can_open_session);
            case TAKE_PAYMENT: return res.getBoolean(R.bool.bartender_can_do_payment);
            case TAKE_VOID: return res.getBoolean(R.bool.bartender_can_do_void_payment);
            case TAKE_DISCOUNT: return res.getBoolean(R.bool.bartender_can_do_discount);
            case DO_SPLIT: return res.getBoolean(R.bool.bartender_can_split_orders);
            case DO_REPLACE: return res.getBoolean(R.bool.bartender_can_replace_table);
            case DO_GIFT: return res.getBoolean(R.bool.bartender_can_gift_order);
            case DO_RETURN: return res.getBoolean(R.bool.bartender_can_return_order);
            case DO_CANCEL: return res.getBoolean(R.bool.bartender_can_cancel_order);
            case SEE_REPORTS: return res.getBoolean(R.bool.bartender_can_see_reports);
            default: return true;
        }
    }

    /**
     * Courier lookup reading courier_can_ flags; each of the 13 listed permissions is decided only
     * by its resource value.
     */
    private boolean isCourierGrantedForOperation(Permission permission) {
        // resource get boolean
        if (permission == null) return true;
        Resources res = APP.Resource;
        switch (permission) {
            case SEE_SETTINGS: return res.getBoolean(R.bool.courier_can_see_settings);
            case PROCESS_OTHER: return res.getBoolean(R.bool.courier_can_changes_other_sessions);
            case SEE_OTHER: return res.getBoolean(R.bool.courier_can_see_other_sessions);
            case TAKE_ORDER: return res.getBoolean(R.bool.courier_can_open_session);
            case TAKE_PAYMENT: return res.getBoolean(R.bool.courier_can_do_payment);
            case TAKE_VOID: return res.getBoolean(R.bool.courier_can_do_void_payment);
            case TAKE_DISCOUNT: return res.getBoolean(R.bool.courier_can_do_discount);
            case DO_SPLIT: return res.getBoolean(R.bool.courier_can_split_orders);
            case DO_REPLACE: return res.getBoolean(R.bool.courier_can_replace_table);
            case DO_GIFT: return res.getBoolean(R.bool.courier_can_gift_order);
            case DO_RETURN: return res.getBoolean(R.bool.courier_can_return_order);
            case DO_CANCEL: return res.getBoolean(R.bool.courier_can_cancel_order);
            case SEE_REPORTS: return res.getBoolean(R.bool.courier_can_see_reports);
            default: return true;
        }
    }

    /**
     * SystemAdmin lookup reading system_admin_can_ flags. Like Admin, it grants a null permission
     * but refuses any permission it does not list.
     */
    private boolean isSystemAdminGrantedForOperation(Permission permission) {
        // resource get boolean
        if (permission == null) return true;
        Resources res = APP.Resource;
        switch (permission) {
            case SEE_SETTINGS: return res.getBoolean(R.bool.system_admin_can_see_settings);
            case PROCESS_OTHER: return res.getBoolean(R.bool.system_admin_can_changes_other_sessions);
            case SEE_OTHER: return res.getBoolean(R.bool.system_admin_can_see_other_sessions);
            case TAKE_ORDER: return res.getBoolean(R.bool.system_admin_can_open_session);
            case TAKE_PAYMENT: return res.getBoolean(R.bool.system_admin_can_do_payment);
            case TAKE_VOID: return res.getBoolean(R.bool.system_admin_can_do_void_payment);
            case TAKE_DISCOUNT: return res.getBoolean(R.bool.system_admin_can_do_discount);
            case DO_SPLIT: return res.getBoolean(R.bool.system_admin_can_split_orders);
            case DO_REPLACE: return res.getBoolean(R.bool.system_admin_can_replace_table);
            case DO_GIFT: return res.getBoolean(R.bool.system_admin_can_gift_order);
            case DO_RETURN: return res.getBoolean(R.bool.system_admin_can_return_order);
            case DO_CANCEL: return res.getBoolean(R.bool.system_admin_can_cancel_order);
            case SEE_REPORTS: return res.getBoolean(R.bool.system_admin_can_see_reports);
            // This default gives false, matching Admin and differing from the other six lookups.
            default: return false;
        }
    }

    /**
     * Returns the constructor code, for example 99 for SystemAdmin or -1 for UnDefined; passing it
     * to GetUserRole gives the same constant back.
     */
    public int getRole() {
        return role;
    }

    /**
     * Dispatches on this role to its lookup. UnDefined matches no case and gets false, even for a
     * null permission that every other role grants. A new role constant needs its own case here
     * and a lookup method; without them it falls through to false for every permission.
     */
    public boolean isGranted(Permission permission) {
        switch (this) {
            case Admin:         return isAdminGrantedForOperation(permission);
            case Supervisor:    return isSupervisorGrantedForOperation(permission);
            case Chef:          return isChefGrantedForOperation(permission);
            case Cashier:       return isCashierGrantedForOperation(permission);
            case Bartender:     return isBartenderGrantedForOperation(permission);
            case Courier:       return isCourierGrantedForOperation(permission);
            case Waiter:        return isWaiterGrantedForOperation(permission);
            case SystemAdmin:   return isSystemAdminGrantedForOperation(permission);
        }
        return false;
    }
}
