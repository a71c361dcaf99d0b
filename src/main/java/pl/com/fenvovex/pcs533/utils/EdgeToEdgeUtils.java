package pl.com.fenvovex.pcs533.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class EdgeToEdgeUtils {

    /**
     * Draws the activity behind transparent system bars and pads the root layout by the bar insets
     * so content stays clear of them.
     */
    public static void initEdgeToEdge(Activity activity, int rootRelativeLayoutId) {
        Window window = activity.getWindow();

        // Включаем edge-to-edge режим
        WindowCompat.setDecorFitsSystemWindows(window, false);

        // Полностью делаем системные бары прозрачными
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
        if (insetsController != null) {
            insetsController.setAppearanceLightStatusBars(true);     // Тёмные иконки статусной панели (для светлого фона)
            insetsController.setAppearanceLightNavigationBars(true); // Тёмные иконки навигационной панели (для светлого фона)
        }

        // Получаем корневой RelativeLayout по ID
        final RelativeLayout root = activity.findViewById(rootRelativeLayoutId);
        // Without the root, edge-to-edge stays on with no padding, so content can sit under the
        // bars.
        if (root == null) return;

        // Обработка отступов, чтобы контент не перекрывался системными панелями
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            // This replaces any padding the layout declared; insets are returned unconsumed so
            // children still receive them.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

            return insets;
        });
    }
}
