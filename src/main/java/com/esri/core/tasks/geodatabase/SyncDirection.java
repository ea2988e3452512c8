/*
 * Lists the directions a sync can take, each tied to the lowercase text written into requests and
 * JSON. fromString maps that text back. Any other text, including null or a different case,
 * returns null, so callers must handle an unknown direction.
 */
package com.esri.core.tasks.geodatabase;

public enum SyncDirection
    {
        DOWNLOAD("download"),
        UPLOAD("upload"),
        BIDIRECTIONAL("bidirectional"),
        NONE("none");
        private String _value = null;

        SyncDirection(String value)
        {
            _value = value;
        }

        public String getValue()
        {
            return _value;
        }

        public static SyncDirection fromString(String value)
        {
            if ("download".equals(value))
                return DOWNLOAD;
            if ("upload".equals(value))
                return UPLOAD;
            if ("bidirectional".equals(value))
                return BIDIRECTIONAL;
            if ("none".equals(value))
                return NONE;
            return null;
        }
        
        public String toString() {
            return _value;
        }
    }
