package tv.lorridor.dancingtv.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final UpdateDialog owner;

    BackKeyListener(UpdateDialog updateDialog) {
        owner = updateDialog;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            return true;
        }
        return false;
    }
}
