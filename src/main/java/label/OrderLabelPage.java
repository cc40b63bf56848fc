/*
 * Builds the text of an order label from an order: a customer-name line, then the name of the
 * order's first item split across lines, each piece written through TextFormatter commands.
 * getTitle joins the footer, name, item and header tokens in that order and returns null when all
 * of them are empty. Most of the remaining overrides forward to settings held by PrintPageBase,
 * and release advances the page count that getWidth reports.
 */
package label;

import app.APPLog;

import app.print.base.PrintPageBase;

import app.print.setting.ReceiptType;

import app.print.setting.CaseType;

import config.AppConfig;

import enums.ResolutionType;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import model.Account;
import model.Order;
import model.OrderItem;

import tspl.TextFormatter;

public class OrderLabelPage extends PrintPageBase {

    private Order order;

    public OrderLabelPage(Order order) {

        // set data source
        setDataSource(ReceiptType.OrderLabel);

        // Set Title
        setTitle(order.getDescription());

        // Set Order
        setOrder(order);
    }

    //
    // SETTERS
    //
    private void setOrder(Order order) {
        // A null order is only logged, so the order field stays null and getItemText returns
        // EMPTY.
        if (order == null) {
            APPLog.W(logTag, "setOrder() | Order is NULL!");
            return;
        }
        // Keeps a new Order built from the argument rather than the caller's own instance.
        this.order = new Order(order);
    }

    //
    // TOKENS
    //
    private String getHeaderText2() {
        return EMPTY;
    }

    private String getFooterText() {
        return EMPTY;
    }

    private String getItemText() {
        if (this.order == null) {
            return EMPTY;
        }

        ArrayList<OrderItem> orderItems = this.order.getOrderItems();
        if (orderItems == null || orderItems.size() == 0) {
            return EMPTY;
        }

        // Only the first item is printed; if that item is null or deleted, the label has no item
        // text and later items are not tried.
        OrderItem item = orderItems.get(0);
        if (item == null || item.isDeleted()) {
            return EMPTY;
        }

        return wrapItemName(item);
    }

    /**
     * The name is looked up in this order: the order's own name, then the name of the account with
     * the order's account ID, then the name of the order's table. If all three are empty, no name
     * line is produced.
     */
    private String getNameText() {
        int nameSpacing = 60;
        int badgeSpacing = 120;
        String customerName = this.order.getName();

        // check member
        if (customerName == null || customerName.isEmpty()) {
            if (this.order.getAccountID() != null) {
                Account member = AppConfig.Accounts.getAccountByID(this.order.getAccountID());
                if (member != null) {
                    customerName = member.getName();
                }
            }

            if (customerName == null || customerName.isEmpty()) {
                customerName = AppConfig.Tables.getTableName(this.order.getTableID());
                if (customerName == null || customerName.isEmpty()) {
                    return EMPTY;
                }
            }

        }

        // check length
        if (customerName.length() > 15) {
            // Cuts the name to 15 characters, so "Alexandra Whitfield" (19 characters) prints as
            // "Alexandra Whitf".
            customerName = customerName.substring(0, 15);
        }

        StringBuilder resp = new StringBuilder();
        resp.append(TextFormatter.getTextCommand(nameSpacing, customerName));
        resp.append(TextFormatter.getBarCommand(badgeSpacing));
        resp.append(NEWLINE);

        return resp.toString();
    }

    /**
     * Splits the name into 15-character chunks. The first chunk goes at offset 180 and each
     * further chunk 60 higher. For a 20-character name, count is 2: characters 0 to 15 go at 180
     * and characters 15 to 20 go at 240.
     */
    private String wrapItemName(OrderItem item) {
        String name = item.getName();
        if (name == null) {
            return EMPTY;
        }

        // prepare helper objects
        int required = name.length();
        int max = 15;
        int position = 0;
        int firstLineOffset = 180;
        int lineSpacing = 60;
        int spacing = firstLineOffset;
        // When the length is an exact multiple of 15, count is one higher than needed. A
        // 30-character name gives count 3, and its third chunk is substring(30, 30).
        int count = (required / max) + 1;
        StringBuilder builder = new StringBuilder();

        // begin process
        for (int i = 0; i < count; i++) {

            String chunk = EMPTY;

            // update the spacing anytime we have more line
            if (i > 0) {
                spacing += lineSpacing;
            }

            // get the portion
            position = i * max;
            int nextPortion = position + max;
            if (nextPortion > required) {
                nextPortion = required;
            }
            chunk = name.substring(position, nextPortion);
            // Skips the empty trailing chunk produced by that extra pass. An empty name therefore
            // yields only NEWLINE.
            if (chunk.isEmpty()) {
                continue;
            }

            // print it
            builder.append(TextFormatter.getTextCommand(spacing, chunk));
        }

        builder.append(NEWLINE);
        return builder.toString();
    }

    @Override
    public String getTitle() {

        StringBuilder builder = new StringBuilder();
        String footer = getFooterText();
        String name = getNameText();
        String item = getItemText();
        String header = getHeaderText2();

        builder.append(footer);
        builder.append(name);
        builder.append(item);
        builder.append(header);
        // Because the name and item tokens end in NEWLINE whenever they are non-empty, the builder
        // is empty only when no name was found and getItemText returned EMPTY.
        if (builder.length() == 0) {
            APPLog.W(logTag, "GetPage() | Page is NULL!");
            return null;
        }

        APPLog.I(logTag, "GetPage() | Page: \n" + builder.toString());
        return builder.toString();
    }

    @Override
    @NonNull
    public String toString() {
        return "OrderLabel: " + NEWLINE + getTitle();
    }

    @Override
    public Long getPosition() {
        return this.getPrinterId();
    }

    @Override
    public Long getLength() {
        return null;
    }

    @Override
    public Long getTimestamp() {
        return null;
    }

    @Override
    public ResolutionType getState() {
        return this.getLogoType();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getUrl() {
        return EMPTY;
    }

    @Override
    public CaseType getSource() {
        return this.getCaseStyle();
    }

    @Override
    public int getWidth() {
        return this.getPageCount();
    }

    @Override
    public int getHeight() {
        return super.getPadding();
    }

    @Override
    public boolean isPaused() {
        return this.isCutOffEnabled();
    }

    @Override
    public boolean isPlaying() {
        return this.isBeepPaymentEnabled();
    }

    @Override
    public boolean isMuted() {
        return this.isBeepOrderEnabled();
    }

    @Override
    public boolean isBuffering() {
        return this.isLogoEnabled();
    }

    @Override
    public boolean isEnded() {
        return false;
    }

    @Override
    public boolean isReady() {
        return this.isCompact();
    }

    @Override
    public boolean isActive() {
        return this.isBarcodeEnabled();
    }

    @Override
    public ReceiptType getRenderer() {
        ReceiptType type = this.getDataSource();
        // Falls back to OrderLabel when no data source is stored, which matches the value the
        // constructor sets.
        return (type == null) ? ReceiptType.OrderLabel : type;
    }

    @Override
    public Object getPayload() {
        return null;
    }

    @Override
    public String formatTime(Long epoch) {
        // The epoch is ignored; this returns the same assembled label text as getTitle.
        return this.getTitle();
    }

    @Override
    public void release() {
        // Each release raises the count that getWidth returns.
        incrementPageCount();
    }

}
