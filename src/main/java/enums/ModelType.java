package enums;

/**
 * What a tile of a paged grid (menu groups, products, floors, tables) is: one of the items
 * themselves, or the Previous / Next page tile that CommonMethods.createNewModel adds.
 */
public enum ModelType {
    Original,
    Previous,
    Next
}
