package com.mathworks.instutil;

public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Compares dotted version numbers part by part, a missing part counting as 0; a part that is
     * not a number is compared as text.
     *
     * @return -1, 0 or 1 as the first version is lower than, equal to or higher than the second
     */
    public static int compareVersionNumbers(final String first, final String second) {
        final String[] firstParts = first.split("\\.");
        final String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            final String a = i < firstParts.length ? firstParts[i] : "0";
            final String b = i < secondParts.length ? secondParts[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(a), Long.parseLong(b));
            } catch (final NumberFormatException e) {
                result = a.compareTo(b);
            }
            if (result != 0) {
                return result < 0 ? -1 : 1;
            }
        }
        return 0;
    }
}
