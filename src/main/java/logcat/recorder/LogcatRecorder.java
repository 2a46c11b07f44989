/*
 * Copies the device's logcat output into a text file in the app's external files directory,
 * keeping only lines that contain the set tag, and can share the latest file through a share
 * chooser. One instance is kept through getInstance, and it holds the Context from the first call.
 * Recording works only if a marker file existed in external storage when the instance was created.
 * startRecord clears logcat, stops the previous logcat process, starts a new one and passes its
 * output to pipeLogcatToFile. That method opens a fresh file and copies lines on a background
 * task, so setTag and setLevel must be called before startRecord to take effect.
 */
package logcat.recorder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import task.TaskExecutor;
import task.CacheTask;

import com.safedk.android.utils.Logger;

import app.channel.ComLogger;
import app.channel.AdzConfig;

import userapp.UserAppHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class LogcatRecorder {
    /**
     * The running logcat process; replaced on each startRecord and destroyed by stopRecord.
     */
    private Process logProcess;

    private static String logTag = "LogcatFile";
    private static LogcatRecorder instance;

    private Context context;
    private String fileName = "";
    /**
     * Writer of the latest background copy, kept so the next recording can close it.
     */
    private BufferedWriter writer = null;
    private String tag = "";
    private String level = "";
    /**
     * Fixed at construction, so creating the marker file later does not enable an existing
     * instance.
     */
    private final boolean enabled;
    // 构造器私有
    private LogcatRecorder(Context context){
        this.context = context;
        this.enabled = isRecordEnabled(context);
    }

    private boolean isRecordEnabled(Context context){
        //只有外部存储的 APP_TOOLS 目录中存在这个文件才开启记录
        String appKey = AdzConfig.getAppKey(UserAppHelper.getAppType(), context);
        // The marker path depends on the app key, so each app type checks its own file under
        // APP_TOOLS.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "APP_TOOLS" + File.separator + appKey + "_RecodeLogFile";
        File file = new File(path);
        if(file.exists()){
            return true;
        }
        return false;
    }

    private String getFileName(){
        log("getFileName");
        // An empty name means none has been made yet, so one is generated lazily and reused by
        // shareLog.
        if (fileName.equals("")) {
            generateFileName();
        }
        log("getFileName---fileName:" + fileName);
        return fileName;
    }

    // 获取对象方法
    public static LogcatRecorder getInstance(Context context) {
        // Double-checked creation; the Context from the first call is kept and contexts given
        // later are ignored.
        if(instance == null){
            synchronized (LogcatRecorder.class) {
                if (instance == null) {
                    instance = new LogcatRecorder(context);
                }
            }
        }

        return instance;
    }

    private void generateFileName() {
        log("generateFileName");
        long millis = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("");
        String currentTime = formatter.format(new Date(millis));
        fileName = currentTime + "_log.txt";
    }

    private void log(String msg){
        ComLogger.LogD(logTag, msg);
    }


    private void pipeLogcatToFile(final InputStream inputStream, LogUpdateListener listener) {
    log("saveLogToCache");
    //保证每次生成的文件都是最新
    if (writer != null) {
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        writer = null;
    }
    // Clearing the name makes getFileName generate a new one, so each recording goes to a new
    // file.
    fileName = "";

    // The tag is placed into the pattern as is, so any regex characters in it act as pattern
    // syntax; matching is case-insensitive anywhere in the line.
    final String regex = ".*" + tag + ".*";
    log("regex:" + regex);
    final String fileName = getFileName();
    File filesDir = context.getExternalFilesDir(null);
    final File logFile = new File(filesDir, fileName);
    TaskExecutor.runCache(new CacheTask("uncategorized-LogcatFileHelper") {
        @Override
        public void execute() {
            // 本次记录只写、只关自己的 writer，不碰之后新一次记录的 writer
            BufferedWriter out = null;
            try {
                FileOutputStream fout = new FileOutputStream(logFile);
                out = new BufferedWriter(new OutputStreamWriter(fout));
                // Stored in the shared field so the next pipeLogcatToFile call can close this
                // writer.
                writer = out;
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // With an empty tag every line passes; otherwise lines without a match are
                    // skipped and never reach the listener.
                    if (!TextUtils.isEmpty(tag) && !Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(line).find()) {
                        continue;
                    }
                    out.write(line);

                    // The listener receives each kept line without its line ending, before the
                    // "\r\n" is written.
                    if(listener != null){
                        listener.onLogUpdate(line);
                    }

                    out.write("\r\n");
                    // Flushing per line keeps the file current, so it can be shared while
                    // recording goes on.
                    out.flush();
                }
            } catch (Exception e) {
                log("read logcat process failed. message: " + e.getMessage());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                        // The shared field is cleared only if no newer recording has replaced it
                        // with its own writer.
                        if (writer == out) {
                            writer = null;
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    });
}

    public void setLevel(String level){
        if(!TextUtils.isEmpty(level)){
            // Only the first character is kept, so "Debug" becomes "D" and startRecord filters
            // with "*:D"; an empty level keeps the previous value.
            this.level = level.substring(0,1);
        }
    }

    public void setTag(String tag){
        if(TextUtils.isEmpty(tag)){
            this.tag = "";
        }else{
            this.tag = tag;
        }
    }

    public void shareLog(){
        log("shareLog");
        // Shares the file of the latest recording; before any recording this generates a new name
        // whose file may not exist.
        final String fileName = getFileName();
        File filesDir = context.getExternalFilesDir(null);
        final File logFile = new File(filesDir, fileName);
        Uri uri = UserAppHelper.getFileUri(context,logFile);


        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, fileName);
        shareIntent.putExtra(Intent.EXTRA_TEXT, fileName);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent pickIntent = Intent.createChooser(shareIntent,"");
        // Lets the chooser start from a non-Activity Context such as the one this singleton holds.
        pickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivitySafely(context,pickIntent);
        } catch (ActivityNotFoundException e) {
            UserAppHelper.showToast("No Share App Found");
        }
    }

    public static void startActivitySafely(Context context, android.content.Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is skipped without starting anything.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    // Listener 接口定义了回调方法
    public interface LogUpdateListener {
        void onLogUpdate(String log);
    }

    public void startRecord(LogUpdateListener listener){
        if(!enabled){
            return;
        }
        log("startRecord---logTag:" + tag + ",logLevel:" + level);
        try {
            List<String> commandList = new ArrayList<>();
            commandList.add("logcat");
            commandList.add("");
            commandList.add("time");
            commandList.add("*:" + level);

            List<String> clearCacheList = new ArrayList<>();
            clearCacheList.add("logcat");
            clearCacheList.add("");
            // waitFor blocks until this first command exits, so it finishes before the recording
            // process starts.
            Runtime.getRuntime().exec(clearCacheList.toArray(new String[clearCacheList.size()])).waitFor();

            //上一次记录的 logcat 进程先结束，再开新的
            stopRecord();
            //redirect log to file
            logProcess = Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
            // The new process's output goes to a new file on a background task, while this method
            // returns at once.
            pipeLogcatToFile(logProcess.getInputStream(),listener);
        } catch (IOException | InterruptedException e) {
            log("startRecord---exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public void stopRecord(){
        if(logProcess != null){
            // Destroying the process ends its output stream, so the copy task's read loop ends;
            // logProcess is not reset and destroy is called again on the next stop.
            logProcess.destroy();
        }
    }
}
