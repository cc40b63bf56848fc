/*
 * Builds the printable department sales report: one row per Department with its name, quantity and
 * total price, laid out for narrow or wide paper. getTitle joins title, header, content and
 * footer. Each is built by a create* method that logs an exception at error level and returns
 * EMPTY for that section only. The header carries the staff line, the date-time and a column
 * header whose format matches formatDepartmentLine. The content is those rows followed by a
 * separator. The remaining overrides answer the page interface from PrintPageBase settings.
 */
package report;

import app.APP;
import app.APPLog;
import app.print.base.PrintPageBase;
import app.print.setting.CaseType;
import app.print.setting.PaperWidth;
import app.print.setting.ReceiptType;

import com.menulux.pos.R;

import config.CustomerConfig;

import enums.ResolutionType;

import java.util.ArrayList;
import java.util.Arrays;

import model.CustomerStaff;
import model.Department;
import model.PrintSetting;

import utility.CommonMethods;

public class DepartmentSalesReport extends PrintPageBase {
    /**
     * A list copy of the constructor's array. It stays null when the array is null, and then the
     * content section is only a separator line.
     */
    private ArrayList<Department> departments;

    /**
     * The data source and getRenderer both use ReceiptType.SalesReport.
     */
    public DepartmentSalesReport(final Department[] DepartmentSalesItems){
        setDataSource(ReceiptType.SalesReport);
        setDepartments(DepartmentSalesItems);
    }

    // ─── Helper Methods ────────────────────────────────────────────
    private String formatDepartmentLine(Department department) {
        final PaperWidth width = getPaperWidth();

        String departmentName = department.getName();
        // Narrow rows take 2 + 16 + 6 + 8 = 32 characters and wide rows take 2 + 24 + 10 + 12 =
        // 48. On wide paper the quantity column is left-aligned, while on narrow paper it is
        // right-aligned. buildColumnHeader repeats these formats, so both must change together.
        final String FORMAT =
                (width.equals(PaperWidth.Narrow))
                        ? "  %-16s%6s%8s\n"
                        : "  %-24s%-10s%12s\n";

        // The quantity goes through getMoneyText, the same helper used for the price.
        String quantity =
                CommonMethods.getMoneyText(
                        department.getQuantity()
                );

        String totalPrice =
                CommonMethods.getMoneyText(
                        department.getTotalPrice()
                );

        // The name is passed through getCompressName with the width of its column, 16 or 24. Any
        // other PaperWidth value keeps the full name while still using the wide format.
        switch (width){
            case Narrow:
                departmentName =
                        CommonMethods.getCompressName(
                                16,
                                departmentName
                        );
                break;
            case Wide:
                departmentName =
                        CommonMethods.getCompressName(
                                24,
                                departmentName
                        );
                break;
        }

        return String.format(
                FORMAT,
                departmentName,
                quantity,
                totalPrice
        );
    }

    private String buildDepartmentLines() {
        // A null or empty list gives EMPTY. Otherwise the rows print in list order.
        if (departments == null || departments.size()==0)
            return EMPTY;

        final StringBuilder lines = new StringBuilder();

        for(Department d : departments){
            lines.append(
                    formatDepartmentLine(d)
            );
        }

        return lines.toString();
    }

    private String buildReportTitle() {
        String title =
                APP.Resource.getString(
                        R.string.department_report_uppercase
                );

        // Wide paper gets centerWide, bold and wrapDetail, while narrow paper gets plain
        // centerText. Two line breaks follow.
        String displayTitle =
                isWide()
                        ? wrapDetail(
                        wrapBold(
                                centerWide(title)
                        )
                )
                        : centerText(title);

        return displayTitle + newLines(2);
    }

