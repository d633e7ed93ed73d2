/*
 * Static string helpers: whitespace trimming, tag and character stripping, truncation, MD5 hex
 * digests, relative-time phrases via PrettyTime, and number and price formatting.
 * getHumanTime(String) is the only method that uses shared state, one static date format. The
 * price helpers parse whole numbers and format them as vi-VN currency.
 */
package com.elnenia.util;

import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ocpsoft.prettytime.PrettyTime;

public class StringUtil {
    private static SimpleDateFormat dateFormatFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private StringUtil() {
    }

    public static String ltrim(String source) {
        return source.replaceAll("^\\s+", "");
    }

    public static String rtrim(String source) {
        return source.replaceAll("\\s+$", "");
    }

    public static String itrim(String source) {
        // Collapses each run of two or more whitespace characters between word characters into one
        // space, so "a   b" becomes "a b".
        return source.replaceAll("\\b\\s{2,}\\b", " ");
    }

    public static String trim(String source) {
        // Trims right, then left, then the inside, so "  a   b  " becomes "a b".
        return itrim(ltrim(rtrim(source)));
    }

    public static String lrtrim(String source) {
        return ltrim(rtrim(source));
    }

    public static String removeHTML(String strHTML, int intWorkFlow) {

        String strTagLess = strHTML;
        String regex = "";

        if (intWorkFlow == -1) { // remove html tags only
            regex = "<[^>]*>";
            // With -1, each tag becomes a space, so "<b>Hi</b>" turns into " Hi ".
            strTagLess = Pattern.compile(regex).matcher(strTagLess).replaceAll(" ");
        }

        if (intWorkFlow > 0 && intWorkFlow < 3) { // 1 or 2
            regex = "[<]";
            strTagLess = Pattern.compile(regex).matcher(strTagLess).replaceAll("<");
            regex = "[>]";
            strTagLess = Pattern.compile(regex).matcher(strTagLess).replaceAll(">");
        }

        return strTagLess;
    }

    /**
     * Strips query-syntax characters from the input string.
     */
    public static String cleanQueryTerm(String source) {
        // For example "a+b:(c)" becomes "abc".
        return source.replaceAll("[\\^\\-+:!(){}~*?\"\\\\]", "");
    }


    public static Date convertStringToDate(String dateStr, String format) {
        SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            // A parse failure is swallowed and null is returned.
            date = mySimpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Return the first capture group of the first match of exp in input, null if not found.
     *
     * @param input the String to search
     * @param exp   the RegExp pattern to be extracted
     */
    public static String extractRegExp(String input, String exp) {
        String result = null;
        Pattern p = Pattern.compile(exp);
        Matcher m = p.matcher(input);
        // exp must contain at least one capturing group, or group(1) throws.
        if (m.find()) result = m.group(1);
        return result;
    }

    /**
     * Keeps only ASCII letters, digits, spaces, apostrophes and the given extra characters.
     */
    public static String removeSpecialCharAtom(String text, String charsToKeep) {

        String s = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 '" + charsToKeep;
        StringBuffer buffer = new StringBuffer();
        char ch;
        for (int i = 0; i < text.length(); i++) {
            ch = text.charAt(i);
            // With charsToKeep "%", "Café 50%!" becomes "Caf 50%".
            if (s.indexOf(ch) > -1) buffer.append(ch);
        }

        return buffer.toString();
    }

    public static String cleanTokenizerTerm(String source) {
        // Removes the same characters as cleanQueryTerm plus commas, periods and the listed
        // non-ASCII characters.
        return source.replaceAll("[\\^\\-+:!(){}~*?,.\u00e2\u20ac\u0153\u00e2\u20ac\ufffd\"\\\\]", "");
    }

    public static String subStringByWord(String input, int length) {
        if (input.length() > length) {
            // Cuts to length minus one characters, then back to the last space so no word is
            // split, and appends "..."; "hello world foo" with 10 gives "hello...". length must be
            // at least 1 whenever input is longer.
            String output = input.substring(0, length - 1);
            int lastSpace = output.lastIndexOf(" ");
            if (lastSpace >= 0) {
                output = output.substring(0, lastSpace);
            }
            return output + "...";
        } else
            return input;
    }

    public static String subStringByLenght(String input, int lenght) {
        String output = input;
        // "..." is appended even when the input is not shortened.
        if (input.length() > lenght)
            output = input.substring(0, lenght);
        return output + "...";
    }

    public static String encryptMD5(String s) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            byte[] messageDigest = md.digest(s.getBytes());
            // Create Hex String
            BigInteger number = new BigInteger(1, messageDigest);
            // toString(16) gives lowercase hex without leading zeros, so a digest whose first byte
            // is 0x0A yields only 31 digits.
            String hashtext = number.toString(16);
            // Zero pad to the full 32 chars
            while (hashtext.length() < 32) {
                hashtext = "0" + hashtext;
            }
            return hashtext;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only if the MD5 algorithm is unavailable.
        return null;
    }

