/*
 * Returns the dashboard_first layout resource id from the app's R class.
 */
package model;

import com.menulux.pos.R;

public class Dashboard {
    public int getLayout() {
        return R.layout.dashboard_first;
    }
}
