/*
 * Wraps a PrintJob whose ready-made page text is returned by getTitle and logged there. The other
 * print-page getters forward base settings: width is the page counter, height the padding, muted
 * and playing the order and payment beep flags, and active the barcode flag. No payload is built,
 * and release advances the page counter.
 */
package receipt;

import app.APPLog;

import app.print.base.PrintPageBase;

import app.print.setting.CaseType;
import app.print.setting.ReceiptType;

import enums.ResolutionType;

import model.PrintJob;

public class CloudReceipt extends PrintPageBase {

		/**
		 * Stays null when the constructor is given null; getTitle then returns null.
		 */
		private PrintJob printJob;

		public CloudReceipt(PrintJob printJob) {
				super();

				setDataSource(ReceiptType.CloudReceipt);
				setPrintJob(printJob);
		}

		@Override
		public String getLabel() {
				return null;
		}

		@Override
		public String getUrl() {
				return EMPTY;
		}

		@Override
		public int getWidth() {
				return getPageCount();
		}

		@Override
		public int getHeight() {
				return super.getPadding();
		}

		@Override
		public Long getLength() {
				return null;
		}

		@Override
		public ResolutionType getState() {
				return getLogoType();
		}

		@Override
		public Long getTimestamp() {
				return null;
		}

		@Override
		public boolean isPaused() {
				return isCutOffEnabled();
		}

		@Override
		public boolean isEnded() {
				return false;
		}

		@Override
		public boolean isMuted() {
				return isBeepOrderEnabled();
		}

		@Override
		public String getTitle() {
				if (printJob == null)
						return null;

				String page = printJob.getPrintPage();
				// An empty page is treated like a missing one and yields null.
				if (page.length() == 0) {
						APPLog.W(logTag, "GetPage() | Page is NULL!");
						return null;
				}

				APPLog.I(logTag, "GetPage() | Page: \n" + page);

				return page;
		}

		@Override
		public boolean isReady() {
				return isCompact();
		}

		@Override
		public boolean isBuffering() {
				return isLogoEnabled();
		}

		@Override
		public boolean isPlaying() {
				return isBeepPaymentEnabled();
		}

		@Override
		public CaseType getSource() {
				return getCaseStyle();
		}

		@Override
		public Long getPosition() {
				return getPrinterId();
		}

		@Override
		public boolean isActive() {
				return isBarcodeEnabled();
		}

		@Override
		public Object getPayload() {
				return null;
		}

		@Override
		public ReceiptType getRenderer() {
				return ReceiptType.CloudReceipt;
		}

		@Override
		public void release() {

				incrementPageCount();
		}

		@Override
		public String formatTime(Long seconds) {
				return null;
		}

		@Override
		public String toString() {

				// Calls getTitle, so converting this to a string also writes the page to the log.
				return "CloudReceipt: " + NEWLINE + getTitle();
		}

		private void setPrintJob(PrintJob printJob) {

				if (printJob == null) {
						APPLog.W(logTag, "setOrder() | Order is NULL!");
						return;
				}

				this.printJob = printJob;
		}


}
