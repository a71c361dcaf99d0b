package pl.openrnd.managers.fragmentsswapper;

/**
 * Stand-in for the fragmentsswapper library, which no registry serves: the options of a swap.
 * mainContext starts a new stack; requestCode has the swapped-in screen's result handed back to
 * the screen below it when it is popped.
 */
public class SwapParams {

    boolean animate;
    boolean mainContext;
    Integer requestCode;

    public static class Builder {

        private final SwapParams mParams = new SwapParams();

        public Builder animate(boolean animate) {
            mParams.animate = animate;
            return this;
        }

        public Builder mainContext(boolean mainContext) {
            mParams.mainContext = mainContext;
            return this;
        }

        public Builder requestCode(int requestCode) {
            mParams.requestCode = requestCode;
            return this;
        }

        public SwapParams build() {
            return mParams;
        }
    }
}
