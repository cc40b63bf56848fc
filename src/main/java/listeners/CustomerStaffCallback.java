/*
 * Reports a selected CustomerStaff, or that the selection was cleared.
 */
package listeners;

import model.CustomerStaff;

public interface CustomerStaffCallback {
    void onCustomerStaffSelected(CustomerStaff customerStaff);
    void onCustomerStaffCleared();
}
