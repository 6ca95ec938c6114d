package com.helper.util;

/**
 * Same as {@link BlendModeHelper}, under the name the PDF module uses.
 */
public class BlendModeUtil extends BlendModeHelper {
}
