/*
 * Starts a TaskerManager project for one startup phase, built from XML files in the app's assets.
 * Each execute method has buildTaskXml put the phase's main and sub task lists into the
 * placeholders of its _base.xml template. runTasks then hands that XML to TaskerManager, whose
 * listeners only log progress and timings under the phase label. A separate pair of methods stores
 * a context weakly and returns it.
 */
package app.channel;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.common.tasker.ExecuteRecordListener;
import com.common.tasker.ProjectListener;
import com.common.tasker.TaskerLog;
import com.common.tasker.TaskerManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 启动任务类，根据阶段不同执行不同的预设任务
 */
public class TaskLauncher {

    /**
     * Held weakly, so get can return null once the context has been collected; only the first
     * registration is kept.
     */
    private static WeakReference<Context> appContextRef;

    /**
     * Turns off Tasker logging, feeds the XML as a byte stream and then starts the manager; start
     * must follow addProjectsViaFile so the new project is loaded.
     */
    private static void runTasks(Context context, final String prefix, String xml) {
        TaskerLog.setLoggable(false);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        ByteArrayInputStream tasksIs = new ByteArrayInputStream((xml.getBytes()));
        TaskerManager.getInstance(context).addProjectsViaFile(tasksIs, new ProjectListener() {
            @Override
            public void onTaskFinish(String taskName) {
                ComLogger.LogD("COM-TaskerDispatcher", prefix + "】Task *** " + taskName + " *** is finish." );
            }
            @Override
            public void onProjectStart() {
                ComLogger.LogD("COM-TaskerDispatcher", prefix + "】Project is start." );
            }
            @Override
            public void onProjectFinish() {
                ComLogger.LogD("COM-TaskerDispatcher", prefix + "】Project is finished." );
            }
        }, new ExecuteRecordListener() {
            @Override
            public void onGetProjectExecuteTime(long executeTime) {
                ComLogger.LogD("COM-TaskerDispatcher", prefix + "】Tasks cost total time " + executeTime + "" );
            }

            @Override
            public void onGetTaskExecuteRecord(Map<String, Long> taskExecuteRecord) {
                // Collects the time of every task into one log message instead of one line per
                // task.
                StringBuilder builder = new StringBuilder(prefix + "】Tasks cost time detail as follow. \n");
                for (String name : taskExecuteRecord.keySet()) {
                    long time = taskExecuteRecord.get(name);
                    builder.append(name).append(" ，cost time is ").append(time).append("");
                }
                ComLogger.LogD("COM-TaskerDispatcher", builder.toString() );
            }
        });
        TaskerManager.getInstance(context).start();
    }

    public static Context getApplicationForOtherProcess() {
        if (appContextRef != null) {
            return appContextRef.get();
        }
        return null;
    }

    public static void registerApplicationForOtherProcess(Context ctx) {
        // Later calls are ignored, even if the first weak reference has already been cleared.
        if (appContextRef == null) {
            appContextRef = new WeakReference<>(ctx);
        }
    }

    public static void executeAgree(Context context) {
        // A null varargs array skips both per-parameter loops, so only agree_base.xml, agree.xml
        // and agree_sub.xml are read.
        String xml = buildTaskXml(context, "agree", null);
        runTasks(context, "AGREE", xml);
    }

    public static void executeGame(Context context)
    {
        String xml = buildTaskXml(context, "game", null);
        // Unlike the other phases, the log label is lowercase; the files read are game_base.xml,
        // game.xml and game_sub.xml.
        runTasks(context, "game", xml);
    }

    public static void executeLaunch(Context context) {
        String xml = buildTaskXml(context, "launch", null);
        runTasks(context, "LAUNCH", xml);
    }

    public static void executeResume(Context context) {
        String xml = buildTaskXml(context, "resume", null);
        runTasks(context, "RESUME", xml);
    }

    public static void executeStart(Context context) {
        String xml = buildTaskXml(context, "start", null);
        runTasks(context, "START", xml);
    }

    /**
     * Example: prefix "launch" with params {"A"} gives the main list launchA.xml + launch.xml and
     * the sub list launchA_sub.xml + launch_sub.xml, both placed into launch_base.xml. A missing
     * file adds "".
     */
    private static String buildTaskXml(Context context, String prefix, String... params) {
        String taskFilePrefix = prefix;
        String baseContent = readAssetText(taskFilePrefix + "_base.xml", context);
        StringBuilder mainContent = new StringBuilder();
        if (params != null) {
            for (String param : params) {
                if (!TextUtils.isEmpty(param)) {
                    mainContent.append(readAssetText(taskFilePrefix + param + ".xml", context));
                }
            }
        }
        mainContent.append(readAssetText(taskFilePrefix + ".xml", context));
        // replace substitutes every occurrence of the placeholder; if the base file is missing,
        // the result is simply "".
        baseContent = baseContent.replace("<!--TASKS_MAIN_REPLACEMENT-->", mainContent.toString());

        StringBuilder secondaryContent = new StringBuilder();
        if (params != null) {
            for (String param : params) {
                if (!TextUtils.isEmpty(param)) {
                    secondaryContent.append(readAssetText(taskFilePrefix + param + "_sub.xml", context));
                }
            }
        }
        secondaryContent.append(readAssetText(taskFilePrefix + "_sub.xml", context));
        baseContent = baseContent.replace("<!--TASKS_SUB_REPLACEMENT-->", secondaryContent.toString());
        return baseContent;
    }

    /**
     * Concatenates lines without their line terminators, which is harmless for XML between tags
     * but joins text that spans lines.
     */
    private static String readAssetText(String filename, Context context) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            //打开资源文件
            AssetManager am = context.getAssets();
            br = new BufferedReader(new InputStreamReader(am.open(filename)));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException e) {
            // A missing asset returns "", and the finally block still runs; other IO errors return
            // whatever was read before the failure.
            return "";
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
