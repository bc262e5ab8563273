/*
 * Formats whole amounts as currency using separators and a symbol held in static fields. MyApp
 * sets these at startup, and format builds a new DecimalFormat on each call.
 */
package utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class NumberFormatUtils {

    public static char groupingSeparator = ',';

    public static char decimalSeparator = '.';

    public static String currencySymbol = "";

    public static void setGroupingSeparator(char ch) {
        groupingSeparator = ch;
    }

    public static void setDecimalSeparator(char ch) {
        decimalSeparator = ch;
    }

    public static void setCurrencySymbol(String symbol) {
        currencySymbol = symbol;
    }

    public static String format(long number) {
        // The symbol is a literal prefix before groups of three. With symbol "$" and grouping ',',
        // 1234567 gives "$1,234,567" and -5 gives "-$5". Pattern characters inside the symbol
        // would change the pattern.
        final DecimalFormat formatter = new DecimalFormat(currencySymbol + "###,###", symbols());
        return formatter.format(number);
    }

    /**
     * The separators are read on every call, so a setter change applies to the next format call.
     */
    private static DecimalFormatSymbols symbols() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(groupingSeparator);
        symbols.setDecimalSeparator(decimalSeparator);
        return symbols;
    }
}
