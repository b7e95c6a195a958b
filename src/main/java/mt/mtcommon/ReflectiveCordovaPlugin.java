/*
 * Dispatches Cordova actions by reflection to annotated methods of the subclass. execute scans the
 * declared methods for the annotation, matches the action name, and runs the call on the worker
 * pool, the UI thread or the calling thread. Exceptions become error callbacks.
 */
package mt.mtcommon;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A CordovaPlugin whose execute() calls the {@link CordovaMethod}-annotated method named like the action
 * (or whose action() equals it), with (JSONArray args, CallbackContext callbackContext), on the thread the
 * annotation names.
 */
public class ReflectiveCordovaPlugin extends CordovaPlugin {

    public enum ExecutionThread {
        MAIN, UI, WORKER
    }

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) {
        // getDeclaredMethods returns only the runtime class's own methods, not inherited ones; the
        // first match wins.
        for (final Method method : getClass().getDeclaredMethods()) {
            CordovaMethod cordovaMethod = method.getAnnotation(CordovaMethod.class);
            if (cordovaMethod == null) {
                continue;
            }
            // An empty action() falls back to the method name, so a method send without an action
            // answers "send".
            String name = cordovaMethod.action().isEmpty() ? method.getName() : cordovaMethod.action();
            if (!name.equals(action)) {
                continue;
            }
            method.setAccessible(true);
            Runnable command = new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(ReflectiveCordovaPlugin.this, args, callbackContext);
                    } catch (InvocationTargetException e) {
                        // Unwraps the method's own exception so the page receives its message.
                        callbackContext.error(e.getTargetException().getMessage());
                    } catch (Exception e) {
                        callbackContext.error(e.getMessage());
                    }
                }
            };
            if (cordovaMethod.value() == ExecutionThread.WORKER) {
                cordova.getThreadPool().execute(command);
            } else if (cordovaMethod.value() == ExecutionThread.UI) {
                cordova.getActivity().runOnUiThread(command);
            } else {
                command.run();
            }
            // true means the action was found, even if the call fails later; results arrive
            // through callbackContext.
            return true;
        }
        // false lets Cordova report the action as unknown.
        return false;
    }
}
