package cn.milatro.mapsdk;

/**
 * The dictionary enum for languages supported by NPMapSDK.
 */
public enum NPMapLanguage {
    /**
     * Simplified Chinese
     */
    NPSimplifiedChinese,
    /**
     * Traditional Chinese
     */
    NPTraditionalChinese,
    /**
     * English
     */
    NPEnglish
}
