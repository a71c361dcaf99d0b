/*
 * Adds nothing to PcsBaseFragment and inherits all of its behaviour.
 */
package pl.com.fenvovex.pcs533.fragments.base;

public class PcsBaseMenuFragment extends PcsBaseFragment {
}
