package cn.mm.lib;

import android.content.Context;

import java.io.File;

/**
 * A folder of the app in internal storage and its twin in external storage; sub storages nest.
 */
public class Storage {

    private static Storage sAppStorage;

    private final File mInternal;
    private final File mExternal;

    private Storage(File internal, File external) {
        mInternal = internal;
        mExternal = external;
    }

    /**
     * The app storage lives in a folder named host; external storage falls back to internal.
     */
    public static void initialize(Context context, String host) {
        File external = context.getExternalFilesDir(null);
        sAppStorage = new Storage(new File(context.getFilesDir(), host),
                new File(external != null ? external : context.getFilesDir(), host));
    }

    public static Storage getAppStorage() {
        return sAppStorage;
    }

    public Storage createSubStorage(String name) {
        return new Storage(new File(mInternal, name), new File(mExternal, name));
    }

    public String buildInternalPath(String name) {
        return buildPath(mInternal, name);
    }

    public String buildExternalPath(String name) {
        return buildPath(mExternal, name);
    }

    /**
     * Makes the folder if needed and returns the path of name inside it.
     */
    private static String buildPath(File dir, String name) {
        dir.mkdirs();
        return new File(dir, name).getPath();
    }
}
