package pl.openrnd.managers.fragmentsswapper;

/**
 * Stand-in for the fragmentsswapper library, which no registry serves: the host that supplies the
 * first screen when the swapper has nothing to show.
 */
public interface ScreenManager {

    void onMainScreenRequested();
}
