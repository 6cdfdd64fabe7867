/*
 * Declares no members; being final, it cannot be subclassed.
 */
package compat.accessibility;

public final class AccessibilityCompatConstants {
}
