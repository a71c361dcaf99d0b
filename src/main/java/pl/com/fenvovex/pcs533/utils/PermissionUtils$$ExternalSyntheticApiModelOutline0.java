package pl.com.fenvovex.pcs533.utils;

/**
 * Declares no members and cannot be subclassed.
 */
public final class PermissionUtils$$ExternalSyntheticApiModelOutline0 {
}
