package com.Tq.C3Engine;

import com.co.talrera.CQ2ClientActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers native setter calls until the JNI library is loaded, then replays them in arrival order.
 */
public class RelayNativeSafe {
    private static List<Runnable> sTaskList = new ArrayList<>();


    private static boolean IsJniLibLoad()
    {
        return CQ2ClientActivity.bLoadJNILib;
    }

    private static void RunTask(Runnable task)
    {
        // Once bLoadJNILib is true, tasks run at once on the calling thread.
        if (IsJniLibLoad())
        {
            task.run();
        }
        else {
            sTaskList.add(task);
        }
    }

    /**
     * Queued tasks run on this caller's thread, and the list is cleared only after all of them
     * have run.
     */
    public static void OnJniLibLoaded() {
        if (!sTaskList.isEmpty()) {
            for (Runnable task : sTaskList) {
                task.run();
            }
            sTaskList.clear();
        }
    }
    public static void SetChannelCommonSdkOnInit(final int status) {
        RunTask(()->NativeCaller.SetChannelCommonSdkOnInit(status));
    }

    public static void SetDeviceId(final String deviceId) {
        RunTask(()->NativeCaller.SetDeviceId(deviceId));
    }
    public static void SetDeepLinks(String url) {
        RunTask(()->NativeCaller.SetDeepLinks(url));
    }

    public static void SetDeepLinkValue(String deepLinkHost) {
        RunTask(()->NativeCaller.SetDeepLinkValue(deepLinkHost));
    }
}