    /**
     * Labels the name, piece and price columns with the same formats as the data rows. The label
     * row is bold only on wide paper.
     */
    private String buildColumnHeader() {

        final PaperWidth width = getPaperWidth();

        final String FORMAT =
                (width.equals(PaperWidth.Narrow))
                        ? "  %-16s%6s%8s\n"
                        : "  %-24s%-10s%12s\n";

        StringBuilder header =
                new StringBuilder();

        String title = String.format(
                FORMAT,
                APP.Resource.getString(R.string.department_name_uppercase),
                APP.Resource.getString(R.string.piece_uppercase),
                APP.Resource.getString(R.string.price_uppercase)
        );

        return header
                .append(isWide()
                        ? wrapBold(title)
                        : title)
                .toString();
    }

    /**
     * Returns EMPTY when staff display is off or no staff is current. When isNarrowForced is true
     * it defers to buildStaffInfo, which repeats those checks and builds the same formatLine text.
     */
    private String buildStaffHeader() {
        PrintSetting setting = getPrintSetting();
        if (!setting.showStaff())
            return EMPTY;

        final CustomerStaff staff =
                CustomerConfig.GetCurrentStaff();

        if (staff == null)
            return EMPTY;

        if (isNarrowForced())
            return buildStaffInfo();

        String fullName =
                staff.getName() +
                        " " +
                        staff.getSurname();

        String text =
                APP.Resource.getString(R.string.personnel_sentense)
                        + ": "
                        + fullName;

        String line = formatLine(text);

        return line;
    }

    /**
     * Builds the staff line by itself. It is reached from buildStaffHeader in the narrow-forced
     * case.
     */
    private String buildStaffInfo() {
        if (!getPrintSetting().showStaff())
            return EMPTY;

        final CustomerStaff staff =
                CustomerConfig.GetCurrentStaff();

        if (staff == null)
            return EMPTY;

        String fullName =
                staff.getName() +
                        " " +
                        staff.getSurname();

        String text =
                APP.Resource.getString(R.string.personnel_sentense)
                        + ": "
                        + fullName;

        String line = formatLine(text);

        return line;
    }

    // ─── Setter Methods ────────────────────────────────────────────
    private void setDepartments(final model.Department[] DepartmentSales){
        if (DepartmentSales != null){
            // Wrapping Arrays.asList in a new ArrayList copies the element references, so later
            // changes to the array's slots do not reach this list.
            departments = new ArrayList<>(Arrays.asList(DepartmentSales));
        }
    }

    private String createPageContent() {
        // 1. Create an instance of StringBuilder as result
        StringBuilder pageContent = new StringBuilder();

        // 2. Try to append the department lines to result
        try {
            // 2.1. Append Department Lines
            String departmentLines = buildDepartmentLines();
            // The separator is appended after the rows even when there are no department rows.
            pageContent.append(departmentLines);

            // 2.2. Append Center Line
            pageContent.append(separatorLine());

            // 3. Return result as string
            return pageContent.toString();

        } catch (Exception e) {
            // 2.1. Write a log
            APPLog.E(logTag, "CreatePageContent() is failed! E: " + e.getMessage());

            // 2.2. Return the value
            return EMPTY;
        }
    }

    /**
     * The footer is indentLines called with getHeight(), which is fixed at 5.
     */
    private String createPageFooter() {
        // 1. Create an instance of StringBuilder as result
        StringBuilder pageFooter = new StringBuilder();

        // 2. Get necessary variables to generate segment
        try {
            // 2.1. Generate Footer Lines
            String content = indentLines(getHeight());

            // 2.2. Append content
            pageFooter.append(content);

            // 3. Return result as string
            return pageFooter.toString();

        } catch (Exception e) {
            // 4.1. Write a log
            APPLog.E(logTag, "CreatePageFooter() is failed! E: " + e.getMessage());

            // 4.2. Return the value
            return EMPTY;
        }
    }

    /**
     * Builds the staff line, date-time, separator, column header and separator in that order. Any
     * exception drops the whole header.
     */
    private String createPageHeader() {
        // 1. Create an instance of StringBuilder as result
        StringBuilder pageHeader = new StringBuilder();

        // 2. Get necessary variables to generate segment
        try {
            // 2.1. Generate dynamic variables
            String dateTime = dateTimeLine(),
                    staffHeader = buildStaffHeader(),
                    columnHeader = buildColumnHeader();

            // 2.2. Append dynamic variables
            pageHeader.append(staffHeader)
                    .append(dateTime)
                    .append(separatorLine())
                    .append(columnHeader)
                    .append(separatorLine());

            // 3. Return result as string
            return pageHeader.toString();
        } catch (Exception e) {
            // 4.1. Write a log
            APPLog.E(logTag, "createPageHeader() is failed! E: " + e.getMessage());

            // 4.2. Return the value
            return EMPTY;
        }
    }

