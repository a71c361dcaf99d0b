package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * Stand-in for the spinnerwheel library, which no registry serves: a wheel of texts, handed on to
 * the framework's NumberPicker. Item i of the adapter is value i of the picker.
 */
public class AbstractWheel extends NumberPicker {

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the adapter's texts; without an adapter or items the wheel holds the one item 0.
     */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        int count = adapter != null ? adapter.getItemsCount() : 0;
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(count - 1, 0));
        if (count > 0) {
            setDisplayedValues(adapter.getItemTexts());
        }
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public int getCurrentItem() {
        return getValue();
    }

    /**
     * A cyclic wheel takes an index past its last item round to the start again.
     */
    public void setCurrentItem(int index) {
        setValue(getWrapSelectorWheel() ? index % (getMaxValue() + 1) : index);
    }
}
