/*
 * Base for receipt pages that build fixed-width printer text. It holds the target printer's id,
 * type, order id, copy count, page count and a PrintSetting, and offers helpers that pad, center,
 * separate and tag lines to the character width of the chosen paper. The constructor starts with
 * the app resources, a POS printer type and a fresh setting; setPrinter or setPosition later
 * replace that setting. Most layout helpers ask getPaperWidth, so the setting's paper value, and a
 * slip printer's forced narrow mode, decide line widths across the page. wrapBold and wrapDetail
 * mark lines with <B> and <D> tags, which stripTags removes again.
 */
package app.print.base;

import android.content.res.Resources;

import api.PlayerControl;

import app.APP;
import app.APPLog;

import app.print.setting.CaseType;
import app.print.setting.PaperWidth;
import app.print.setting.ReceiptType;
import app.print.setting.SizeType;
import app.print.setting.SpacingSize;
import app.print.setting.TemplateType;

import com.menulux.pos.R;

import config.AppConfig;
import config.TimeConfig;

import enums.LanguageCode;
import enums.PrinterType;
import enums.ResolutionType;

import java.util.Locale;

import model.PrintSetting;
import model.Printer;

import utility.CommonMethods;

public abstract class PrintPageBase implements PlayerControl
{
    //region Members
    protected static String logTag = "PrintPage";

    /**
     * Source of localized label strings; it starts as APP.Resource, and setPrinter swaps in
     * Russian resources when the printer's language is Russian.
     */
    protected Resources resources;

    public static String EMPTY = "";
    public static String SPACE = " ";
    public static String DASH = "-";
    public static String NEWLINE = "\n";

    private Long printerId;
    private Long orderId;

    private String title;
    private PrintSetting printSetting;
    private ReceiptType dataSource;

    private PrinterType printerType;

    /**
     * Set only when the printer type is SLIP_PRINTER, and nothing in this class clears it, so from
     * then on getPaperWidth returns Narrow whatever paper value the setting holds.
     */
    private boolean narrowForced = false;

    /**
     * Starts as null; setCopies stores null as 0 and getCopies also reports null as 0.
     */
    private Long copies;

    private boolean compact = false;

    /**
     * Starts at 0 and only grows through incrementPageCount.
     */
    private int pageCount = 0;


    //endregion

    //region Static

    protected static String rowFormat(PaperWidth paperWidth)
    {
        // Two-column row with a 2-space indent, a left-justified label and a right-justified
        // value: narrow rows are 2+20+10 = 32 characters and wide rows 2+34+12 = 48 before the
        // newline. Widths are minimums, so longer text pushes the row past them.
        if (paperWidth == PaperWidth.Narrow)
            return "  %-20s%10s\n";
        else
            return "  %-34s%12s\n";
    }

    public static String newLines(int count)
    {
        // Negative counts also give an empty string, since the loop below does not run for them.
        if (count == 0)
            return EMPTY;

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++)
            sb.append(NEWLINE);

