/*
 * Handler that passes each message's what code to the dialog's handleStatus on its looper thread,
 * skipping the message when that thread is interrupted.
 */
package tv.lorridor.dancingtv.view;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final UpdateDialog owner;

    UpdateHandler(UpdateDialog updateDialog) {
        owner = updateDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!Thread.currentThread().isInterrupted()) {
            owner.handleStatus(msg.what);
        }
        super.handleMessage(msg);
    }
}
