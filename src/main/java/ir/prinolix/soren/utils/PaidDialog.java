/*
 * Shows a title-less dialog from the paid_alert_dialog layout whose text joins two instruction
 * strings around the app name with single spaces, and closes when its continue button is pressed.
 */
package ir.prinolix.soren.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ir.prinolix.soren.R;

//This dialog is using for buy subscription
public class PaidDialog extends Dialog implements View.OnClickListener {

    private Button continueBtn;
    private TextView instruction_text_view;
    private Context context;
    private Dialog d;


    public PaidDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws when
        // content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paid_alert_dialog);
        continueBtn = (Button) findViewById(R.id.continueBtn);
        instruction_text_view = (TextView) findViewById(R.id.instruction_text_view);

        String textPart1 = getContext().getResources().getString(R.string.dialog_instruction_1);
        String appName = getContext().getResources().getString(R.string.app_name);
        String textPart2 = getContext().getResources().getString(R.string.dialog_instruction_2);
        instruction_text_view.setText(textPart1 + " " + appName + " " + textPart2);

        continueBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
        // Any click routed here dismisses the dialog; the view id does not change the outcome.
        dismiss();
    }
}