    public static String removeSpecialChar(String text, String charsToKeep) {
        // Wider than removeSpecialCharAtom's set: it also keeps common punctuation and symbols.
        String s = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 /,.:?+-_*&$()<>'" + charsToKeep;
        StringBuffer buffer = new StringBuffer();
        char ch;
        for (int i = 0; i < text.length(); i++) {
            ch = text.charAt(i);
            if (s.indexOf(ch) > -1) buffer.append(ch);
        }
        return buffer.toString();
    }

    public static String removeLRWhiteSpace(String s) {
        // Null passes through as null.
        return s != null ? s.trim() : s;
    }

    public static String slugnify(String text) {
        // Lowercases with the default locale and replaces only plain spaces, so "Hot Deals" gives
        // "hot-deals".
        return text.toLowerCase().replaceAll(" ", "-");
    }

    public static String getHumanTime(String date) {
        if (date != null) {
            PrettyTime time = new PrettyTime();
            try {
                // Input must follow the yyyy-MM-dd HH:mm:ss layout; PrettyTime measures from now,
                // giving phrases like "3 hours ago" in English.
                Date fromDate = dateFormatFull.parse(date);

                date = time.format(fromDate);
            } catch (ParseException e) {
                e.printStackTrace();
                // A malformed date yields null; a null input is returned unchanged.
                date = null;
            }
        }
        return date;
    }

    public static String getHumanTime(Date fromDate) {
        PrettyTime prettyTime = new PrettyTime();
        // Same relative phrasing as the String overload, without any parsing.
        return prettyTime.format(fromDate);
    }

    public static String formatDecimal(Number n) {
        String s = null;

        if (n != null) {
            NumberFormat format = DecimalFormat.getInstance();
            // FLOOR with at most two decimals truncates: 2.999 gives "2.99" and 3.0 gives "3";
            // grouping follows the default locale.
            format.setRoundingMode(RoundingMode.FLOOR);
            format.setMinimumFractionDigits(0);
            format.setMaximumFractionDigits(2);
            s = format.format(n);
        }

        return s;
    }


    public static String formatPriceFromString(String p) {
        // Integer.valueOf throws NumberFormatException for null, decimals like "12.5" or values
        // beyond int range; PostDataUtils catches this to hide bad prices.
        Integer price = Integer.valueOf(p);
        NumberFormat numberFormat;
        Locale locate = new Locale("vi", "VN");
        // Uses the vi-VN currency format whatever the device locale is.
        numberFormat = NumberFormat.getCurrencyInstance(locate);
        return numberFormat.format(price);
    }

    public static boolean isvalidFormatPrice(String p) {
        // Because formatPriceFromString parses an int first, "1000" is valid but "12.5" and "" are
        // not.
        boolean isNumber = true;
        try {
            // Valid when the text itself can be formatted as a price and read as a number.
            String price = formatPriceFromString(p);
            Float value = Float.parseFloat(p);
        } catch (Exception ex) {
            isNumber = false;
        }
        return isNumber;
    }
}
