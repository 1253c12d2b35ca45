/*
 * Holds the app's single set of modules and drives their start-up, lookup and events.
 * initializeFramework orders the requested classes so each comes after its dependencies, then
 * finds the app id and creates and initializes every module. It then either launches the modules
 * one at a time through nested callbacks or restores them from the stored snapshot. The modules
 * list, parameters and base context set here are read afterwards by the static lookups, by
 * publishEvent and by the modules themselves; the lookups return null before initializeFramework
 * has run.
 */
package com.obmemex.nowtv.nmaf.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obmemex.nowtv.nmaf.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
The module container. initializeFramework resolves the modules' dependencies (each module class
may declare a static _frameworkGetDependencies()), creates each module once, initializes them in
dependency order, launches them one after another and reports the first non-zero result (0 when
all went well). In offline mode the modules are restored from their last snapshot (saved after an online
launch and after every event) instead of being launched.
 */
public class NMAFFramework {
    private static final String TAG = "NMAFFramework";
    private static final String PREF_NAME = "NMAF";
    private static final String PREF_SNAPSHOT = "snapshot";

    public enum BuildType {
        Production, Staging, Development
    }

    /**
     * Created lazily by getSharedInstance, which is synchronized so that concurrent first calls
     * get one instance.
     */
    private static NMAFFramework sharedInstance;

    private final List<NMAFBaseModule> modules = new ArrayList<>();
    private Context baseContext;
    private HashMap<String, String> parameters = new HashMap<>();
    private String appId = "";

