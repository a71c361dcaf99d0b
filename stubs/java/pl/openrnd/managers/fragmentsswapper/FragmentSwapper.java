package pl.openrnd.managers.fragmentsswapper;

/**
 * Stand-in for the fragmentsswapper library, which no registry serves: a stack of screens that a
 * screen can close itself in.
 */
public interface FragmentSwapper {

    /**
     * Removes the top screen and shows the one below; with one screen left it asks the listener to
     * close instead.
     */
    void popFragment(PopParams params);
}
