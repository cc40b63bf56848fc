/*
 * Holds the ids of the Android string resources for number words, not the words themselves; each
 * text is looked up from the resources when used, so it follows the device's language. The scale
 * words are hundred, thousand, lakh and crore, with no million, so a speller built on them must
 * group digits by those units.
 */
package app.numerals;

import com.menulux.pos.R;

/**
 * String resources of the words NumberToWords spells amounts with.
 */
final class WordResources {

    static final int minus = R.string.number_minus;
    static final int hundred = R.string.number_hundred;
    static final int thousand = R.string.number_thousand;
    static final int lakh = R.string.number_lakh;
    static final int crore = R.string.number_crore;
    /**
     * There is no zero entry. One through nineteen each have their own id, and above that only the
     * tens from twenty to ninety do.
     */
    static final int one = R.string.number_one;
    static final int two = R.string.number_two;
    static final int three = R.string.number_three;
    static final int four = R.string.number_four;
    static final int five = R.string.number_five;
    static final int six = R.string.number_six;
    static final int seven = R.string.number_seven;
    static final int eight = R.string.number_eight;
    static final int nine = R.string.number_nine;
    static final int ten = R.string.number_ten;
    static final int eleven = R.string.number_eleven;
    static final int twelve = R.string.number_twelve;
    static final int thirteen = R.string.number_thirteen;
    static final int fourteen = R.string.number_fourteen;
    static final int fifteen = R.string.number_fifteen;
    static final int sixteen = R.string.number_sixteen;
    static final int seventeen = R.string.number_seventeen;
    static final int eighteen = R.string.number_eighteen;
    static final int nineteen = R.string.number_nineteen;
    static final int twenty = R.string.number_twenty;
    static final int thirty = R.string.number_thirty;
    static final int forty = R.string.number_forty;
    static final int fifty = R.string.number_fifty;
    static final int sixty = R.string.number_sixty;
    static final int seventy = R.string.number_seventy;
    static final int eighty = R.string.number_eighty;
    static final int ninety = R.string.number_ninety;
    static final int mainUnit = R.string.number_main_unit;
    static final int subUnit = R.string.number_sub_unit;

    /**
     * The class has only static fields, so the private constructor blocks creating instances.
     */
    private WordResources() {
    }
}
