package com.beltetor.kid.order;

public class MoneyFormatUtil {

    /**
     * Treats the input as hundredths and always prints two decimals; 1999 gives "19.99", -5 gives
     * "-0.05".
     */
    public static String changeFen2Yuan(int fen) {
        // Dividing as double keeps every int amount exact to the cent, since double holds about
        // fifteen significant digits; the format also follows the default locale's decimal separator.
        return String.format("%.2f", ((double)fen)/100);
    }
}
