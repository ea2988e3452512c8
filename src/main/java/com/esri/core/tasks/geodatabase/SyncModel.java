/*
 * Names two sync models, one for the whole geodatabase and one per layer, and maps them to and
 * from the texts "perReplica" and "perLayer". fromString returns null for any other text.
 */
package com.esri.core.tasks.geodatabase;

public enum SyncModel
    {
        GEODATABASE("perReplica"),
        LAYER("perLayer");

        private String _value = null;

        SyncModel(String value)
        {
            _value = value;
        }

        public String getValue()
        {
            return _value;
        }

        public static SyncModel fromString(String value)
        {
            if ("perReplica".equals(value))
                return GEODATABASE;
            if ("perLayer".equals(value))
                return LAYER;
            return null;
        }
        
        public String toString() {
            return _value;
        }
    }
