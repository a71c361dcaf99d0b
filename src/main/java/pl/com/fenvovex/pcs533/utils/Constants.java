/*
 * Holds one shared limit, MAX_COMMANDS, set to 200.
 */
package pl.com.fenvovex.pcs533.utils;

public class Constants {
	public final static int MAX_COMMANDS = 200;
}
