/*
 * Wraps a shared FFmpeg instance. initFFmpeg loads the binary and shows an unsupported-device
 * dialog on failure, executeCommand turns a space-separated string into arguments and runs them,
 * and stopFFmpegCommand kills a running process. getCompressCommand fills paths into a fixed
 * compression template for executeCommand, and getFFmpegProgress turns FFmpeg output lines into a
 * percentage of total video time.
 */
package com.beltetor.music.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.beltetor.library.utils.StringUtils;

import java.text.NumberFormat;

public class FFmpegUtil {
    /**
     * 压缩视频 全路径可变
     */
    private final static String compressCommandFormat = "-i %s -acodec copy -vcodec h264 -r 25 -b 1000k -preset veryfast " + "-vf scale=iw/3+mod(iw/3\\,2):-2 -y %s";

    /**
     * Built on the first failure and rebuilt whenever a different context asks for it, so its OK
     * handler acts on the context that showed it.
     */
    private static AlertDialog mAlertDialog;

    private static Context mDialogContext;

    public static FFmpeg initFFmpeg(final Context context) {
        FFmpeg mFFmpeg = FFmpeg.getInstance(context);
        try {
            // Asynchronous load failure and an unsupported platform both show the same dialog; the
            // instance is returned either way.
            mFFmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog(context);
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog(context);
        }
        return mFFmpeg;
    }

    private static void showUnsupportedExceptionDialog(final Context context) {
        if (mAlertDialog == null || mDialogContext != context) {
            mDialogContext = context;
            mAlertDialog = new AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("设备不支持")
                    .setMessage("您的设备不支持该功能")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For an Activity, OK closes the whole screen; for any other context
                            // it only dismisses the dialog.
                            if (context instanceof Activity){
                                ((Activity) context).finish();
                            }else {
                                mAlertDialog.dismiss();
                            }
                        }
                    }).create();
        }
        mAlertDialog.show();
    }

    /**
     * 执行ffmpeg命令
     */
    public static void executeCommand(FFmpeg ffmpeg, String cmd, ExecuteBinaryResponseHandler callback) {
        if (ffmpeg == null) {
            return;
        }
        // Splits on single spaces, then turns '#' back into spaces, so "-i a#b.mp4" yields the two
        // arguments "-i" and "a b.mp4".
        String[] command = cmd.split(" ");//注意命令需要换成空格做分割
        // 适配带空格的路径
        for (int i = 0; i < command.length; i++) {
            command[i] = command[i].replaceAll("#", " ");
        }
        if (command.length != 0) {
            try {
                // If a command is already running, the new one is dropped and the callback is told
                // through onFailure and onFinish.
                ffmpeg.execute(command, callback);
            } catch (FFmpegCommandAlreadyRunningException e) {
                // Handle if FFmpeg is already running
                e.printStackTrace();
                callback.onFailure(e.getMessage());
                callback.onFinish();
            }
        }
    }

    /**
     * 停止命令
     */
    public static void stopFFmpegCommand(FFmpeg ffmpeg) {
        if (ffmpeg != null && ffmpeg.isFFmpegCommandRunning()) {
            ffmpeg.killRunningProcesses();
        }
    }

    /**
     * 得到压缩到手机画面的命令
     */
    public static String getCompressCommand(String localFilePath, String outputPath) {
        String commandLine = String.format(FFmpegUtil.compressCommandFormat, localFilePath, outputPath);
        return commandLine;
    }

    /**
     * Takes the text after "time=" up to the first '.', e.g. "time=00:01:30.50 bitrate" gives
     * "00:01:30", parses it, multiplies by 1000 and divides by videoTotalTime, so the units must
     * match after that factor; lines without "time=" or that fail to parse give 0.
     */
    public static double getFFmpegProgress(String msg, double videoTotalTime) {
        double progressVale = 0;
        if (msg.contains("time=")) {
            try {
                double time = StringUtils.parseTimeToLong(msg.split("time=")[1].split("\\.")[0]);
                progressVale = percent(1000 * time, videoTotalTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return progressVale;
    }

    /**
     * Returns part / total * 100, e.g. 45000 and 90000 give 50.0; a total of 0 yields infinity or
     * NaN, since this is double division.
     */
    public static double percent(double part, double total) {
        double ratio = part / total;
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);
        nf.format(ratio);
        return ratio * 100;
    }
}
