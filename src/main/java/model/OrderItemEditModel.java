/*
 * Holds an editable quantity for one OrderItem, kept with a lower bound, an upper bound and a step
 * size (delta). Construction starts at quantity 1, with the item's own quantity as the maximum,
 * and then adjusts the start values from the item's quantity, countable flag and gram flag. Static
 * helpers build one model per non-null item and reset bounds across a list: the maximum to a given
 * value, the minimum to each model's current quantity. Callers then step by delta or jump straight
 * to a bound.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public class OrderItemEditModel {
    private double   currentQuantity;
    /**
     * Starts at 1 but initOrderItemEditModel may replace it, with 0.5 for countable items or the
     * item's full quantity for gram products.
     */
    private double             delta = 1;
    /**
     * Initialised to the item's full quantity, so the edit cannot by default jump above what was
     * ordered; ResetMaximumQuantity can replace it.
     */
    private double       maxQuantity;
    private double       minQuantity;
    private OrderItem     orderItem;

////////////////////////////////////////////////////////////////////////////////
////////////////////////////////// CONST ///////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////
    private OrderItemEditModel(final OrderItem orderItem) {
        this.orderItem       = orderItem;
        // Default starting point: current and minimum are 1 and the maximum is the ordered amount,
        // e.g. ordered 4 gives range 1..4 starting at 1.
        this.maxQuantity     = orderItem.getQuantity();
        this.currentQuantity = 1;
        this.minQuantity     = 1;

        // Must run after the defaults above, because it overwrites them for fractional, countable
        // or gram items.
        initOrderItemEditModel();
    }

////////////////////////////////////////////////////////////////////////////////
//////////////////////////////// PUBLIC METHODS ////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

    public static List<OrderItemEditModel> CreateEditModels(final List<OrderItem> orderItems) {
        // A null list gives null, not an empty list, so callers must check.
        if (orderItems == null) return null;
        List<OrderItemEditModel> editModels = new ArrayList<>();
        // Null items are skipped, so the result can be shorter than the input and indices need not
        // line up with it.
        for (OrderItem orderItem : orderItems) if (orderItem != null) editModels.add(new OrderItemEditModel(orderItem));
        return editModels;
    }
    public static void ResetMaximumQuantity(final List<OrderItemEditModel> editModels, final double maximum) {
        if (editModels == null) return;
        for (OrderItemEditModel editModel : editModels) if (editModel != null) editModel.setMaxQuantity(maximum);
    }
    public static void ResetMinimumQuantity(final List<OrderItemEditModel> editModels) {
        if (editModels == null) return;
        // Pins each minimum to the quantity chosen so far, so a later decreaseQuantityToMin stops
        // there instead of at the original minimum.
        for (OrderItemEditModel editModel : editModels) if (editModel != null) editModel.setMinQuantity(editModel.getCurrentQuantity());
    }

////////////////////////////////////////////////////////////////////////////////
///////////////////////////////// PRIVATE METHODS //////////////////////////////
////////////////////////////////////////////////////////////////////////////////

    private void initOrderItemEditModel() {
        if (orderItem == null) return;
        // For a fractional order such as 0.5, starting at 1 would exceed the maximum of 0.5, so
        // current and minimum both become 0.5.
        if (orderItem.getQuantity() < 1) {
            currentQuantity = orderItem.getQuantity();
            minQuantity     = currentQuantity;
            delta           = 1;
        }
        // Countable items step by half units; this replaces the step of 1 set above.
        if (orderItem.isCountable()) delta = 0.5;
        // Checked last, so for a gram product it wins over the countable step: an item of 250
        // gives current 250, minimum 250 and delta 250.
        if (orderItem.isGramProduct()) {
            currentQuantity = orderItem.getQuantity();
            minQuantity     = currentQuantity;
            delta           = currentQuantity;
        }
    }
    private void setMaxQuantity(final double maximum) {
        this.maxQuantity = maximum;
    }
    private void setMinQuantity(final double minimum) {
        this.minQuantity = minimum;
    }

////////////////////////////////////////////////////////////////////////////////
////////////////////////////////// PUBLICS /////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

    public void     decreaseQuantity() {
        this.decreaseQuantity(delta);
    }
    public void     decreaseQuantityToMin() {
        // Jumps straight to the lower bound, which ResetMinimumQuantity may have raised.
        this.currentQuantity = minQuantity;
    }
    public double   getCurrentQuantity() { return this.currentQuantity; }
    public double   getDelta() { return this.delta;}
    public double   getMaxQuantity() { return this.maxQuantity; }
    public double   getMinQuantity() { return this.minQuantity; }
    public OrderItem getOrderItem() { return this.orderItem; }
    public void     increaseQuantity() { this.increaseQuantity(delta); }
    public void     increaseQuantityToMax() {
        // Jumps straight to the upper bound set at construction or by ResetMaximumQuantity.
        this.currentQuantity = this.maxQuantity;
    }
    public void     setOrderItem(final OrderItem item) { this.orderItem = item; }

////////////////////////////////////////////////////////////////////////////////
////////////////////////////// PRIVATE METHODS /////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

    // Steps down by count when the result is whole; otherwise only the fractional part is removed.
    private void    decreaseQuantity(final double count) {
        if (((currentQuantity - count) % 1)==0) {
            currentQuantity -= count;
            return;
        }
        // Java's % keeps the sign of the dividend, so a negative remainder means the step would go
        // below zero; then only the current fraction is removed. Example: 2.5 with count 1 gives
        // 1.5, remainder 0.5, so 0.5 is taken and 2.0 remains. With 0.5 and count 1 the remainder
        // is -0.5, so 0.5 % 1 = 0.5 is taken and 0 remains.
        if (((currentQuantity-count) % 1)<1) {
            currentQuantity -= (((currentQuantity - count) % 1) < 0) ? (currentQuantity % 1) : ((currentQuantity - count) % 1);
            return;
        }
    }
    /**
     * Adds count with no comparison to maxQuantity.
     */
    private void    increaseQuantity(final double count) { currentQuantity += count; }

}
