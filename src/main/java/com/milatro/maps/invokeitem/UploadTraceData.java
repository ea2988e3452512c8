/*
 * Builds the request that reports one location sample to the UploadTraceData endpoint. The
 * constructor turns the current floor map, the position on it, the POI the user is at and a
 * running trace index into a JSON array holding a single object, then sets that text as the
 * request body. Device identifier, OS release, device model and network type are read from the
 * platform while the body is built, so the payload reflects the moment of construction. A second
 * overload serialises a list of stored TraceData records in the same array-of-objects shape.
 */
package com.milatro.maps.invokeitem;

import android.os.Build;
import android.support.annotation.NonNull;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.lib.ConnectivityUtility;
import cn.mm.lib.Global;
import cn.mm.lib.ObjectUtils;
import cn.mm.json.JsonWriter;
import cn.milatro.data.NPLocalPoint;
import cn.milatro.mapsdk.data.NPMapInfo;
import cn.milatro.mapsdk.poi.NPPoi;

import com.milatro.maps.entity.TraceData;
import com.milatro.maps.utils.DeviceUtility;

import java.util.Date;
import java.util.List;

public class UploadTraceData extends HttpInvokeItem {

    public UploadTraceData(NPMapInfo mapInfo,
                           NPLocalPoint localPoint,
                           NPPoi currentPoi,
                           int traceIndex) {
        setRelativeUrl("UploadTraceData");
        // The body is built once, here, as text, so later changes to mapInfo or localPoint do not
        // reach this request.
        String traceDataJson = convertTraceDataToJson(mapInfo, localPoint, currentPoi, traceIndex);
        setRequestBody(traceDataJson);
    }

    private String convertTraceDataToJson(NPMapInfo mapInfo,
                                          NPLocalPoint localPoint,
                                          NPPoi currentPoi,
                                          int traceIndex) {
        JsonWriter writer = new JsonWriter();
        // The body is always an array; here it holds exactly one object, matching the shape the
        // list overload produces.
        writer.beginArray();
        {
            {
                writer.beginObject();

                String deviceId = DeviceUtility.getDeviceId(Global.getContext());

                writer.name("userCode").value(deviceId);
                writer.name("floorId").value(mapInfo.getMapID());
                writer.name("floorIndex").value(mapInfo.getFloorNumber());
                writer.name("floorName").value(mapInfo.getFloorName());
                writer.name("buildingId").value(mapInfo.getBuildingID());
                // With no current POI an empty string is sent instead of null, so the poiId key is
                // always present.
                writer.name("poiId").value(currentPoi != null ? currentPoi.getPoiID() : "");
                writer.name("traceTime").value(new Date());
                writer.name("traceIndex").value(traceIndex);
                // tag carries the construction moment as epoch milliseconds from the system clock,
                // alongside traceTime's Date.
                writer.name("tag").value(System.currentTimeMillis());
                // nearestMajor and nearestMinor are always -1 in this path; the constructor
                // receives no beacon values.
                writer.name("nearestMajor").value(-1L);
                writer.name("nearestMinor").value(-1L);
                writer.name("x").value(localPoint.getX());
                writer.name("y").value(localPoint.getY());
                writer.name("operSystem").value(Build.VERSION.RELEASE);
                writer.name("operDevice").value(Build.MODEL);
                // The network type code is looked up first and then turned into a name, so the
                // payload holds a readable label rather than the code.
                int netWorkType = ConnectivityUtility.getNetWorkType(Global.getContext());
                writer.name("network").value(ConnectivityUtility.getNetworkName(netWorkType));
                writer.endObject();
            }
        }
        writer.endArray();
        return writer.close();
    }

    @NonNull
    private String convertTraceDataToJson(List<TraceData> traceDataList) {
        JsonWriter writer = new JsonWriter();
        writer.beginArray();
        {
            if (ObjectUtils.isNotEmpty(traceDataList)) {

                for (TraceData traceData : traceDataList) {
                    writer.beginObject();

                    writer.name("userCode").value(traceData.getUserCode());
                    writer.name("floorId").value(traceData.getFloorId());
                    writer.name("floorIndex").value(traceData.getFloorIndex());
                    writer.name("poiId").value(traceData.getPoiId());
                    writer.name("floorName").value(traceData.getFloorName());
                    writer.name("buildingId").value(traceData.getBuildingId());
                    writer.name("floorName").value(traceData.getFloorName());
                    writer.name("traceTime").value(traceData.getTraceTime());
                    writer.name("traceIndex").value(traceData.getTraceIndex());
                    writer.name("tag").value(traceData.getTag());
                    writer.name("nearestMajor").value(traceData.getNearestMajor());
                    writer.name("nearestMinor").value(traceData.getNearestMinor());
                    writer.name("x").value(traceData.getX());
                    writer.name("y").value(traceData.getY());
                    writer.name("operSystem").value(traceData.getOperSystem());
                    writer.name("operDevice").value(traceData.getOperDevice());
                    writer.name("network").value(traceData.getNetwork());
                    writer.endObject();
                }
            }
        }
        writer.endArray();
        return writer.close();
    }
}
