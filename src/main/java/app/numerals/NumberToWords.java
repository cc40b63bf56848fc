/*
 * Spells a decimal amount as words built from Android string resources, giving a whole-unit part
 * and an optional two-digit sub-unit part. formatAmount is the entry point: it fills the shared
 * words and tens tables from the Context's resources, splits the amount, and hands each part to
 * toWords or, for Language.TR, to toWordsTurkish. Both spelling methods recurse through the same
 * ladder of hundred, thousand, lakh and crore groups and read those tables, so they produce words
 * only after formatAmount has run at least once on the same instance.
 */
package app.numerals;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Spells out amounts in words using the lakh/crore grouping
 * (hundred, thousand, hundred thousand, ten million).
 */
public class NumberToWords {


    /**
     * Indexed 0 to 19 by the spelling methods; slot 0 is the empty string, so a zero remainder or
     * a zero amount contributes no word. Starts empty and is rebuilt by formatAmount.
     */
    public String[] words = {};
    /**
     * Indexed by num / 10 for 2 to 9; slots 0 and 1 stay empty because values below 20 are taken
     * from words instead.
     */
    public String[] tens = {};
    /**
     * Source of every resource string lookup.
     */
    private Context context;

    public NumberToWords(Context c) {
        this.context = c;
    }

    /**
     * Splits num by the largest group that fits and recurses on the quotient and the remainder,
     * for example 1234567: 12 lakh, then 34 thousand, then 5 hundred, then 67. The group word is
     * concatenated directly after its quotient with no space added here, and a space is inserted
     * before the remainder only when the remainder is non-zero. Zero returns the empty string.
     */
    private String toWords(int num) {
        if (num < 0) {
            return context.getResources().getString(WordResources.minus) + toWords(-num);
        }

        if (num < 20) {
            return words[num];
        }

        if (num < 100) {
            // For example, 47 gives tens[4] + " " + words[7], and 40 gives tens[4] alone because
            // words[0] is empty and no space is added.
            return tens[num / 10] + ((num % 10 == 0) ? "" : " ") + words[num % 10];
        }

        if (num < 1000) {
            // num / 100 is at most 9 here, so it indexes words directly instead of recursing.
            return words[num / 100] + context.getResources().getString(WordResources.hundred) + ((num % 100 == 0) ? "" : " ") + toWords(num % 100);
        }

        if (num < 100000) {
            // Quotients from 1 to 99 are spelled recursively, so 45000 becomes the words for 45
            // followed by the thousand word.
            return toWords(num / 1000) + context.getResources().getString(WordResources.thousand) + ((num % 1000 == 0) ? "" : " ") + toWords(num % 1000);
        }

        if (num < 10000000) {
            return toWords(num / 100000) + context.getResources().getString(WordResources.lakh) + ((num % 100000 == 0) ? "" : " ") + toWords(num % 100000);
        }

        // Unlike the lower groups, the crore quotient can exceed 99 (up to 214 for the largest
        // int), so the recursion can add hundreds ahead of the crore word.
        return toWords(num / 10000000) + context.getResources().getString(WordResources.crore) + ((num % 10000000 == 0) ? "" : " ") + toWords(num % 10000000);
    }


