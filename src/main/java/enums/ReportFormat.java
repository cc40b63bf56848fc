package enums;

/**
 * How a report's content is encoded; its name is stored in Report.Format.
 */
public enum ReportFormat {
    TEXT,
    JSON
}
