package pl.openrnd.utils;

/**
 * Stand-in for the openrnd utils library, which no registry serves: string checks.
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
