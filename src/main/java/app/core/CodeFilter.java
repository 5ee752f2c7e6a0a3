package app.core;

import java.util.ArrayList;

public class CodeFilter {

    // Allowed codes, filled on first use
    private static final ArrayList<Integer> allowedCodes = new ArrayList<>();

    /**
     * Checks if the given code is in the allowed list.
     * Populates the list on first call.
     */
    public static boolean isAllowedCode(int statusCode) {
        if (allowedCodes.size() == 0) {
            allowedCodes.add(34);
            allowedCodes.add(35);
            allowedCodes.add(36);
            allowedCodes.add(37);
            allowedCodes.add(38);
        }
        return allowedCodes.contains(statusCode);
    }

}
