/*
 * Shows a full-screen popup that downloads an update package and then starts its installation. The
 * constructor shows the views and starts a thread that streams the file into the app's files
 * directory. That thread posts status codes (0 started, 1 progress, 2 finished, 3 speed, -1 error)
 * through a Handler. handleStatus turns these into view and toast updates, reading totalLength,
 * downloadedLength and downloadSpeed as written by the download thread. On code 2, the file is
 * handed to an install intent.
 */
package tv.lorridor.dancingtv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import tv.lorridor.dancing.R;

public class UpdateDialog extends PopupWindow {
    private View contentView;
    private Context context;
    /**
     * 下载保存路径
     */
    String savePath;
    String url;
    /**
     * When false, handleStatus ignores every status, so the views stop updating and no install
     * starts.
     */
    public boolean active = true;
    private TextView fileNameView;
    private TextView progressTextView;
    private TextView confirmView;
    private TextView speedView;
    private TextView fileSizeView;
    private ProgressBar progressBar;
    private int totalLength;
    private int downloadedLength;
    private float downloadSpeed;
    private String apkFileName;
    private int reserved;
    private RelativeLayout rootLayout;

    public Thread downloadThread;

    /**
     * Created during construction, so it binds to the constructing thread's Looper, which must
     * exist. handleStatus runs on that thread.
     */
    private Handler handler = new UpdateHandler(this);


    public UpdateDialog(Context context, View parent, String updateUrl) {
        super(context);
        this.context = context;
        this.url = updateUrl;

        // initViews must run first: it creates progressBar, which is used on the next lines, and
        // shows the popup.
        initViews(parent);

        totalLength = 0;
        downloadedLength = 0;
        progressBar.setMax(100);
        savePath = context.getFilesDir().getPath() + File.separator;
        // Started last, after url and savePath are set, because the runnable reads both as soon as
        // it runs.
        downloadThread = new Thread(new DownloadRunnable(this));
        downloadThread.start();

    }

