/*
 * Stand-in for Play asset delivery (com.google.android.play.core.assetpacks), which is not served
 * here: only the calls that the app makes, answering with play-services-tasks Tasks. The store
 * holds no pack unless a test's own call offers one (offer). Fetching an offered pack installs a
 * copy of its folder under the app's files/assetpacks/<name>/assets, reporting pending,
 * downloading, transferring and completed to the listeners on the main thread. A pack that was
 * never offered makes getPackStates and fetch fail. There is no cellular network to confirm.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetPackManager {
    static final int PENDING = 1;
    static final int DOWNLOADING = 2;
    static final int TRANSFERRING = 3;
    static final int COMPLETED = 4;
    static final int FAILED = 5;
    static final int NOT_INSTALLED = 8;
    private static final int INTERNAL_ERROR = -100;

    /** What the store serves: pack name to the folder of its assets. */
    private static final Map<String, File> offered = new HashMap<>();

    private final File installRoot;
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    AssetPackManager(Context context) {
        installRoot = new File(context.getFilesDir(), "assetpacks");
    }

    /** Makes the store serve a pack whose assets are the files in assetsDir. */
    public static synchronized void offer(String name, File assetsDir) {
        offered.put(name, assetsDir);
    }

    private static synchronized File offered(String name) {
        return offered.get(name);
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public AssetPackLocation getPackLocation(String name) {
        File assets = installed(name);
        return assets.isDirectory() ? new AssetPackLocation(assets.getAbsolutePath()) : null;
    }

    public Task<AssetPackStates> getPackStates(List<String> names) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : names) {
            File source = offered(name);
            if (source == null) {
                return Tasks.forException(new IOException("the store has no asset pack " + name));
            }
            long size = FileUtils.sizeOfDirectory(source);
            boolean done = installed(name).isDirectory();
            states.put(name, new AssetPackState(name, done ? COMPLETED : NOT_INSTALLED, 0, done ? size : 0, size));
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    public Task<AssetPackStates> fetch(List<String> names) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (final String name : names) {
            final File source = offered(name);
            if (source == null) {
                return Tasks.forException(new IOException("the store has no asset pack " + name));
            }
            final long size = FileUtils.sizeOfDirectory(source);
            states.put(name, new AssetPackState(name, PENDING, 0, 0, size));
            main.post(new Runnable() {
                @Override
                public void run() {
                    install(name, source, size);
                }
            });
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    private void install(String name, File source, long size) {
        notify(new AssetPackState(name, PENDING, 0, 0, size));
        notify(new AssetPackState(name, DOWNLOADING, 0, 0, size));
        try {
            FileUtils.copyDirectory(source, installed(name));
        } catch (IOException e) {
            notify(new AssetPackState(name, FAILED, INTERNAL_ERROR, 0, size));
            return;
        }
        notify(new AssetPackState(name, TRANSFERRING, 0, size, size));
        notify(new AssetPackState(name, COMPLETED, 0, size, size));
    }

    private void notify(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }

    /** Installs run at once, so there is nothing to cancel; the answer holds no state. */
    public AssetPackStates cancel(List<String> names) {
        return new AssetPackStates(new HashMap<String, AssetPackState>());
    }

    /** As the store does, the pack is removed later, on the main thread; the task ends then. */
    public Task<Void> removePack(final String name) {
        final TaskCompletionSource<Void> removed = new TaskCompletionSource<Void>();
        main.post(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteQuietly(installed(name).getParentFile());
                removed.setResult(null);
            }
        });
        return removed.getTask();
    }

    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        return Tasks.forResult(Activity.RESULT_CANCELED);
    }

    private File installed(String name) {
        return new File(new File(installRoot, name), "assets");
    }
}
