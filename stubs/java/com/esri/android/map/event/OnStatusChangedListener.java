// Stand-in for ArcGIS Runtime 10.2's OnStatusChangedListener: a map's or layer's status, by code.
package com.esri.android.map.event;

public interface OnStatusChangedListener {

    void onStatusChanged(Object source, STATUS status);

    enum STATUS {
        INITIALIZED(0), LAYER_LOADED(1), INITIALIZATION_FAILED(-1000), LAYER_LOADING_FAILED(-1001);

        private final int value;
        // the error code of the last failure reported through fromInt (0 for none)
        private volatile int error;

        STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getError() {
            return error;
        }

        // Codes of their own name their status; -4000 and below are layer loading errors, other
        // negative codes initialization errors, and the code is kept as the error.
        public static STATUS fromInt(int value) {
            return fromInt(value, value < 0 ? value : 0);
        }

        public static STATUS fromInt(int value, int error) {
            STATUS status = null;
            for (STATUS s : values()) {
                if (s.value == value) {
                    status = s;
                }
            }
            if (status == null) {
                status = value <= -4000 ? LAYER_LOADING_FAILED : value < 0 ? INITIALIZATION_FAILED : LAYER_LOADED;
            }
            if (error != 0) {
                status.error = error;
            }
            return status;
        }
    }
}
