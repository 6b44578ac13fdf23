/*
 * Body of the update dialog's download thread. It downloads the dialog's url into its save path
 * and turns an IOException into status -1 for the error toast.
 */
package tv.lorridor.dancingtv.view;

import java.io.IOException;

class DownloadRunnable implements Runnable {
    final UpdateDialog owner;

    DownloadRunnable(UpdateDialog updateDialog) {
        owner = updateDialog;
    }

    /**
     * 下载线程
     */
    @Override
    public void run() {
        try {
            owner.download(owner.url, owner.savePath);
        } catch (IOException e) {
            e.printStackTrace();
            owner.sendStatus(-1);
        }
    }
}