    public static synchronized NMAFFramework getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NMAFFramework();
        }
        return sharedInstance;
    }

    public void initializeFramework(Application application, HashMap<String, String> params, Class[] moduleClasses, NMAFBaseModule.ResultCallback callback) {
        baseContext = application;
        // A copy, so later changes to the caller's map do not reach the modules.
        parameters = params != null ? new HashMap<>(params) : new HashMap<>();
        modules.clear();

        List<Class> ordered = new ArrayList<>();
        for (Class c : moduleClasses) {
            // Each root gets a fresh visiting list, but ordered is shared, so a class reached
            // twice is added only once.
            addWithDependencies(c, ordered, new ArrayList<>());
        }
        // Searches the classes in the order given, not in dependency order, and the first non-null
        // id wins; if none is found, appId keeps its prior value, which starts as "".
        for (Class c : moduleClasses) {
            String id = (String) callStatic(c, "_frameworkGetAppId");
            if (id != null) {
                appId = id;
                break;
            }
        }
        for (Class c : ordered) {
            try {
                // Needs a no-argument constructor; on failure the modules created so far stay in
                // the list and 1 is reported.
                modules.add((NMAFBaseModule) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException ex) {
                Log.e(TAG, "Cannot create module " + c.getName(), ex);
                callback.operationComplete(1);
                return;
            }
        }
        for (NMAFBaseModule module : new ArrayList<>(modules)) {
            if (!module._frameworkInitialize(parameters)) {
                Log.e(TAG, "Module failed to initialize: " + module.getClass().getName());
                callback.operationComplete(1);
                return;
            }
        }
        if (isOfflineMode()) {
            callback.operationComplete(loadSnapshots() ? 0 : 1);
        } else {
            launch(0, callback);
        }
    }

    /**
     * Launches the module at index and recurses from its callback, so a module that calls back
     * synchronously deepens the stack by one call.
     */
    private void launch(int index, NMAFBaseModule.ResultCallback callback) {
        if (index >= modules.size()) {
            saveSnapshots();
            callback.operationComplete(0);
            return;
        }
        // A one-slot array so the lambda can set it; it makes a second operationComplete from the
        // same module do nothing.
        boolean[] done = new boolean[1];
        NMAFBaseModule.ResultCallback next = code -> {
            if (done[0]) {
                return;
            }
            done[0] = true;
            if (code != 0) {
                callback.operationComplete(code);
            } else {
                // Example: with three modules that each report 0, the calls go 0, 1, 2, 3, and
                // index 3 saves the snapshots and reports 0; a 10000 from module 1 stops the chain
                // at once without saving.
                launch(index + 1, callback);
            }
        };
        // A module that returns false but has already called back is not advanced a second time.
        if (!modules.get(index)._frameworkLaunch(next) && !done[0]) {
            next.operationComplete(0);
        }
    }

    /**
     * Depth-first, so dependencies are appended before the class itself; for example, X depending
     * on NMAFNetworking gives [NMAFNetworking, X]. A class already in visiting is skipped, which
     * cuts a cycle instead of recursing forever.
     */
    private static void addWithDependencies(Class c, List<Class> ordered, List<Class> visiting) {
        if (ordered.contains(c) || visiting.contains(c)) {
            return;
        }
        visiting.add(c);
        Object deps = callStatic(c, "_frameworkGetDependencies");
        if (deps instanceof Class[]) {
            for (Class d : (Class[]) deps) {
                addWithDependencies(d, ordered, visiting);
            }
        }
        visiting.remove(c);
        ordered.add(c);
    }

    private static Object callStatic(Class c, String name) {
        try {
            // getMethod finds only public methods, so a non-public static method with this name is
            // treated as absent.
            Method m = c.getMethod(name);
            return m.invoke(null);
        } catch (NoSuchMethodException ex) {
            return null;
        } catch (ReflectiveOperationException ex) {
            Log.w(TAG, "Calling " + c.getName() + "." + name + " failed", ex);
            return null;
        }
    }

    /** Writes every module's snapshot, one JSON object per module class, to the preferences. */
    public void saveSnapshots() {
        if (baseContext == null) {
            return;
        }
        Gson gson = new Gson();
        JSONObject all = new JSONObject();
        for (NMAFBaseModule module : modules) {
            try {
                JSONObject snapshot = new JSONObject();
                module._saveSnapshot(gson, snapshot);
                all.put(module.getClass().getName(), snapshot);
            } catch (JSONException | RuntimeException ex) {
                Log.w(TAG, "Snapshot of " + module.getClass().getName() + " failed", ex);
            }
        }
        // apply writes in the background; a module whose snapshot failed is simply missing from
        // the stored object.
        getPreferences().edit().putString(PREF_SNAPSHOT, all.toString()).apply();
    }

    private boolean loadSnapshots() {
        String saved = getPreferences().getString(PREF_SNAPSHOT, null);
        if (saved == null) {
            // never launched online: the modules start empty
            return true;
        }
        Gson gson = new Gson();
        try {
            JSONObject all = new JSONObject(saved);
            for (NMAFBaseModule module : modules) {
                // A module with no entry in the snapshot keeps the state it has after
                // _frameworkInitialize.
                JSONObject snapshot = all.optJSONObject(module.getClass().getName());
                if (snapshot != null && !module._loadSnapshot(gson, snapshot)) {
                    return false;
                }
            }
            return true;
        } catch (JSONException ex) {
            Log.w(TAG, "Snapshot unreadable", ex);
            return false;
        }
    }

    private SharedPreferences getPreferences() {
        return baseContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The first module of the given class or a subclass of it, or null. */
    public static <T extends NMAFBaseModule> T getModuleInstance(Class<T> moduleClass) {
        for (NMAFBaseModule module : getSharedInstance().modules) {
            if (moduleClass.isInstance(module)) {
                // Modules are in dependency order, so the first match is the earliest created;
                // isInstance also matches subclasses.
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    /** The first module that has the given capability bit (1 bootstrapper, 2 identity, 8 checkout, 16 downloader). */
    public static NMAFBaseModule getModuleInstance(int capability) {
        for (NMAFBaseModule module : getSharedInstance().modules) {
            // Example: a module returning 10 has bits 2 and 8 set, so it answers both capability 2
            // and capability 8.
            if ((module.getCapabilities() & capability) != 0) {
                return module;
            }
        }
        return null;
    }

    public void publishEvent(String eventName, HashMap<String, Object> eventBundle) {
        for (NMAFBaseModule module : new ArrayList<>(modules)) {
            module.handleEvent(eventName, eventBundle);
        }
        // events follow changes of state (e.g. the identity): the offline snapshot follows them
        if (!isOfflineMode()) {
            saveSnapshots();
        }
    }

    public String getAppId() {
        return appId;
    }

    public Context getBaseContext() {
        return baseContext;
    }

    public String getParameter(String key, String defaultValue) {
        String value = parameters.get(key);
        return value != null ? value : defaultValue;
    }

    public boolean isOfflineMode() {
        // Only the exact string "Y" turns offline mode on; any other value, or none, means online.
        return "Y".equals(parameters.get("NMAFInitParam_OfflineMode"));
    }

    public static boolean isProductionBuild() {
        // Compares against the enum name "Production"; an unset parameter never counts as a
        // production build.
        return BuildType.Production.toString().equals(getSharedInstance().parameters.get("NMAFInitParam_BuildType"));
    }
}
