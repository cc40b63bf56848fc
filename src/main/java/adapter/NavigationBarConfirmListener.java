/*
 * Handles the answer to the navigation-bar confirmation dialog. OK saves the switch's requested
 * state and restarts the app. Any other button dismisses the dialog and flips the switch back.
 * confirmShowing is cleared afterwards, so later switch changes ask again.
 */
package adapter;

import android.widget.Switch;

import app.APP;

import fragments.WarningFragment;

import listeners.EnumStateCallback;

import utility.AppUtils;

class NavigationBarConfirmListener implements EnumStateCallback {
    final NavigationBarSwitchListener switchListener;
    /**
     * The state the switch was moved to when the dialog opened. This is the value saved on OK.
     */
    final boolean enabled;
    final WarningFragment warningFragment;

    NavigationBarConfirmListener(NavigationBarSwitchListener switchListener, boolean enabled, WarningFragment warningFragment) {
        this.switchListener = switchListener;
        this.enabled = enabled;
        this.warningFragment = warningFragment;
    }

    @Override
    public void onSelected(enums.ButtonAction buttonAction) {
        if (buttonAction == enums.ButtonAction.OK_BUTTON_1) {
            APP.Config.saveNavigationBarEnable(enabled);
            AppUtils.restartApp(this.switchListener.adapter.mContext);
            return;
        }
        // Cancelled: revert the switch without asking again
        this.warningFragment.dismiss();
        Switch switchView = switchListener.switchView;
        switchView.setChecked(!switchView.isChecked());
        // This is cleared only after setChecked. The revert fires onCheckedChanged while the flag
        // is still true, so no second dialog opens.
        switchListener.confirmShowing = false;
    }

    @Override
    public void onDeselected(enums.ButtonAction buttonAction) {
    }
}
