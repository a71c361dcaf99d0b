/*
 * Shows a dialog with no title bar, holding one text field for a device alias plus cancel and add
 * buttons. Cancel dismisses the dialog through a listener field. The add button does nothing until
 * setOnAddClickListener gives it a listener, which can read the field with getText or flag it with
 * setError; setError also moves focus to the field. bindData and setText both fill the field.
 */
package pl.com.fenvovex.pcs533.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import pl.com.fenvovex.pcs533.R;

/**
 * Custom alert dialog. Create alias for device
 */
public class CreateAliasDialog extends Dialog{

    private TextView mCancel;
    private TextView mAdd;

    private EditText mEtAlias;

    public CreateAliasDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_create_alias);

        initControls();
        // initEvents must run after initControls because it uses the cancel view that initControls
        // looks up. The listener field is already set here, since field initializers run before
        // the constructor body that follows super.
        initEvents();
    }

    private void initControls() {
        mCancel = findViewById(R.id.tvCancel);
        mAdd = findViewById(R.id.tvAdd);

        mEtAlias = findViewById(R.id.etAlias);
    }

    private void initEvents() {
        mCancel.setOnClickListener(onCancelClickListener);
    }

    public void setHint(int hint){
        mEtAlias.setHint(hint);
    }

    public void setInputType(int type){
        mEtAlias.setInputType(type);
    }

    public void setText(String text){
        mEtAlias.setText(text);
    }

    public String getText(){
        return mEtAlias.getText().toString();
    }

    public void setError(String message){
        mEtAlias.setError(message);
        mEtAlias.requestFocus();
    }

    public void setOnAddClickListener(View.OnClickListener onClickListener){
        mAdd.setOnClickListener(onClickListener);
    }

    public void bindData(String data){
        mEtAlias.setText(data);
    }

    //region event listeners

    private View.OnClickListener onCancelClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    //endregion

}
