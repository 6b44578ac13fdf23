/*
 * Shows the exit dialog layout with a dialog theme and, when the confirm or cancel button is
 * clicked, hands the choice back to the calling activity as RESULT_OK or RESULT_CANCELED and
 * closes.
 */
package tv.lorridor.dancingtv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import tv.lorridor.dancing.R;

/**
 * 退出的对话框
 */
public class ExitActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.exitDialogStyle);
        setContentView(R.layout.dialog_exit);

    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored and leave the dialog open.
        switch (v.getId()) {
            case R.id.btn_exit_confirm: {
                this.setResult(Activity.RESULT_OK);
                finish();
                break;
            }
            case R.id.btn_exit_cancel: {
                this.setResult(Activity.RESULT_CANCELED);
                // Falls through to default, which only breaks, so nothing more runs.
                finish();
            }
            default:
                break;
        }
    }
}
