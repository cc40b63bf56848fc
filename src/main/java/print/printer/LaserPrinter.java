/*
 * Prints an order receipt through Android's system print framework. buildDocument renders the
 * order to HTML and stores it, and printPage must come after it. printPage loads that HTML into an
 * off-screen WebView and, once the page has loaded, passes the WebView's print adapter to
 * PrintManager. Unlike the cloud printer there is no queue or retry.
 */
package print.printer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import model.Order;
import model.Printer;

import receipt.HtmlReceipt;

import java.util.HashSet;
import java.util.Set;

public class LaserPrinter extends Printer {

    /**
     * Last HTML from buildDocument; it stays set, so printPage can reprint, and a failed build
     * keeps the earlier receipt.
     */
    private String document;

    // Holds each off-screen WebView until its page finishes loading and is printed: the callers
    // keep no reference to this printer, so nothing else does.
    private static final Set<WebView> loading = new HashSet<>();

    public LaserPrinter(Printer printer) {
        this.setPrinterID(printer.getPrinterID());
        this.setCustomerID(printer.getCustomerID());
        this.setName(printer.getName());
        this.setIPAddress(printer.getIPAddress());
        this.setMacAddress(printer.getMacAddress());
        this.setGatewayAddress(printer.getGatewayAddress());
        this.setDescription(printer.getDescription());
        this.setStatus(printer.getStatus());
        this.setPrinterSetting(printer.getPrinterSetting());
        this.setType(printer.getType());
    }

    /**
     * createPrintDocumentAdapter needs API 19; default attributes leave paper and colour to the
     * print dialog. Without a print service nothing is printed and nothing is logged.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void printDocument(WebView webView, Context context) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        String jobName = APP.Resource.getString(R.string.app_name) + " Document";

        if (printManager != null)
            printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    private void setDocument(String document) {
        this.document = document;
    }

    public void printPage(final Context context) {
        if (document == null) {
            APPLog.E("LaserPrinter", "printPage() is FAILED! Document is NULL!");
            return;
        }

        // Built with the application context; the passed context is used only to reach the print
        // service.
        WebView webView = new WebView(APP.getContext());
        loading.add(webView);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            // Returning false lets the WebView load the link itself instead of handing it to
            // another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing waits for the load so the adapter has the rendered receipt; removing
                // the view afterwards drops the last strong reference to it.
                printDocument(view, context);
                loading.remove(view);
            }
        });

        // With a null base URL, relative links in the receipt do not resolve against any host.
        webView.loadDataWithBaseURL(null, document, "text/HTML", "UTF-8", null);
    }

    /**
     * Returns false, leaving document unchanged, for a null order or when the rendered HTML is
     * null or only whitespace.
     */
    public boolean buildDocument(Order order) {
        if (order == null) {
            APPLog.E("LaserPrinter", "getPage() | Order is NULL!");
            return false;
        }

        HtmlReceipt receipt = new HtmlReceipt(getTemplate(), order);
        String html = receipt.getTitle();

        if (html == null || html.trim().length() == 0)
            return false;

        setDocument(receipt.getTitle());
        return true;
    }
}
