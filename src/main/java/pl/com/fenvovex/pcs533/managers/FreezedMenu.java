/*
 * Marker interface that declares no methods.
 */
package pl.com.fenvovex.pcs533.managers;

public interface FreezedMenu {
}
