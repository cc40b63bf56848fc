/*
 * Asks for confirmation whenever the navigation-bar switch changes, because applying the setting
 * restarts the app. Each change opens a dialog, and NavigationBarConfirmListener handles the
 * answer. confirmShowing is set once the dialog is shown and suppresses further dialogs, including
 * the one the revert after cancel would otherwise open.
 */
package adapter;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.menulux.pos.R;

import dialog.DialogBuilder;

import fragments.WarningFragment;

class NavigationBarSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final SettingPagerAdapter adapter;
    final Switch switchView;
    /**
     * True while a dialog is pending. Only the cancel path in NavigationBarConfirmListener resets
     * it.
     */
    boolean confirmShowing;

    NavigationBarSwitchListener(SettingPagerAdapter adapter, Switch switchView) {
        this.adapter = adapter;
        this.switchView = switchView;
    }

    private void showNavigationBarConfirm(boolean isChecked) {
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setTitle(this.adapter.activity.getString(R.string.navigation_bar_capitalize));
        dialogBuilder.setOkButtonText(this.adapter.activity.getString(R.string.okey_capitalize));
        dialogBuilder.setCancelButtonText(this.adapter.activity.getString(R.string.cancel_capitalize));
        dialogBuilder.setMessage(this.adapter.activity.getString(R.string.question_navigation_bar));
        dialogBuilder.setIcon(R.drawable.question_blue);
        dialogBuilder.setCancelButtonVisible(true);
        final WarningFragment warningFragment = WarningFragment.newInstance(dialogBuilder);
        // The listener gets the requested state and this fragment, so it can either save the state
        // or dismiss the dialog and revert.
        warningFragment.setListener(new NavigationBarConfirmListener(NavigationBarSwitchListener.this, isChecked, warningFragment));
        warningFragment.show(this.adapter.activity.getSupportFragmentManager());
        this.confirmShowing = true;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made while a dialog is pending pass without asking again.
        if (!confirmShowing) {
            showNavigationBarConfirm(isChecked);
        }
    }
}
