/*
 * Builds the plain-text body of a general sales report from an array of sales items given at
 * construction. getTitle joins the title, header, content and footer sections. The header carries
 * the staff line, the date, and a three-column heading between separators; the content prints one
 * row per item in the same columns, followed by a separator. Narrow paper uses a 16/6/8 column
 * layout and wide paper 24/10/12, chosen from the base-class paper width. Each section catches its
 * own exceptions and falls back to EMPTY.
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

import enums.ReportType;
import enums.ResolutionType;

import java.util.ArrayList;
import java.util.Arrays;

import model.CustomerStaff;
import model.PrintSetting;
import model.SalesItem;

import utility.CommonMethods;

public class SalesReportPage extends PrintPageBase
{
    /**
     * Stays null until setItems receives a non-null array; getItemLines prints nothing for null or
     * empty.
     */
    private ArrayList<SalesItem> items;
    private String getReportTitle()
    {
        String title = APP.Resource.getString(R.string.general_sales_report_uppercase);
        title = isWide() ? wrapDetail(wrapBold(centerWide(title))) : centerText(title);
        return title + newLines(2);
    }
    private String getColumnHeaderLine()
    {
        PaperWidth width = getPaperWidth();
        StringBuilder lineBuilder = new StringBuilder();
        // These templates must match the ones in formatItemLine so headings line up with rows:
        // narrow 2 + 16 + 6 + 8 = 32 characters, wide 2 + 24 + 10 + 12 = 48. On wide paper the
        // quantity column is left-aligned.
        String lineFormat = width.equals(PaperWidth.Narrow) ? "  %-16s%6s%8s\n" : "  %-24s%-10s%12s\n";
        String name, quantity, price;
        name     = APP.Resource.getString(R.string.product_name_uppercase);
        quantity = APP.Resource.getString(R.string.piece_uppercase);
        price    = APP.Resource.getString(R.string.price_uppercase);
        lineBuilder.append(isWide() ? wrapBold(String.format(lineFormat, name, quantity, price)) :
                String.format(lineFormat, name, quantity, price));
        return lineBuilder.toString();
    }
    /**
     * Quantity and total price both go through getMoneyText. For gifted, cancelled or returned
     * items the price column shows a status word instead of an amount; every other type keeps the
     * price.
     */
    private String formatItemLine(SalesItem item)
    {
        PaperWidth paperWidth = getPaperWidth();
        String productName = item.getName(),
                productLineFormat = paperWidth.equals(PaperWidth.Narrow) ? "  %-16s%6s%8s\n" : "  %-24s%-10s%12s\n",
                quantity = CommonMethods.getMoneyText(item.getQuantity()),
                price = CommonMethods.getMoneyText(item.getTotalPrice());
        ReportType reportType = item.getType();
        switch (reportType)
        {
            case GIFTED_PRODUCTS:
                price = APP.Resource.getString(R.string.gift_for_print_uppercase);
                break;
            case CANCELLED_PRODUCTS:
                price = APP.Resource.getString(R.string.cancel_for_print_uppercase);
                break;
            case RETURNED_PRODUCTS:
                price = APP.Resource.getString(R.string.return_for_print_uppercase);
                break;
        }
        // The name is compressed to the width of its column, 24 on wide paper and 16 on narrow, so
        // a long product name does not push quantity and price out of line.
        switch (paperWidth)
        {
            case Wide:
                int nameSpace = 24; //"  %-24s%-10s%12s\n"
                productName = CommonMethods.getCompressName(nameSpace, productName);
                break;
            case Narrow:
                // nameSpace is declared in the Wide case but stays in scope for the whole switch
                // block, so here it is only assigned.
                nameSpace = 16; //"  %-16s%6s%8s\n"
                productName = CommonMethods.getCompressName(nameSpace, productName);
                break;
        }
        return String.format(productLineFormat, productName, quantity, price);
    }
    private String getItemLines()
    {
        if (items == null || items.size() == 0)
            return EMPTY;
        StringBuilder lines = new StringBuilder();
        for (SalesItem item : items)
            lines.append(formatItemLine(item));
        return lines.toString();
    }
    /**
     * Returns EMPTY when staff printing is off or there is no current staff. In forced narrow mode
     * it hands over to getStaffNameLine.
     */
    private String getStaffLine()
    {
        String text;
        CustomerStaff staff;
        if (!getPrintSetting().showStaff())
            return EMPTY;
        else if ((staff = CustomerConfig.GetCurrentStaff()) == null)
            return EMPTY;
        else if (isNarrowForced())
            return getStaffNameLine();
        String name = staff.getName() + " " + staff.getSurname();
        text = APP.Resource.getString(R.string.personnel_sentense) + ": " + name;
        text = formatLine(text);
        return "" + text;
    }
    /**
     * Unlike getStaffLine, this ends the text with a bare NEWLINE rather than passing it through
     * formatLine.
     */
    private String getStaffNameLine()
    {

        if (!getPrintSetting().showStaff())
            return EMPTY;
        CustomerStaff StaffContext = CustomerConfig.GetCurrentStaff();
        if (StaffContext == null)
            return EMPTY;
        String text, name = StaffContext.getName() + " " + StaffContext.getSurname();
        text = APP.Resource.getString(R.string.personnel_sentense) + ": " + name;
        text = text + NEWLINE;
        return "" + text;
    }
    /**
     * Copies the array into a new ArrayList, so later changes to the caller's array are not seen.
     * A null array leaves items unset.
     */
    private void setItems(SalesItem[] items)
    {
        if (items != null)
            this.items = new ArrayList<>(Arrays.asList(items));
    }
    public SalesReportPage(SalesItem[] items)
    {
        super();
        setDataSource(ReceiptType.SalesReport);
        setItems(items);
    }
    /**
     * The separator is appended even when there are no items, so an empty report still closes the
     * table.
     */
    private String createPageContent()
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            String existItems = getItemLines(), existString = sb.append(existItems)
                    .append(separatorLine()).toString();
            return existString;
        }
        catch (Exception e)
        {
            APPLog.W(logTag, "CreatePageContent() is failed! E: " + e.getMessage());
        }
        return EMPTY;
    }
    private String createPageFooter()
    {
        StringBuilder footerContent = new StringBuilder();
        try
        {
            int height = this.getHeight();
            String existString = indentLines(height);
            return footerContent.append(existString).toString();
        }
        catch (Exception e)
        {
            APPLog.W(logTag, "CreatePageFooter() is failed! E: " + e.getMessage());
        }
        return EMPTY;
    }
    /**
     * The column headings sit here, between two separators, so they print once before the item
     * rows.
     */
    private String createPageHeader()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            String existString = "", exist = getStaffLine();
            existString += exist;
            exist = dateTimeLine();
            existString += exist;
            exist = separatorLine();
            existString += exist;
            exist = getColumnHeaderLine();
            existString += exist;
            exist = separatorLine();
            existString += exist;
            sb.append(existString);
            return sb.toString();
        }
        catch (Exception e)
        {
            APPLog.W(logTag, "createPageHeader() is failed! E: " + e.getMessage());
        }
        return EMPTY;
    }
    private String createPageTitle()
    {
        StringBuilder title = new StringBuilder();
        try
        {
            String existString = "", exist = getTitleLine();
            existString += exist;
            exist = getReportTitle();
            existString += exist;
            return title.append(blankLine()).append(existString).toString();
        }
        catch (Exception e)
        {
            APPLog.W(logTag, "CreatePageTitle() is failed! E: " + e.getMessage());
        }
        return EMPTY;
    }
    private String getTitleLine()
    {
        String line = "";
        PrintSetting set = getPrintSetting();
        if (set != null && set.isTitleEnable())
        {
            String name = CustomerConfig.GetCustomerName();
            line += centerText(wrapBold(name));
            line += blankLine();
            return line;
        }
        return EMPTY;
    }
    /**
     * Returns null only when all four sections are empty.
     */
    @Override
    public String getTitle()
    {
        StringBuilder content = new StringBuilder();
        String top = createPageTitle(), header = createPageHeader(), test = createPageContent(),
                bottom = createPageFooter();
        content.append(top);
        content.append(header);
        content.append(test);
        content.append(bottom);
        if (content.length() == 0)
        {
            APPLog.W(logTag, "GetPage() | Page is null!");
            return null;
        }
        return content.toString();
    }
    /**
     * Like the other overrides below, this carries no report data and only forwards a base-class
     * setting or returns a fixed value.
     */
    @Override
    public boolean isBuffering()
    {
        return this.isLogoEnabled();
    }

    @Override
    public CaseType getSource()
    {
        return getCaseStyle();
    }

    @Override
    public boolean isActive()
    {
        return false;
    }

    @Override
    public Long getTimestamp()
    {
        return null;
    }

    @Override
    public Object getPayload()
    {
        return null;
    }

    @Override
    public String getUrl()
    {
        return null;
    }

    @Override
    public ResolutionType getState()
    {
        return getLogoType();
    }

    @Override
    public String formatTime(Long length)
    {
        return null;
    }

    @Override
    public int getHeight()
    {
        // Lines of footer padding passed to indentLines by createPageFooter.
        return 5;
    }

    @Override
    public boolean isEnded()
    {
        return false;
    }

    @Override
    public Long getLength()
    {
        return null;
    }

    @Override
    public String getLabel()
    {
        return null;
    }

    @Override
    public boolean isMuted()
    {
        return this.isBeepOrderEnabled();
    }

    @Override
    public boolean isPlaying()
    {
        return this.isBeepPaymentEnabled();
    }

    @Override
    public boolean isPaused()
    {
        return isCutOffEnabled();
    }

    @Override
    public int getWidth()
    {
        // Returns the page counter that release increments.
        return this.getPageCount();
    }

    @Override
    public Long getPosition()
    {
        return getPrinterId();
    }

    @Override
    public boolean isReady()
    {
        return isCompact();
    }

    @Override
    public ReceiptType getRenderer()
    {
        // Matches the data source set in the constructor.
        return ReceiptType.SalesReport;
    }

    @Override
    public void release()
    {
        incrementPageCount();
    }
}
