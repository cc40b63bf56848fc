/*
 * Models a receipt page with no printable text of its own. Each accessor PrintPageBase requires is
 * answered from a base-class setting or counter, such as barcode, logo, cut-off, copies or printer
 * id. The label, title, time, payload and URL come back empty or null.
 */
package receipt;

import app.print.base.PrintPageBase;

import app.print.setting.CaseType;
import app.print.setting.ReceiptType;

import enums.ResolutionType;

/**
 * Represents a receipt that is completely blank.
 */
public class BlankReceipt extends PrintPageBase
{
	@Override
	public ReceiptType getRenderer() {
		// Returns whatever type setDataSource stored on the base, not a fixed receipt type.
		return getDataSource();
	}
	
	@Override
	public CaseType getSource() {
		return getCaseStyle();
	}
	
	@Override
	public boolean isEnded()
	{
		return isCashDrawerEnabled();
	}
	
	@Override
	public boolean isActive() {
		return isBarcodeEnabled();
	}
	
	@Override
	public boolean isBuffering() {
		return isLogoEnabled();
	}
	
	@Override
	public boolean isMuted() {
		return isBeepOrderEnabled();
	}
	
	@Override
	public boolean isPaused() {
		return isCutOffEnabled();
	}
	
	@Override
	public boolean isPlaying() {
		return isBeepPaymentEnabled();
	}
	
	@Override
	public Long getTimestamp() {
		return getCopies();
	}
	
	@Override
	public Long getPosition() {
		return getPrinterId();
	}
	
	@Override
	public Long getLength() {
		// Length and height are fixed at zero because the page has no body.
		return 0L;
	}
	
	@Override
	public boolean isReady() {
		return isCompact();
	}
	
	@Override
	public void release() {
		
		// Bumps the base page counter, which getWidth reports through getPageCount.
		incrementPageCount();
	}
	
	@Override
	public ResolutionType getState() {
		return getLogoType();
	}
	
	@Override
	public int getHeight() {
		return 0;
	}
	
	@Override
	public int getWidth() {
		return getPageCount();
	}
	
	@Override
	public String getLabel() {
		return null;
	}
	
	@Override
	public String formatTime(Long timestamp) {
		return EMPTY;
	}

	@Override
	public Object getPayload()
	{
		return null;
	}

	@Override
	public String getTitle()
	{
		return EMPTY;
	}

	@Override
	public String getUrl()
	{
		return null;
	}
}
