/*
 * Names the two sale stages, Pair and CompleteSale, as plain constants with no stored codes.
 */
package enums;

public enum SaleStage {
    Pair,
    CompleteSale
}