        return sb.toString();
    }

    public static String spaces(int count)
    {
        // Callers such as centerText pass computed pads, so a zero or negative pad simply adds
        // nothing.
        if (count <= 0)
            return EMPTY;

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++)
            sb.append(SPACE);

        return sb.toString();
    }
    //endregion

    //region [===== ONLY RECEIPT =====]

    private void forceNarrow()
    {
        narrowForced = true;
    }

    private void applyPaperWidth(int width)
    {
        // Creates a setting if none exists, so the paper value always has somewhere to go.
        if (printSetting == null)
            printSetting = new PrintSetting();

        printSetting.setPaper(width);
    }

    private void applySetting(PrintSetting setting)
    {
        // A null setting resets to defaults; otherwise a new PrintSetting is built from the given
        // one instead of keeping the caller's reference.
        if (setting == null)
            printSetting = new PrintSetting();
        else
            printSetting = new PrintSetting(setting);
    }

    //endregion

    //region Utils

    /**
     * Strips the custom tags <B></B> and <D></D> from wrapped strings.
     * @param s string that may contain wrapped parts
     * @return string without the custom tags, or null for null or empty input.
     */
    public static String stripTags(String s)
    {
        if (s == null || s.isEmpty())
            return null;

        return s.replace("<B>", "")
                .replace("</B>", "")
                .replace("<D>", "")
                .replace("</D>", "");
    }

    public String wrapDetail(String value)
    {
        if (value == null)
            return null;

        // String.split drops trailing empty strings, so the final newline is recorded here and
        // added back at the end; for example, "Total\n" becomes "<D>Total</D>\n".
        boolean endsWithLine = value.endsWith(NEWLINE);
        StringBuilder sb = new StringBuilder();

        String[] lines = value.split(NEWLINE);

        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            // Blank lines are skipped, but the separator depends on i, so a blank first line
            // leaves a leading newline while blank middle lines vanish: "a\n\nb" becomes
            // "<D>a</D>\n<D>b</D>".
            if (line == null || line.isEmpty())
                continue;

            if (i > 0)
                sb.append(NEWLINE);

            String boldLine = "<D>" + line + "</D>";
            // add formatted strings
            sb.append(boldLine);
        }

        if (endsWithLine)
            sb.append(NEWLINE); // keep the trailing new line of the input

        return sb.toString();
    }

    public String separatorLine()
    {
        int spaces = 2;
        int lineWidth = getPaperWidth().getCharsPerLineWide();

        StringBuilder sb = new StringBuilder();
        sb.append(spaces(spaces));

        // Two leading spaces plus lineWidth - 2 dashes keep the separator exactly one wide line
        // long; a width of 48 gives 2 spaces and 46 dashes.
        for (int i = 0; i < lineWidth - spaces; i++)
            sb.append(DASH);

        sb.append(NEWLINE);

        return sb.toString();
    }

    public String blankLine()
    {
        int lineWidth = getPaperWidth().getCharsPerLineWide();
        String sb = EMPTY;

        sb += spaces(lineWidth);
        sb += NEWLINE;

        return sb;
    }

    public String indentLines(int numberOfLine)
    {
        // Builds numberOfLine lines like blankLine does; zero or negative counts give an empty
        // string.
        if (numberOfLine == 0)
            return EMPTY;

        int lineWidth = getPaperWidth().getCharsPerLineWide();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < numberOfLine; i++)
        {
            sb.append(spaces(lineWidth));
            sb.append(newLines(1));
        }

        return sb.toString();
    }

    public String formatLine(String line)
    {
        // Pads the text to 30 or 46 characters after a 2-space indent, matching the 32- and
        // 48-character rows of rowFormat; longer text is not cut.
        String format = getPaperWidth().equals(PaperWidth.Narrow)
                ? "  %-30s\n"
                : "  %-46s\n";

        return String.format(Locale.getDefault(), format, line);
    }

    protected int defaultPadding()
    {
        // A null type falls back to POS_PRINTER and is stored, so later getPrinterType calls see
        // it too.
        if (printerType == null)
            printerType = PrinterType.POS_PRINTER;

        switch (printerType)
        {
            case POS_PRINTER:
            case USB_PRINTER:
            case LOCAL_PRINTER:
            case CLOUD_PRINTER:
                return SpacingSize.Middle.getValue();
            // Slip printers get no padding; any type not listed above falls to Small.
            case SLIP_PRINTER:
                return SpacingSize.None.getValue();
            default:
                return SpacingSize.Small.getValue();
        }
    }

    public String dateTimeLine()
    {
        PrintSetting setting = getPrintSetting();

        String format = getPaperWidth().equals(PaperWidth.Narrow)
                ? "  %-20s%10s\n"
                : "  %-26s%20s\n";

        boolean showDate = setting.showDate();
        boolean showTime = setting.showTime();

        // The label comes from the current resources, so it follows the printer language chosen in
        // setPrinter.
        String sentence = resources.getString(R.string.date_sentence);
        String date = TimeConfig.GetCurrentTime("dd.MM.yyyy");

        String time = TimeConfig.GetCurrentTime("HH:mm");

        // if only time
        if (showTime && !showDate)
        {
            sentence = resources.getString(R.string.time_sentence); // Update sentence
            // A time-only line puts the label and time in the left column and leaves the right
            // column empty.
            return String.format(Locale.getDefault(), format, sentence + ": " + time, "");
        }

        // leave the time column empty when only the date is shown
        if ((showDate && !showTime))
            time = "";

        // When both flags are set, or neither, the date goes left and the time right; on narrow
        // paper the label and date are padded to 20 characters and the time right-aligned in 10.
        return String.format(Locale.getDefault(), format, sentence + ": " + date, time);
    }

    //endregion

    // region [===== GETTERS =====]

    protected String getTitle2()
    {
        return title;
    }

    protected SizeType getFontSize()
    {
        // Each getter below falls back to a fixed default when printSetting is null; after the
        // constructor no method in this class sets the field to null.
        if (printSetting == null)
            return SizeType.Small;

        return SizeType.fromValue(printSetting.getFont());
    }

    protected String getHeaderText()
    {
        if (printSetting == null)
            return null;

        return printSetting.getHeaderText();
    }

    protected ResolutionType getLogoType()
    {
        if (printSetting == null)
            return ResolutionType.Small;

        return printSetting.getLogoType();
    }

    protected int getPadding()
    {
        if (printSetting == null)
            return SpacingSize.Small.getValue();

        return printSetting.getPadding();
    }

    protected PaperWidth getPaperWidth()
    {
        if (printSetting == null)
            return PaperWidth.Narrow; // Default

        // Checked after the null test, but both branches yield Narrow; only without either does
        // the setting's paper value decide.
        if (narrowForced)
            return PaperWidth.Narrow; // Forced

        return PaperWidth.fromValue(printSetting.getPaper());
    }

    protected CaseType getCaseStyle()
    {
        if (printSetting == null)
            return CaseType.UpperCase; // Default

        return CaseType.fromValue(printSetting.getCase());
    }

    protected PrintSetting getPrintSetting()
    {
        return printSetting;
    }

    protected TemplateType getTemplate()
    {
        if (printSetting == null)
            return TemplateType.Template1; // Default

        return TemplateType.fromValue(printSetting.getTemplate());
    }

    protected Long getCopies()
    {
        return copies == null ? 0L : copies;
    }

    protected ReceiptType getDataSource()
    {
        return dataSource;
    }

    protected Long getPrinterId()
    {
        return printerId;
    }

    public PrinterType getPrinterType()
    {
        return printerType;
    }

    protected int getPageCount()
    {
        return pageCount;
    }


    protected Long getOrderId()
    {
        return orderId;
    }

    protected void incrementPageCount()
    {
        pageCount ++;
    }

    protected boolean isBarcodeEnabled()
    {
        if (printSetting == null)
            return false;

        return printSetting.isBarcodeEnabled();
    }

    protected boolean isBeepOrderEnabled()
    {
        if (printSetting == null)
            return false;

        return printSetting.isBeepOrderEnable();
    }

    protected boolean isBeepPaymentEnabled()
    {
        if (printSetting == null)
            return false;

        return printSetting.isBeepPaymentEnable();
    }

    protected boolean isCashDrawerEnabled()
    {
        if (printSetting == null)
            return false;

        return printSetting.isCashDrawerEnable();
    }

    protected boolean isCutOffEnabled()
    {
        if (printSetting == null)
            return false;

        return printSetting.isCutOffEnable();
    }

    public boolean isNarrowForced()
    {
        return narrowForced;
    }

    protected boolean isLogoEnabled()
    {
        if (printSetting == null)
            return false;

        return printSetting.isLogo();
    }

    protected boolean isCompact()
    {
        return compact;
    }

    protected boolean isWide()
    {
        return getPaperWidth().equals(PaperWidth.Wide);
    }

    protected boolean isBigWide()
    {
        PaperWidth size = getPaperWidth();
        SizeType font = getFontSize();

        // True only for Wide paper combined with the Big font size; narrow paper returns false
        // whatever the font.
        if (!size.equals(PaperWidth.Wide))
            return false;

        return font.equals(SizeType.Big);
    }

    //endregion

    //region [===== DEFAULTS ARE SAFE =====]

    protected PrintPageBase()
    {
        // default
        this.resources = APP.Resource;
        // For POS_PRINTER, setPrinterType does not force narrow mode, and the new default setting
        // then gives the page its starting values.
        setPrinterType(PrinterType.POS_PRINTER);
        applySetting(new PrintSetting());
    }

    //endregion

    //region [===== FORMAT INPUTS =====]

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setCopies(Long copies)
    {
        this.copies = copies == null ? 0L : copies;
    }

    public void setDataSource(ReceiptType value)
    {
        // A null source is ignored, keeping the previous value.
        if (value == null)
            return;

        this.dataSource = value;
    }

    /**
     * Loads the printer with the given id and applies its id, type and setting to the page.
     * @param printerId printer id
     */
    public void setPrinter(Long printerId)
    {
        // An unknown id only logs an error and leaves the current id, type, setting and resources
        // unchanged.
        Printer printer = AppConfig.Printers.getPrinterByID(printerId);

        if (printer == null)
        {
            APPLog.E(logTag, "setPrinter() | Printer is not found! PrinterID: " + printerId);
            return;
        }

        setPrinterId(printer.getPrinterID());
        // The type is applied before the setting, so for a slip printer the narrow paper value
        // written by setPrinterType is replaced with the whole setting, while narrowForced still
        // keeps the page narrow.
        setPrinterType(printer.getPrinterType());
        applySetting(printer.getPrinterSetting());

        // use Russian resources for a printer set to Russian
        if (LanguageCode.isRussian(printer.getLanguage()))
            this.resources = CommonMethods.getLocalizedResources(APP.getContext(), "ru");

        APPLog.T(logTag, "setPrinter() | " + printer.toString());
    }

    @Override
    public void setPosition(Long id)
    {
        // Loads the setting stored for this id; a null result leaves the current setting in place,
        // and the printer id and type are never touched here.
        PrintSetting setting = AppConfig.Printers.getPrintSetting(id);

        if (setting == null)
            return;

        applySetting(setting);
    }

    public void onPrinterChanged(Long id)
    {

    }

    public void setPrinterId(Long printerId)
    {
        this.printerId = printerId;
    }

    public void setPrinterType(PrinterType printerType)
    {
        this.printerType = printerType;

        // A slip printer sets the narrow flag and also writes the narrow value into the setting.
        if (printerType.equals(PrinterType.SLIP_PRINTER))
        {
            forceNarrow();
            applyPaperWidth(PaperWidth.Narrow.getValue());
        }
    }
    public void setOrderId(Long orderId)
    {
        this.orderId = orderId;
    }

    //endregion

    // region [===== POST-PROCESS =====]

    public String wrapBold(String value)
    {
        if (value == null)
            return null;

        // Same line handling as wrapDetail but with <B> tags: "Sum\nTax\n" gives
        // "<B>Sum</B>\n<B>Tax</B>\n", and blank lines are dropped.
        boolean endsWithLine = value.endsWith(NEWLINE);
        StringBuilder sb = new StringBuilder();

        String[] lines = value.split(NEWLINE);

        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            if (line == null || line.isEmpty())
                continue;

            if (i > 0)
                sb.append(NEWLINE);

            String boldLine = "<B>" + line + "</B>";
            // add formatted strings
            sb.append(boldLine);
        }

        if (endsWithLine)
            sb.append(NEWLINE); // keep the trailing new line of the input

        return sb.toString();
    }

    public String centerWide(String value)
    {
        if (value == null)
            return null;

        // Only wide paper uses the layout below; narrow paper gets centerText's 2-space layout.
        if (!isWide())
            return centerText(value);

        // Usable width is getCharsPerLine minus one, paired with a 1-space indent on every output
        // line.
        int maxWidth = getPaperWidth().getCharsPerLine() - 1;
        String[] inputLines = value.split(NEWLINE);

        StringBuilder sb = new StringBuilder();

        for (String line : inputLines)
        {
            // lines longer than the paper width are cut into chunks
            if (line.length() > maxWidth)
            {
                int start = 0;
                while (start < line.length())
                {
                    int end = start + maxWidth;
                    // cut caps the last chunk at the line end; a 70-character line with maxWidth
                    // 30 gives chunks of 30, 30 and 10, each on its own indented line.
                    int cut = Math.min(end, line.length());

                    sb.append(spaces(1));
                    sb.append(line.substring(start, cut));
                    sb.append(NEWLINE);
                    start = end;
                }
            }
            else
            {
                // center-align text
                int leftPad = (maxWidth - line.length()) / 2;

                // The same pad goes on both sides: maxWidth 30 and a 9-character line give 10
                // spaces each side, so an odd difference leaves the line one space short. An empty
                // line becomes padding only.
                sb.append(spaces(1));
                sb.append(spaces(leftPad));
                sb.append(line);
                sb.append(spaces(leftPad));
                sb.append(NEWLINE);
            }
        }

        return sb.toString();
    }

    public String centerText(String value)
    {
        if (value == null)
            return null;

        // Uses the wide character count minus the 2-space indent, unlike centerWide, which uses
        // getCharsPerLine minus one and a 1-space indent.
        int maxWidth = (getPaperWidth().getCharsPerLineWide() - 2);

        // split drops trailing empty strings, so a trailing newline in value is not repeated; each
        // kept line ends with its own newline.
        String[] inputLines = value.split(NEWLINE);

        StringBuilder sb = new StringBuilder();

        for (String line : inputLines)
        {
            // lines longer than the paper width are cut into chunks
            if (line.length() > maxWidth)
            {
                int start = 0;
                while (start < line.length())
                {
                    int end = start + maxWidth;
                    int cut = Math.min(end, line.length());

                    sb.append(spaces(2));
                    sb.append(line.substring(start, cut));
                    sb.append(NEWLINE);
                    start = end;
                }
            }
            else
            {
                // center-align text
                int leftPad = (maxWidth - line.length()) / 2;

                sb.append(spaces(2));
                sb.append(spaces(leftPad));
                sb.append(line);
                sb.append(spaces(leftPad));
                sb.append(NEWLINE);
            }
        }

        return sb.toString();
    }

    //endregion


}
