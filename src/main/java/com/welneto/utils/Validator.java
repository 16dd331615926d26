/*
 * Two static checks that return false for null instead of throwing: names against a pattern of
 * letters and separators, and email addresses against the platform's Patterns.EMAIL_ADDRESS.
 */
package com.welneto.utils;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Input checks for the registration, profile and receiver contact forms. Callers trim the input
 * and check emptiness and the 3-character minimum themselves before calling these.
 */
public class Validator {

    /**
     * Letters of any script (with their marks) in words joined by one space, or by a hyphen,
     * apostrophe or dot with an optional space after it, and an optional final dot: "Ali",
     * "Al-Hashimi", "O'Neil", "J. Smith". Digits, other symbols and doubled separators fail.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[\\p{L}\\p{M}]+(?:(?: |[.'-] ?)[\\p{L}\\p{M}]+)*\\.?$");

    /**
     * The whole string must match: "Ali." passes, while "Ali-" and "Ali  Khan" (two spaces) fail.
     */
    public static boolean isValidName(String name) {
        return name != null && NAME_PATTERN.matcher(name).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