    /**
     * A blank line leads, then the customer name when titles are enabled, then the report title.
     */
    private String createPageTitle() {
        // 1. Create an instance of StringBuilder as result
        StringBuilder pageTitle = new StringBuilder();

        // 2. Get necessary variables to generate segment
        try {
            // 2.1. Generate dynamic variables
            String pageTitleContent = buildCustomerTitle(),
                    heroTitleContent = buildReportTitle();

            // 2.2. Append dynamic variables
            pageTitle.append(blankLine())
                    .append(pageTitleContent)
                    .append(heroTitleContent);

            // 3. Return result as string
            return pageTitle.toString();
        } catch (Exception e) {
            // 4.1. Write a log
            APPLog.E(logTag, "CreatePageTitle() is failed! E: " + e.getMessage());

            // 4.2. Return the value
            return EMPTY;
        }
    }

    private String buildCustomerTitle() {
        PrintSetting setting = getPrintSetting();
        // A null print setting or a disabled title returns EMPTY. Otherwise the name is wrapped
        // bold, centered and followed by a blank line.
        if (setting == null || !setting.isTitleEnable())
            return EMPTY;

        // 1. Create variable(s) to hold content(s)
        String customerName =
                CustomerConfig.GetCustomerName();

        customerName =
                wrapBold(customerName);

        customerName =
                centerText(customerName);

        String emptyLine =
                blankLine();

        // 2. Return the result
        return customerName + emptyLine;
    }

    @Override
    public String getTitle() {
        // 1. Create an intance of StringBuilder as toReturn
        StringBuilder page = new StringBuilder();

        // 2. Fill section(s) to page
        // 2.1. Generate dynamic variable(s)
        String pageTitle = createPageTitle(),
                pageHeader = createPageHeader(),
                pageContent = createPageContent(),
                pageFooter = createPageFooter();

        // 2.2. Append dynamic variable(s) to page
        page.append(pageTitle)
                .append(pageHeader)
                .append(pageContent)
                .append(pageFooter);

        // 3. Return page
        if (page.length() == 0) {
            // 3.1. Write a log
            APPLog.E(logTag, "GetPage() | Page is null!");

            // 3.2. Return the value
            return null;
        } else {
            return page.toString();
        }
    }

    // ─── Override Methods ──────────────────────────────────────────
    @Override
    public boolean isActive() {
        // Fixed false, as are isEnded and the null-returning members below.
        return false;
    }

    // Interface Impls

    @Override
    public Long getPosition() {
        return getPrinterId();
    }

    @Override
    public ResolutionType getState() {
        return getLogoType();
    }

    @Override
    public Long getLength() {
        return null;
    }

    @Override
    public Object getPayload() {
        return null;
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
    public void release() {
        // Increments the page count that getWidth returns, so getWidth reads one higher after each
        // release.
        incrementPageCount();
    }

    @Override
    public boolean isPaused() {
        return isCutOffEnabled();
    }

    @Override
    public String formatTime(Long paymentId) {
        return null;
    }

    @Override
    public boolean isEnded() {
        return false;
    }

    @Override
    public CaseType getSource() {
        return getCaseStyle();
    }

    @Override
    public boolean isMuted() {
        return isBeepOrderEnabled();
    }

    @Override
    public Long getTimestamp() {
        return null;
    }

    @Override
    public int getWidth() {
        return getPageCount();
    }

    @Override
    public int getHeight() {
        // Fixed at 5. createPageFooter passes this value to indentLines.
        return 5;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public ReceiptType getRenderer() {
        return ReceiptType.SalesReport;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public boolean isPlaying() {
        return isBeepPaymentEnabled();
    }
}
