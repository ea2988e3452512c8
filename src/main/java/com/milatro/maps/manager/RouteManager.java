/*
 * Wraps an NPRouteManager built from the building and floor map list that MapUtils derives from
 * the place info. The caller's listener is adapted to the SDK listener interface, and requests go
 * straight to the SDK manager. The two hint methods read directional hints from a route result,
 * choosing route parts by floor. When no building can be built, the SDK manager is never created.
 */
package com.milatro.maps.manager;

import android.content.Context;

import cn.mm.lib.ObjectUtils;
import cn.milatro.data.NPLocalPoint;
import cn.milatro.mapsdk.NPMapEnvironment;
import cn.milatro.mapsdk.data.NPBuilding;
import cn.milatro.mapsdk.data.NPMapInfo;
import cn.milatro.mapsdk.route.NPDirectionalHint;
import cn.milatro.mapsdk.route.NPRouteManager;
import cn.milatro.mapsdk.route.NPRoutePart;
import cn.milatro.mapsdk.route.NPRouteResult;

import com.esri.core.io.UserCredentials;
import com.milatro.maps.entity.PlaceInfoItem;
import com.milatro.maps.manager.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteManager {

    private NPRouteManager mRouteManager;
    private NPRouteManager.NPRouteManagerListener mRouteManagerListener;

    public RouteManager(Context context, PlaceInfoItem placeInfoItem) {
        // Uses the map environment's default user credentials.
        this(context, placeInfoItem, NPMapEnvironment.defaultUserCredentials());
    }

    public RouteManager(Context context, PlaceInfoItem placeInfoItem, UserCredentials credentials) {
        init(context, placeInfoItem, credentials);
    }

    private void init(Context context, PlaceInfoItem placeInfoItem, UserCredentials credentials) {
        // The map info list is generated before the building check, but it is only used when a
        // building exists; without one, mRouteManager stays null.
        List<NPMapInfo> npMapInfos = MapUtils.generateMapInfoList(context, placeInfoItem);
        NPBuilding building = MapUtils.generateBuilding(context, placeInfoItem);
        if (building == null) {
            return;
        }

        mRouteManager = new NPRouteManager(building, credentials, npMapInfos);
    }

    /**
     * Returns without registering anything when the SDK manager was never created. Each call adds
     * a new adapter, but the field keeps only the latest one, so removeRouteManagerListener can
     * take off only that one.
     */
    public void setOnRouteManagerListener(final OnRouteManagerListener onRouteManagerListener) {
        if (mRouteManager == null) {
            return;
        }

        mRouteManagerListener = new NPRouteManager.NPRouteManagerListener() {
            @Override
            public void didRetrieveDefaultRouteTaskParameters(NPRouteManager npRouteManager) {
                // A null listener still gets an adapter registered; the adapter just drops each
                // event.
                if (onRouteManagerListener != null) {
                    onRouteManagerListener.onRetrieveDefaultRouteTaskParameters(npRouteManager);
                }
            }

            @Override
            public void didFailRetrieveDefaultRouteTaskParametersWithError(NPRouteManager npRouteManager, Exception e) {
                if (onRouteManagerListener != null) {
                    onRouteManagerListener.onFailRetrieveDefaultRouteTaskParametersWithError(npRouteManager, e);
                }
            }

            @Override
            public void didSolveRouteWithResult(NPRouteManager npRouteManager, NPRouteResult npRouteResult) {
                if (onRouteManagerListener != null) {
                    onRouteManagerListener.onSolveRouteWithResult(npRouteManager, npRouteResult);
                }
            }

            @Override
            public void didFailSolveRouteWithError(NPRouteManager npRouteManager, Exception e) {
                if (onRouteManagerListener != null) {
                    onRouteManagerListener.onFailSolveRouteWithError(npRouteManager, e);
                }
            }
        };

        mRouteManager.addRouteManagerListener(mRouteManagerListener);
    }

    public void removeRouteManagerListener() {
        // The field is only assigned after the manager exists, so a non-null listener also means
        // mRouteManager is set.
        if (mRouteManagerListener != null) {
            mRouteManager.removeRouteManagerListener(mRouteManagerListener);
            mRouteManagerListener = null;
        }
    }

    /**
     * Goes through the route parts on the point's floor in order and uses the first part that has
     * directional hints. For example, with parts A (no hints) and B (hints), the hint comes from
     * B's list alone, and parts after B are ignored. Returns null when the floor has no parts or
     * no part has hints.
     */
    public NPDirectionalHint getRouteDirectionalHintForLocation(NPRouteResult mRouteResult, NPLocalPoint npLocalPoint) {
        List<NPRoutePart> npRoutePartList = mRouteResult.getRoutePartsOnFloor(npLocalPoint.getFloor());
        if (ObjectUtils.isNotEmpty(npRoutePartList)) {
            List<NPDirectionalHint> npDirectionalHinList;
            for (int i = 0; i < npRoutePartList.size(); i++) {
                npDirectionalHinList = mRouteResult.getRouteDirectionalHint(npRoutePartList.get(i));
                if (ObjectUtils.isNotEmpty(npDirectionalHinList)) {
                    return mRouteResult.getDirectionalHintForLocationFromHints(npLocalPoint, npDirectionalHinList);
                }
            }
        }
        return null;
    }

    /**
     * Reads hints from the first route part on the floor only, even when the floor has several
     * parts. When there are no parts, it returns the new empty list; otherwise it returns whatever
     * the result returns for that part.
     */
    public List<NPDirectionalHint> getRouteDirectionalHints(NPRouteResult mRouteResult, int floor) {
        List<NPDirectionalHint> npDirectionalHinList = new ArrayList<NPDirectionalHint>();
        List<NPRoutePart> npRoutePartList = mRouteResult.getRoutePartsOnFloor(floor);
        if (ObjectUtils.isNotEmpty(npRoutePartList)) {
            npDirectionalHinList = mRouteResult.getRouteDirectionalHint(npRoutePartList.get(0));
        }
        return npDirectionalHinList;
    }

    public void requestRoute(NPLocalPoint start, NPLocalPoint end) {
        mRouteManager.requestRoute(start, end);
    }
}
