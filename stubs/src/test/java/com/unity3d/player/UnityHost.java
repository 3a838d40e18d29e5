package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.beltetec.game.entry.ROFLPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Stand-in for the Unity engine's side: Android launches ROFLPlayerActivity, then the calls in
 * the file named by the system property "calls" are made one a line, as the game's scripts
 * make them with AndroidJavaObject.Call. Also "wait MS", "grant", "click" and "destroy".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        ActivityController<ROFLPlayerActivity> controller = Robolectric.buildActivity(ROFLPlayerActivity.class).setup();
        ROFLPlayerActivity activity = controller.get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.trim().split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (words[0].equals("wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest)));
            } else if (words[0].equals("grant")) {
                PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
            } else if (words[0].equals("click")) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else if (words[0].equals("destroy")) {
                controller.pause().stop().destroy();
            } else {
                call(activity, words[0], rest);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Unity's AndroidJavaObject.Call picks the Java method from the JNI signature of its C#
     * arguments. This method instead takes the first public method with the right name and
     * argument count, and splits the words so the last parameter keeps any remaining spaces. It
     * passes int parameters as parsed numbers and every other parameter as a String.
     */
    private static void call(Object target, String name, String rest) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            String[] args = rest.isEmpty() ? new String[0] : rest.split(" ", Math.max(types.length, 1));
            if (method.getName().equals(name) && types.length == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = types[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
                }
                Object result = method.invoke(target, values);
                System.out.println(method.getReturnType() == void.class ? name + " done" : name + " returned " + result);
                return;
            }
        }
        System.out.println("no public method " + name + " taking those arguments");
    }
}
