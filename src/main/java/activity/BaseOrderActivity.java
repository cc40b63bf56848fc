/*
 * Forwards a completed Eslab transaction to the payment fragment, which then pays by wallet type;
 * with no fragment set, the event is ignored.
 */
package activity;

import android.annotation.SuppressLint;

import fragments.PaymentFragment;

import listeners.EslabCallback;

@SuppressLint("Registered")
public class BaseOrderActivity extends BaseActivity implements EslabCallback {

	protected PaymentFragment paymentFragment;

	@Override
	public void onEslabTransactionCompleted() {

		if (paymentFragment == null)
			return;

		paymentFragment.payWithWalletType();
	}

}
