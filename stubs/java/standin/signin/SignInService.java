package standin.signin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the third platforms' sign-in services (Facebook, Google, LINE, VK, ...), which
 * cannot run here. Each platform has one player on this device, with an open id made at its first
 * sign-in; a sign-in answers, on the main thread, the authorisation "code:openId" for the platform
 * asked, which the stand-in server's third login (act 47) takes. No network, no account picker.
 * The player backs out of a sign-in only when a test's own call asks it (cancelNext).
 */
public final class SignInService {

    public interface Callback {
        void onSignedIn(String authorization);

        void onCancelled();

        void onFailed(int code, String message);
    }

    private static final Map<Integer, String> openIds = new HashMap<Integer, String>();
    private static boolean cancelNext;

    public static void signIn(Context context, final int platformCode, final Callback callback) {
        final String openId;
        final boolean cancelled;
        synchronized (openIds) {
            if (!openIds.containsKey(platformCode)) {
                openIds.put(platformCode, UUID.randomUUID().toString());
            }
            openId = openIds.get(platformCode);
            cancelled = cancelNext;
            cancelNext = false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    callback.onCancelled();
                } else {
                    callback.onSignedIn(platformCode + ":" + openId);
                }
            }
        });
    }

    /** A test's call: the player backs out of the next sign-in. */
    public static void cancelNext() {
        synchronized (openIds) {
            cancelNext = true;
        }
    }

    /** A test's call: another device, whose players sign in with new open ids. */
    public static void newDevice() {
        synchronized (openIds) {
            openIds.clear();
        }
    }

    /**
     * The friends (a JSON array) of the platform's player with the open id; null for an open id
     * that is not this device's player.
     */
    public static String friends(int platformCode, String openId) {
        synchronized (openIds) {
            return openId != null && openId.equals(openIds.get(platformCode)) ? "[]" : null;
        }
    }
}
