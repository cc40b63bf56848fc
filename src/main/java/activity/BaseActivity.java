/*
 * Turns fast digit key presses from a hardware barcode scanner into Barcode objects for
 * subclasses. It also applies the saved language and the optional navigation bar to every screen
 * built on it. Digit key-downs append to barcodeString, and from the seventh digit a one-shot
 * timer waits for the rest, then dispatches on the UI thread. An Enter, numpad Enter or D-pad down
 * key dispatches at once, and any other key discards the buffer. The schedule and stop methods set
 * and clear barcodeScanning and barcodeScannerTimer together, and subclasses receive results by
 * overriding onBarcodeRead.
 */
package activity;

import android.annotation.SuppressLint;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.APP;
import app.APPLog;

import app.message.TimerInterval;

import com.yariksoffice.lingver.Lingver;

import config.AppConfig;

import navigation.NavigationBarHelper;

import java.util.Timer;
import java.util.TimerTask;

import model.Barcode;
import model.Language;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

	private final static String TAG = "BaseActivity";

	/**
	 * True while a dispatch timer is pending, so further digits only append instead of scheduling
	 * a second timer.
	 */
	private boolean barcodeScanning = false;
	/**
	 * Created on demand and set to null on stop, because a cancelled java.util.Timer cannot
	 * schedule new tasks.
	 */
	private Timer barcodeScannerTimer;

	/**
	 * Digits collected so far; null or empty means no scan is pending.
	 */
	public String barcodeString;

	// Waits for the scanner to finish sending digits, then dispatches the collected barcode
	private void scheduleBarcodeScanner() {

		if (barcodeScanning) {
			APPLog.W(TAG, "scheduleBarcodeScanner() | BarcodeScanning is already started!");
			return;
		}

		barcodeScanning = true;

		if (barcodeScannerTimer == null)
			barcodeScannerTimer = new Timer(TimerInterval.BarcodeScannerTimer.name());

		// Captured so the task can check, when it fires, whether this timer is still the current
		// one.
		final Timer timer = barcodeScannerTimer;

		int frequency = APP.Config.getBarcodeScanningFrequency();
		// A configured frequency of 0 falls back to the default delay of
		// TimerInterval.BarcodeScannerTimer; any other value is used directly as the delay in
		// milliseconds.
		int interval = frequency == 0 ? TimerInterval.BarcodeScannerTimer.getIntervalMs() : frequency;

		try {
			barcodeScannerTimer.schedule(new TimerTask() {
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs on the UI thread, like the key handlers. A timer already stopped
							// or replaced there is left alone.
							if (barcodeScannerTimer != timer)
								return;
							// Clearing the flag lets the next seven digits start a fresh timer.
							stopBarcodeScanner();
							dispatchBarcode();
						}
					});
				}
			}, interval);
		}
		catch (Exception e) {
			APPLog.E(TAG, "scheduleBarcodeScanner() | Exception: " + e.getMessage());
			// Resets the flag so a failed schedule does not block later scans.
			stopBarcodeScanner();
		}
	}

	private void stopBarcodeScanner() {

		barcodeScanning = false;

		if (barcodeScannerTimer == null)
			return;
		
		barcodeScannerTimer.cancel();
		barcodeScannerTimer.purge();
		barcodeScannerTimer = null;
	}

	public void dispatchBarcode() {

		if (barcodeString != null && !barcodeString.isEmpty()) {

			Barcode barcode = new Barcode(barcodeString);

			// Cleared before validation, so an invalid code is dropped as well and the next scan
			// starts empty.
			barcodeString = null;

			if (!barcode.isValid())
				APPLog.W(TAG, "dispatchBarcode() | Barcode is not valid! Str: " + barcode);
			else
				onBarcodeRead(barcode);
		}
		else APPLog.W(TAG, "dispatchBarcode() | Barcode is NULL!");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (!APP.Config.isBarcodeScanning())
			return super.onKeyDown(keyCode, event);

		// Example: keys 1 to 7 build "1234567"; the seventh digit schedules the timer, and an
		// eighth or later digit only appends.
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {

			if (barcodeString == null)
				barcodeString = "";

			barcodeString += (char) (event.getUnicodeChar());

			if (!barcodeScanning) {
				if (barcodeString.length() >= 7)
					scheduleBarcodeScanner();
			}
		}
		else {

			if (barcodeScanning)
				stopBarcodeScanner();

			final int eventKeyCode = event.getKeyCode();

			// These keys end a scan at once; dispatchBarcode nulls the buffer, so the matching
			// onKeyUp returns early.
			if (eventKeyCode == KeyEvent.KEYCODE_ENTER || eventKeyCode == KeyEvent.KEYCODE_DPAD_DOWN || eventKeyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {

				dispatchBarcode();
				return super.onKeyDown(keyCode, event);
			}

			// Any other non-digit key means ordinary typing, so the buffer is discarded.
			barcodeString = null;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Runs even when barcode scanning is off in config, but only acts on a non-empty buffer.
		if (barcodeString == null || barcodeString.isEmpty())
			return super.onKeyUp(keyCode, event);

		final int eventKeyCode = event.getKeyCode();

		if (eventKeyCode == KeyEvent.KEYCODE_ENTER || eventKeyCode == KeyEvent.KEYCODE_DPAD_DOWN || eventKeyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {

			if (barcodeScanning)
				stopBarcodeScanner();

			dispatchBarcode();
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {

		// The locale is set before super.onResume so the resumed screen uses the stored language.
		Language language = AppConfig.Languages.getLanguage();

		if (language != null)
			Lingver.getInstance().setLocale(this, language.getCode());

		super.onResume();
	}

	public void setContentViewWithNoNavigationBar(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (APP.Config.isNavigationBarEnable())
			NavigationBarHelper.setContentView(BaseActivity.this, layoutResID);
		else
			super.setContentView(layoutResID);
	}

	/**
	 * Hook for subclasses; called only with a barcode that passed isValid.
	 */
	public void onBarcodeRead(Barcode barcode) {}

}
