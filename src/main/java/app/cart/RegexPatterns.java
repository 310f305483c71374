/*
 * Holds single-character regex patterns, compiled once in the static initializer, together with
 * enums for login, profile, checkout and delivery choices.
 */
package app.cart;

import java.util.regex.Pattern;

import com.google.gson.annotations.SerializedName;

public final class RegexPatterns {
    public static final Pattern digitPattern;
    public static final RegexPatterns INSTANCE = new RegexPatterns();
    public static final Pattern specialCharPattern;
    public static final Pattern uppercasePattern;

    public enum LoginAction {
        LOSTPASSWORD,
        OPENSTORE,
        DEFAULT
    }

    public enum ProfileRequirement {
        NOTHING,
        CITY,
        SELLINGTYPES,
        CREDITCARD,
        SHIPHOUR,
        VAT
    }

    public enum OrderSource {
        CART,
        ORDER
    }

    public enum CheckoutMode {
        GUEST,
        FULL
    }

    public enum DeliveryType {
        /**
         * Gson reads and writes DOMICILIO as "2" and NEGOZIO as "1"; OTHER has no annotation, so
         * it maps by its constant name.
         */
        @SerializedName("2")
        DOMICILIO("2"),
        @SerializedName("1")
        NEGOZIO("1"),
        OTHER(null);

        private DeliveryType(String code) {
        }
    }

    private RegexPatterns() {
    }

    static {
        // The hyphen is last in the class, so it is literal; with find(), a string matches if it
        // holds at least one listed symbol.
        specialCharPattern = Pattern.compile("[!@#$%&*()_+=|<>?{}\\[\\]~-]");
        // Without UNICODE_CHARACTER_CLASS, \d and [A-Z] match only ASCII digits and unaccented
        // uppercase letters.
        digitPattern = Pattern.compile("\\d");
        uppercasePattern = Pattern.compile("[A-Z]");
    }

    public static final Pattern getSpecialCharPattern() {
        return specialCharPattern;
    }

    public static final Pattern getDigitPattern() {
        return digitPattern;
    }

    public static final Pattern getUppercasePattern() {
        return uppercasePattern;
    }
}
