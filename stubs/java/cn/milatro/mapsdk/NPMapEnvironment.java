// Stand-in for the Milatro map SDK's NPMapEnvironment: the global settings (map folder, label language).
package cn.milatro.mapsdk;

import com.esri.core.io.UserCredentials;

public class NPMapEnvironment {

    private static String rootDirectory = "";
    private static NPMapLanguage language = NPMapLanguage.NPSimplifiedChinese;

    public static void initMapEnvironment() {
        rootDirectory = "";
        language = NPMapLanguage.NPSimplifiedChinese;
    }

    public static void setMapLanguage(NPMapLanguage mapLanguage) {
        language = mapLanguage;
    }

    public static NPMapLanguage getMapLanguage() {
        return language;
    }

    public static void setRootDirectoryForMapFiles(String directory) {
        rootDirectory = directory;
    }

    public static String getRootDirectoryForMapFiles() {
        return rootDirectory;
    }

    /** The POI table column holding names in the current language. */
    public static String getNameFieldForLanguage() {
        switch (language) {
            case NPTraditionalChinese:
                return NPMapType.NAME_FIELD_TRADITIONAL_CHINESE;
            case NPEnglish:
                return NPMapType.NAME_FIELD_ENGLISH;
            default:
                return NPMapType.NAME_FIELD_SIMPLIFIED_CHINESE;
        }
    }

    public static UserCredentials defaultUserCredentials() {
        return new UserCredentials();
    }
}
