package pl.openrnd.managers.fragmentsswapper;

/**
 * Stand-in for the fragmentsswapper library, which no registry serves: names a screen.
 */
public interface FragmentDescriptor {

    String getName();
}
