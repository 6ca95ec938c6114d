package com.helper.util;

/**
 * Called before a BlendMode colour filter is made. BlendModeColorFilter (API 29+) needs no set-up,
 * so there is nothing to prepare.
 */
public class BlendModeHelper {

    public static void prepare() {
    }
}