    /**
     * Rebuilds both tables on every call, so the words follow the Context's resources at the time
     * of the call. A null lang throws NullPointerException at the switch.
     */
    public String formatAmount(double amount, Language lang) {

        words = new String[]{"", context.getResources().getString(WordResources.one),
                context.getResources().getString(WordResources.two),
                context.getResources().getString(WordResources.three),
                context.getResources().getString(WordResources.four),
                context.getResources().getString(WordResources.five),
                context.getResources().getString(WordResources.six),
                context.getResources().getString(WordResources.seven),
                context.getResources().getString(WordResources.eight),
                context.getResources().getString(WordResources.nine),
                context.getResources().getString(WordResources.ten),
                context.getResources().getString(WordResources.eleven),
                context.getResources().getString(WordResources.twelve),
                context.getResources().getString(WordResources.thirteen),
                context.getResources().getString(WordResources.fourteen),
                context.getResources().getString(WordResources.fifteen),
                context.getResources().getString(WordResources.sixteen),
                context.getResources().getString(WordResources.seventeen),
                context.getResources().getString(WordResources.eighteen),
                context.getResources().getString(WordResources.nineteen)
        };

        tens = new String[]{"", "", context.getResources().getString(WordResources.twenty),
                context.getResources().getString(WordResources.thirty),
                context.getResources().getString(WordResources.forty),
                context.getResources().getString(WordResources.fifty),
                context.getResources().getString(WordResources.sixty),
                context.getResources().getString(WordResources.seventy),
                context.getResources().getString(WordResources.eighty),
                context.getResources().getString(WordResources.ninety)
        };

        // The cast truncates toward zero, so 12.75 gives 12 and -3.5 gives -3.
        int intPart = (int) amount;
        // US symbols guarantee a '.' decimal separator that Double.parseDouble can read, whatever
        // the device locale is.
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        // Rounding to two decimals before truncating absorbs floating-point error: for 0.29, (0.29
        // - 0) * 100 is 28.999999999999996, which a bare cast would turn into 28, but it formats
        // as "29" and so yields 29.
        int fracPart = (int) Double.parseDouble(df.format((amount - intPart) * 100));
        StringBuilder stringBuilder = new StringBuilder();
        // Only TR takes the Turkish path; every other constant, including UNDEFINED, uses toWords.
        switch (lang) {
            case TR:
                // The result is the integer words, a space, the main unit word and a trailing
                // space; for 5.0 the text ends with that trailing space, because no sub-unit part
                // follows.
                stringBuilder.append(toWordsTurkish(intPart)).append(" ").append(context.getResources().getString(WordResources.mainUnit)).append(" ");
                // The sub-unit part is skipped when the fraction is zero, and also for negative
                // amounts, whose fraction comes out negative.
                if (isPositive(fracPart)) {
                    stringBuilder.append(toWordsTurkish(fracPart)).append(" ").append(context.getResources().getString(WordResources.subUnit));
                }
                break;
            default:
                stringBuilder.append(toWords(intPart)).append(" ").append(context.getResources().getString(WordResources.mainUnit)).append(" ");
                if (isPositive(fracPart)) {
                    stringBuilder.append(toWords(fracPart)).append(" ").append(context.getResources().getString(WordResources.subUnit));
                }
        }

        return stringBuilder.toString();
    }

    /**
     * Like {@link #toWords(int)}, but a leading "one" is left out before each group word.
     */
    public String toWordsTurkish(int num) {

        // Relies on the words and tens tables filled by formatAmount; on a new instance they are
        // empty, so any num from 0 upward fails with ArrayIndexOutOfBoundsException.
        if (num < 0) return context.getResources().getString(WordResources.minus) + toWordsTurkish(-num);
        if (num < 20) return words[num];
        if (num < 100) return tens[num / 10] + ((num % 10 == 0) ? "" : " ") + words[num % 10];
        if (num < 1000) {
            int value = num / 100;
            // True only for 100 to 199, so 150 gives the hundred word, a space and fifty, while
            // 250 keeps words[2] in front of the hundred word.
            if (value == 1) {
                return context.getResources().getString(WordResources.hundred) + ((num % 100 == 0) ? "" : " ") + toWordsTurkish(num % 100);
            } else {
                return words[num / 100] + context.getResources().getString(WordResources.hundred) + ((num % 100 == 0) ? "" : " ") + toWordsTurkish(num % 100);
            }
        }

        if (num < 100000) {

            int value = num / 1000;

            // Covers 1000 to 1999 only; 21000 takes the else branch and spells 21 before the
            // thousand word. 101000 never reaches here because it falls into the lakh range below.
            if (value == 1) {
                return context.getResources().getString(WordResources.thousand) + ((num % 1000 == 0) ? "" : " ") + toWordsTurkish(num % 1000);
            } else {
                return toWordsTurkish(num / 1000) + context.getResources().getString(WordResources.thousand) + ((num % 1000 == 0) ? "" : " ") + toWordsTurkish(num % 1000);
            }
        }
        if (num < 10000000) {
            int value = num / 100000;

            // Covers 100000 to 199999; larger quotients up to 99 are spelled recursively with the
            // same one-dropping rule.
            if (value == 1) {
                return context.getResources().getString(WordResources.lakh) + ((num % 100000 == 0) ? "" : " ") + toWordsTurkish(num % 100000);
            } else {
                return toWordsTurkish(num / 100000) + context.getResources().getString(WordResources.lakh) + ((num % 100000 == 0) ? "" : " ") + toWordsTurkish(num % 100000);
            }
        }

        int value = num / 10000000;
        // Only 10000000 to 19999999 drop the leading word here; above that the quotient, which can
        // reach 214, is spelled recursively.
        if (value == 1) {
            return context.getResources().getString(WordResources.crore) + ((num % 10000000 == 0) ? "" : " ") + toWordsTurkish(num % 10000000);
        } else {
            return toWordsTurkish(num / 10000000) + context.getResources().getString(WordResources.crore) + ((num % 10000000 == 0) ? "" : " ") + toWordsTurkish(num % 10000000);
        }
    }

    /**
     * Zero and negative values both count as not positive, which is what keeps the sub-unit text
     * out for those fractions.
     */
    private boolean isPositive(int num) {
        return num > 0;
    }
}
