/*
 * Names the sales reports with integer report codes, using Undefined at -1 for codes that match
 * nothing.
 */
package enums;

public enum SalesReportType {
  DaySummaryReport(0),
  RegisterReport(1),
  EndOfDayReport(2),
  SalesReport(3),
  DepartmentsReport(4),
  SessionsReport(5),
  PaymentsReport(6),
  TablesReport(7),
  CourierReport(8),
  PersonalSales(9),
  ZReport(98),
  FinancialReport(99),
  Undefined(-1);

  private int reportType;

  SalesReportType(int reportType) {
    this.reportType = reportType;
  }


  /**
   * Turns a raw code into a report type. Codes without a case, such as 42, give Undefined rather
   * than null, so the result can be compared without a null check.
   */
  public static SalesReportType GetSalesReportType(int type) {
    switch (type) {
      case 0:
        return DaySummaryReport;
      case 1:
        return RegisterReport;
      case 2:
        return EndOfDayReport;
      case 3:
        return SalesReport;
      case 4:
        return DepartmentsReport;
      case 5:
        return SessionsReport;
      case 6:
        return PaymentsReport;
      case 7:
        return CourierReport;
      case 8:
        return PersonalSales;
      case 9:
        return ZReport;
      case 99:
        return FinancialReport;

      default:
        return Undefined;
    }
  }

  public int getReportType() {
    return reportType;
  }

  /**
   * Returns a fixed English label for codes 7 and 99 only. Every other code gives the empty
   * string, so callers should check for an empty result before showing it.
   */
  public static String GetTypeString(int groupType) {
    String report = "";
    switch (groupType) {
      case 7:
        report = "Z Report";
        break;
      case 99:
        report = "Financial Report";
        break;
    }
    return report;
  }
}
