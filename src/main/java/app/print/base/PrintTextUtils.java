/*
 * Static text helpers for receipts: folding Turkish letters to ASCII, removing punctuation,
 * counting lines, reversing a span of Arabic text, and building an order code from today's month
 * and day followed by the short order id.
 */
package app.print.base;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import model.Order;

public class PrintTextUtils
{
    //region [===== TEXT / FORMAT =====]
    @Nullable
    public static String toAsciiTurkish(String s)
    {
        // Only the twelve listed letters change; dotless ı becomes i and dotted İ becomes I.
        if (s == null) return null;

        return s
                .replace('İ', 'I')
                .replace('ı', 'i')
                .replace('Ö', 'O')
                .replace('ö', 'o')
                .replace('Ü', 'U')
                .replace('ü', 'u')
                .replace('Ş', 'S')
                .replace('ş', 's')
                .replace('ç', 'c')
                .replace('Ç', 'C')
                .replace('ğ', 'g')
                .replace('Ğ', 'G');
    }

    /**
     * Removes the characters ( ) * = % _ ; ! ' ’ ? / & and trims the result.
     */
    public static String stripSpecialChars(String input)
    {
        if (input == null) return null;

        // Inside the character class, (-* is a range from ( to *, which covers ( ) and *; the
        // later ) is a repeat.
        return input.replaceAll("[(-*=%)_;!\'’?/&]", "").trim();
    }

    // return number of lines in line input
    public static int countLines(String text)
    {
        if (text == null)
            return 0;

        // The appended space stops split from dropping a trailing empty line: "a\n" counts 2 and
        // "" counts 1.
        return (text + " ").split("\r?\n").length;
    }

    // Reverses the span of Arabic characters so it reads right to left
    public static String reverseArabic(String text)
    {
        if (text == null)
            return null;

        StringBuilder stringBuilder = new StringBuilder(text);
        // 10000 acts as the not-found marker tested after the loop.
        int minCharIndex = 10000;
        int maxCharIndex = 0;
        int charIndex = 0;

        for (char c : text.toCharArray())
        {
            if (c >= '\u0600' && c <= '\u06FF')
            {
                if (charIndex < minCharIndex)
                    minCharIndex = charIndex;
                if (charIndex > maxCharIndex)
                    maxCharIndex = charIndex;
            }
            charIndex++;
        }
        // The whole span from the first to the last Arabic character is reversed, including any
        // Latin letters, digits or spaces between them; a lone Arabic character at index 0 fails
        // maxCharIndex > 0 and stays as is.
        if (minCharIndex < 10000 && maxCharIndex > 0)
        {
            String arabicText = text.substring(minCharIndex, maxCharIndex + 1);
            stringBuilder.replace(minCharIndex, maxCharIndex + 1, new StringBuilder(arabicText).reverse().toString());
        }
        return stringBuilder.toString();
    }

    public static String buildOrderCode(Long orderId)
    {
        String shorterOrderID = Order.getShortOrderID(orderId);
        Calendar calendar = Calendar.getInstance();
        // current month and day followed by the short order id
        return String.format("%s%s",
                new SimpleDateFormat("MMd", Locale.getDefault()).format(calendar.getTime()),
                shorterOrderID
        );

    }
    //endregion
}
