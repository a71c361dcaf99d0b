package pl.openrnd.managers.fragmentsswapper;

/**
 * Stand-in for the fragmentsswapper library, which no registry serves: the options of a pop, of
 * which the app sets none.
 */
public class PopParams {

    public static class Builder {

        public PopParams build() {
            return new PopParams();
        }
    }
}
