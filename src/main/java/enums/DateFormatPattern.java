/*
 * Holds named date and time layouts and hands out their pattern strings in Java date-format
 * letters, such as yyyy for year, HH for 24-hour and hh with a for 12-hour AM/PM.
 */
package enums;

public enum DateFormatPattern {
  HourMinute,
  LocalFormat,
  CloudFormat,
  CloudFormatAmPm,
  ReportFormat,
  DMYFormat,
  DMYFormatDotted,
  MDYFormat;


  /**
   * Every constant has a case, so the null default is reached only if a constant is added without
   * one.
   */
  private static String getDateFormat(DateFormatPattern format) {
    switch (format) {
      case HourMinute:
        return "HH:mm";
      case LocalFormat:
        return "dd.MM.yyyy HH:mm";
      case CloudFormat:
        return "yyyy-MM-dd'T'HH:mm:ss";
      case CloudFormatAmPm:
        return "MM/dd/yyyy hh:mm:ss a";
      case DMYFormat:
        return "dd/MM/yyyy";
      case DMYFormatDotted:
        return "dd.MM.yyyy";
      case MDYFormat:
        return "MM.dd.yyyy";
      case ReportFormat:
        return "MMddHHmmss";
      default:
        return null;
    }

  }

  /**
   * Instance shortcut: for example, CloudFormat.getDateFormat() gives yyyy-MM-dd'T'HH:mm:ss.
   */
  public String getDateFormat() {
    return getDateFormat(this);
  }
}
