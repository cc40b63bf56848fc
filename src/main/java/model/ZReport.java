/*
 * Extends DaySummary with a customer ID, name and title, and makes field-by-field copies of a
 * report. GetInstance copies this report into a new one, and the copy constructor fills the report
 * being built from another one. Both pass the three added fields and the inherited times, counts
 * and price totals through matching getter and setter pairs. The added fields have private
 * accessors, so no code outside this class can read or set them through it.
 */
package model;

public class ZReport extends DaySummary {
	/**
	 * Primitive, so a new report holds 0 here rather than null.
	 */
	private long CustomerID;
	private String Name;
	private String Title;


	/**
	 * Leaves CustomerID at 0 and Name and Title null, with inherited fields as DaySummary sets
	 * them.
	 */
	public ZReport() {
	}

	/* Getters */

	private long getCustomerID() {
		return CustomerID;
	}

	private String getName() {
		return Name;
	}

	private String getTitle() {
		return Title;
	}

	/* Setters */

	private void setCustomerID(long customerID) {
		CustomerID = customerID;
	}

	private void setName(String name) {
		Name = name;
	}

	private void setTitle(String title) {
		Title = title;
	}

	 /**
	  * Builds a new report and copies each field listed below from this one. A field added here or
	  * to DaySummary stays at its default in the copy unless a line is added for it.
	  */
	 public ZReport GetInstance() {
		ZReport summary = new ZReport();
		summary.setCustomerID(getCustomerID());
		summary.setName(getName());
		summary.setTitle(getTitle());
		// The remaining values are inherited, read through DaySummary's getters and written
		// through its setters.
		summary.setReportTime(getReportTime());
		summary.setStartTime(getStartTime());
		summary.setEndTime(getEndTime());
		summary.setSessionCount(getSessionCount());
		summary.setGuestCount(getGuestCount());
		summary.setAverageSessionPrice(getAverageSessionPrice());
		summary.setRegisterTotalPrice(getRegisterTotalPrice());
		summary.setSessionOrderPrice(getSessionOrderPrice());
		summary.setSessionServicePrice(getSessionServicePrice());
		summary.setSessionTotalDiscount(getSessionTotalDiscount());
		summary.setSessionTotalPrice(getSessionTotalPrice());
		summary.setSessionPaymentPrice(getSessionPaymentPrice());
		summary.setTotalPrice(getTotalPrice());
		summary.setCashPrice(getCashPrice());
		summary.setCreditPrice(getCreditPrice());
		summary.setTicketPrice(getTicketPrice());
		summary.setTicketCardPrice(getTicketCardPrice());
		summary.setSodexoCardPrice(getSodexoCardPrice());
		summary.setMultinetCardPrice(getMultinetCardPrice());
		summary.setSetCardPrice(getSetCardPrice());
		summary.setMetropolCardPrice(getMetropolCardPrice());
		summary.setPayeCardPrice(getPayeCardPrice());
		summary.setVoidPrice(getVoidPrice());
		summary.setAccountPrice(getAccountPrice());
		summary.setPersonalPrice(getPersonalPrice());
		summary.setOnlinePrice(getOnlinePrice());
		summary.setCouponPrice(getCouponPrice());
		summary.setOtherPrice(getOtherPrice());
		summary.setSalesItems(getSalesItems());
		return summary;
	}


	 /**
	  * Fills the new report from summary in the same order as GetInstance. A null summary throws
	  * NullPointerException at the first getter call.
	  */
	 public ZReport(ZReport summary) {
		// Calling summary's private getters works because Java grants private access per class,
		// not per object.
		setCustomerID(summary.getCustomerID());
		setName(summary.getName());
		setTitle(summary.getTitle());
		setReportTime(summary.getReportTime());
		setStartTime(summary.getStartTime());
		setEndTime(summary.getEndTime());
		setSessionCount(summary.getSessionCount());
		setGuestCount(summary.getGuestCount());
		setAverageSessionPrice(summary.getAverageSessionPrice());
		setRegisterTotalPrice(summary.getRegisterTotalPrice());
		setSessionOrderPrice(summary.getSessionOrderPrice());
		setSessionServicePrice(summary.getSessionServicePrice());
		setSessionTotalDiscount(summary.getSessionTotalDiscount());
		setSessionTotalPrice(summary.getSessionTotalPrice());
		setSessionPaymentPrice(summary.getSessionPaymentPrice());
		setTotalPrice(summary.getTotalPrice());
		setCashPrice(summary.getCashPrice());
		setCreditPrice(summary.getCreditPrice());
		setTicketPrice(summary.getTicketPrice());
		setTicketCardPrice(summary.getTicketCardPrice());
		setSodexoCardPrice(summary.getSodexoCardPrice());
		setMultinetCardPrice(summary.getMultinetCardPrice());
		setSetCardPrice(summary.getSetCardPrice());
		setMetropolCardPrice(summary.getMetropolCardPrice());
		setPayeCardPrice(summary.getPayeCardPrice());
		setVoidPrice(summary.getVoidPrice());
		setAccountPrice(summary.getAccountPrice());
		setPersonalPrice(summary.getPersonalPrice());
		setOnlinePrice(summary.getOnlinePrice());
		setCouponPrice(summary.getCouponPrice());
		setOtherPrice(summary.getOtherPrice());
		setSalesItems(summary.getSalesItems());
	}
}
