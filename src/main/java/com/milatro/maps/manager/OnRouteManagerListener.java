/*
 * Callback contract for route events; RouteManager forwards each of the SDK route manager's four
 * callbacks to the matching method here.
 */
package com.milatro.maps.manager;

import cn.milatro.mapsdk.route.NPRouteManager;
import cn.milatro.mapsdk.route.NPRouteResult;

public interface OnRouteManagerListener {

    void onRetrieveDefaultRouteTaskParameters(NPRouteManager routeManager);

    void onFailRetrieveDefaultRouteTaskParametersWithError(NPRouteManager routeManager, Exception e);

    void onSolveRouteWithResult(NPRouteManager routeManager, NPRouteResult routeResult);

    void onFailSolveRouteWithError(NPRouteManager routeManager, Exception e);
}
