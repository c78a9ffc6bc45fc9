package com.oblalor.manga.utils;

import java.util.regex.Pattern;

public class ValidationUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** e.g. "a.b@mail.example" is an email; "a@b", "a b@c.de" and null are not. */
    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }
}
