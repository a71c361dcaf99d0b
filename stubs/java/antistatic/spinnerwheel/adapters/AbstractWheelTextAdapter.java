package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Stand-in for the spinnerwheel library, which no registry serves: the texts of a wheel's items.
 */
public abstract class AbstractWheelTextAdapter {

    /**
     * The texts need no context; the parameter keeps the callers' form.
     */
    protected AbstractWheelTextAdapter(Context context) {
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * The texts of items 0..getItemsCount()-1, in order.
     */
    public String[] getItemTexts() {
        String[] texts = new String[getItemsCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(getItemText(i));
        }
        return texts;
    }
}
