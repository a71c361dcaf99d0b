package pl.openrnd.managers.fragmentsswapper;

import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the fragmentsswapper library, which no registry serves: the container the screens
 * go into, the fragment manager that holds them and the host that supplies the first one.
 */
public class InitializationParams {

    ScreenManager screenManager;
    int contentFrame;
    FragmentManager fragmentManager;

    public static class Builder {

        private final InitializationParams mParams = new InitializationParams();

        public Builder screenManager(ScreenManager screenManager) {
            mParams.screenManager = screenManager;
            return this;
        }

        public Builder contentFrame(int contentFrame) {
            mParams.contentFrame = contentFrame;
            return this;
        }

        public Builder fragmentManager(FragmentManager fragmentManager) {
            mParams.fragmentManager = fragmentManager;
            return this;
        }

        public InitializationParams build() {
            return mParams;
        }
    }
}
