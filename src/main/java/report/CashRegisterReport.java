/*
 * Print page for a cash-register Z report that carries the report object as its payload instead of
 * building text. getTitle returns an empty string and getPayload returns the stored report. The
 * other overrides forward to PrintPageBase settings, with a fixed receipt type and a fixed height
 * of five.
 */
package report;

import app.print.base.PrintPageBase;
import app.print.setting.CaseType;
import app.print.setting.ReceiptType;

import enums.ResolutionType;

import model.CashRegisterZReport;

public class CashRegisterReport extends PrintPageBase {

    private CashRegisterZReport report;

    public CashRegisterReport(CashRegisterZReport report) {
        // getRenderer returns this constant directly rather than reading it back, so it stays
        // CashRegisterReport even if the data source is changed later.
        setDataSource(ReceiptType.CashRegisterReport);
        setReport(report);
    }

    private void setReport(CashRegisterZReport report) {
        this.report = report;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public ReceiptType getRenderer() {
        return ReceiptType.CashRegisterReport;
    }

    @Override
    public boolean isEnded() {
        return false;
    }

    @Override
    public ResolutionType getState() {
        return getLogoType();
    }

    @Override
    public boolean isBuffering() {
        return isLogoEnabled();
    }

    @Override
    public String getTitle() {
        // An empty string, not null; unlike AccountReport, this page builds no text here, and its
        // content is the object returned by getPayload.
        return "";
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public Long getTimestamp() {
        return null;
    }

    @Override
    public Long getPosition() {
        return getPrinterId();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public int getWidth() {
        return getPageCount();
    }

    @Override
    public void release() {
        incrementPageCount();
    }

    @Override
    public boolean isReady() {
        return isCompact();
    }

    @Override
    public Long getLength() {
        return null;
    }

    @Override
    public boolean isMuted() {
        return isBeepOrderEnabled();
    }

    @Override
    public boolean isPlaying() {
        return isBeepPaymentEnabled();
    }

    @Override
    public int getHeight() {
        // A fixed height of 5, whereas AccountReport uses the value of SpacingSize.Big.
        return 5;
    }

    @Override
    public boolean isPaused() {
        return isCutOffEnabled();
    }

    @Override
    public CaseType getSource() {
        return getCaseStyle();
    }

    @Override
    public String formatTime(Long userId) {
        return null;
    }

    @Override
    public Object getPayload() {
        // Returns the report exactly as given to the constructor, which may be null.
        return this.report;
    }
}
