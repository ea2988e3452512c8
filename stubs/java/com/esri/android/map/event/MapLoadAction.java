// Stand-in for ArcGIS Runtime 10.2's MapLoadAction: a listener's answer to a load error, with its parameter.
package com.esri.android.map.event;

public class MapLoadAction<T> {

    public enum Action {
        CONTINUE_OPEN_WITH_THE_PARAMETER, CANCEL_OPEN
    }

    private final Action action;
    private final T parameter;

    public MapLoadAction(Action action, T parameter) {
        this.action = action;
        this.parameter = parameter;
    }

    public Action getAction() {
        return action;
    }

    public T getParameter() {
        return parameter;
    }
}