    private void initViews(View view) {
        contentView = View.inflate(context, R.layout.dialog_update_process, null);
        fileNameView = (TextView) contentView.findViewById(R.id.apk_file_name);
        fileSizeView = (TextView) contentView.findViewById(R.id.apk_file_size);
        progressTextView = (TextView) contentView.findViewById(R.id.progress_txt);
        confirmView = (TextView) contentView.findViewById(R.id.update_confirm);
        speedView = (TextView) contentView.findViewById(R.id.update_speed);
        progressBar = (ProgressBar) contentView.findViewById(R.id.update_download_processbar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(false);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        View dialoglayout = contentView.findViewById(R.id.dialog_lin);
        ViewGroup.LayoutParams params = dialoglayout.getLayoutParams();
        // The dialog width is 80% of the shorter screen side; for example, 1920x1080 gives 1080
        // and a width of 864 pixels.
        int shortestSide = getShortestSide();
        params.width = (int) (shortestSide * 0.8);
        dialoglayout.setLayoutParams(params);

        this.setBackgroundDrawable(new ColorDrawable(0xffffff));
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setContentView(contentView);
        this.showAtLocation(view, Gravity.CENTER, 0, 0);
        //监听返回键
        contentView.setOnKeyListener(new BackKeyListener(this));
    }

    /**
     * Returns the smaller of the display's width and height in pixels. The context must be an
     * Activity or the cast fails.
     */
    private int getShortestSide() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width > height ? height : width;
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha; // 0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * 下载安装包
     */
    public void download(String urlStr, String savePath) throws IOException {
        // Runs on the download thread and always uses the fixed name app.apk, which installApk
        // looks up later.
        apkFileName = "app.apk";
        Log.e("filename", savePath + apkFileName);
        File file = new File(this.savePath + apkFileName);
        if (file.exists()) {
            file.delete();
        }
        URL url = new URL(urlStr);
        URLConnection conn = url.openConnection();
        conn.connect();
        InputStream is = conn.getInputStream();
        // getContentLength returns -1 when the server sends no length. Any non-positive length
        // throws before a status is sent, so the percent calculation never divides by zero.
        totalLength = conn.getContentLength();
        if (totalLength <= 0) {
            throw new RuntimeException("无法获知文件大小 ");
        }
        if (is == null) {
            throw new RuntimeException("stream is null");
        }
        FileOutputStream fos = new FileOutputStream(savePath + apkFileName);

        // The file is copied in chunks of up to 1024 bytes, and a speed message and then a
        // progress message are posted after every chunk.
        byte[] buf = new byte[1024];
        downloadedLength = 0;
        int read;
        // download started
        sendStatus(0);
        long startTime = System.currentTimeMillis();
        while ((read = is.read(buf)) != -1) {
            fos.write(buf, 0, read);
            downloadedLength += read;
            int elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            // Elapsed time is counted in whole seconds and clamped to 1 during the first second to
            // avoid dividing by zero. For example, 512000 bytes after 2 s gives 250.0 KB/s.
            if (elapsedSeconds == 0) elapsedSeconds = 1;
            downloadSpeed = (float) downloadedLength / elapsedSeconds / 1024f;
            // speed update, then progress update
            sendStatus(3);
            sendStatus(1);
        }
        // The output is closed before status 2, so the file is complete when handleStatus starts
        // the install.
        fos.close();
        // download finished
        sendStatus(2);
        try {
            is.close();
        } catch (Exception e) {
            sendStatus(-1);
            e.printStackTrace();
        }
    }

    /**
     * Posts the code as a Message's what field, so this can be called from the download thread.
     * The message is handled later on the Handler's thread.
     */
    void sendStatus(final int code) {
        Message msg = new Message();
        msg.what = code;
        handler.sendMessage(msg);
    }

    /**
     * Dismisses the popup. Only if the file exists, it sets mode 705 on the directory and 604 on
     * the file, which gives other users search and read access. It then launches an ACTION_VIEW
     * intent for the file with the package-archive MIME type and restores the window alpha.
     */
    private void installApk() {
        this.dismiss();
        File apkfile = new File(savePath + apkFileName);
        if (apkfile.exists()) {
            String[] paramArray = new String[3];
            paramArray[0] = "chmod";
            paramArray[1] = "705";
            paramArray[2] = savePath;
            runCommand(paramArray);
            String[] paramArray1 = new String[3];
            paramArray1[0] = "chmod";
            paramArray1[1] = "604";
            paramArray1[2] = savePath + apkFileName;
            runCommand(paramArray1);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            context.startActivity(intent);
            setWindowAlpha(1.0f);
        }
    }

    /**
     * Runs the command and returns its error output, a newline and its standard output;
     * returns an empty string on failure.
     */
    public static String runCommand(String[] paramArray) {
        InputStream inputStream = null;
        ProcessBuilder processBuilder = new ProcessBuilder(paramArray);
        InputStream errorStream = null;
        Process process = null;
        try {
            ByteArrayOutputStream echoResults = new ByteArrayOutputStream();
            process = processBuilder.start();
            errorStream = process.getErrorStream();
            int read;
            while ((read = errorStream.read()) != -1) {
                echoResults.write(read);
            }
            echoResults.write('\n');
            inputStream = process.getInputStream();
            while ((read = inputStream.read()) != -1) {
                echoResults.write(read);
            }
            byte[] byteArray = echoResults.toByteArray();
            return new String(byteArray);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on both success and failure: it closes whichever streams were obtained and
            // destroys the process.
            try {
                if (errorStream != null) {
                    errorStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Keeps at most two digits after the first dot: "123.45678" becomes "123.45", and "250.0" is
     * returned unchanged.
     */
    public static String truncateDecimals(String str) {
        int index = str.indexOf(".");
        if (str.length() > index + 3) {
            return str.substring(0, index + 3);
        }
        return str;
    }

    /**
     * Called on the Handler's thread with codes from sendStatus. Unknown codes are ignored.
     */
    final void handleStatus(final int code) {
        if (active) {
            switch (code) {
                case 0: // started
                    // Code 0 sets the bar's maximum to the byte count, then falls through to case
                    // 1 to show the first progress.
                    progressBar.setMax(totalLength);
                case 1: // progress
                    progressBar.setProgress(downloadedLength);
                    // The bar tracks bytes, while the text shows a percent. The percent uses long
                    // arithmetic because, for example, 30,000,000 bytes times 100 exceeds int
                    // range. 15,000,000 of 30,000,000 shows 50%.
                    int progress = (int) ((downloadedLength * 100L) / totalLength);
                    progressTextView.setText(String.valueOf(progress) + "%");
                    break;
                case 2: // finished
                    installApk();
                    Toast.makeText(context, context.getResources().getString(R.string.procress_install), Toast.LENGTH_LONG).show();
                    break;
                case 3: // speed
                    // For example, a speed of 250.0 is shown as 250.0kb/s.
                    speedView.setText(truncateDecimals(String.valueOf(downloadSpeed)) + "kb/s");
                    break;
                case -1: // error
                    Toast.makeText(context, context.getResources().getString(R.string.procress_down_error), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    return;
            }
        }
    }
}
