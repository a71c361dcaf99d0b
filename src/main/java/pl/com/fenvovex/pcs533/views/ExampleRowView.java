/*
 * Shows one example device as a gray vertical row: a numbered title, an icon looked up by name
 * among the app's drawables, and a help icon that opens an info dialog with the device
 * description. bindData fills these views and keeps the device, so getDeviceModel can later build
 * a DeviceModel from its step list. bindData has to run before getDeviceModel, and the help dialog
 * gets a null description until it does.
 */
package pl.com.fenvovex.pcs533.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.pcs533.R;
import pl.com.fenvovex.pcs533.dialogs.InfoDialog;
import pl.com.fenvovex.pcs533.models.ExampleDevice;

public class ExampleRowView extends LinearLayout {

    private ImageView mIvIcon;
    private TextView mTvText;
    private ExampleDevice mExampleDevice;

    private final String TAG = "ExampleRowView";
    private ImageView mIvHelp;
    private String mDesc;

    public ExampleRowView(Context context) {
        super(context);
        init();
    }

    public ExampleRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Attaching to this view puts the layout's children inside it, so initControls must come
        // after this call or findViewById finds nothing.
        LayoutInflater.from(getContext()).inflate(R.layout.row_example_list_item, this, true);
        initControls();
        initEvents();

        setBackgroundColor(getContext().getResources().getColor(R.color.color_gray));
    }

    private void initControls() {
        mTvText = findViewById(R.id.rowExampleTitle);
        mIvIcon = findViewById(R.id.rowExampleIcon);
        mIvHelp = findViewById(R.id.rowExampleHelp);
    }

    private void initEvents() {
        mIvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mDesc is read when the click happens, not when the listener is made, so the
                // dialog always shows the description from the latest bindData.
                InfoDialog.showInfoDialog(getContext(), getContext().getString(R.string.info), mDesc);
            }
        });
    }

    public void bindData(ExampleDevice exampleDevice, int pos) {
        mExampleDevice = exampleDevice;
        // pos is zero-based and the title shows it one-based, so pos 0 shows as number 1.
        mTvText.setText(String.format(getContext().getString(R.string.example_template_number), pos + 1, exampleDevice.getName()));
        String picture = "drawable/" + exampleDevice.getPicture();
        Log.d(TAG, "bindData(), pos " + (pos + 1) + " picture " + exampleDevice.getPicture());
        // The name is resolved as "drawable/<picture>" in the app's package, and getIdentifier
        // returns 0 when no drawable has that name.
        int id = getResources().getIdentifier(picture, null, getContext().getPackageName());
        mIvIcon.setImageResource(id);
        mDesc = exampleDevice.getDesc();
    }

    public DeviceModel getDeviceModel() {
        DeviceModel model = new DeviceModel();
        // Each call builds a new model that holds the bound device's step list.
        model.setSteps(mExampleDevice.getList());
        return model;
    }
}
