/*
 * Resolves a PlaceInfoItem into parsed building and map-info objects and into the path of its
 * beacon database, keyed by city and building ids.
 */
package com.milatro.maps.manager.utils;

import android.content.Context;

import cn.milatro.mapsdk.data.NPBuilding;
import cn.milatro.mapsdk.data.NPMapInfo;
import cn.milatro.mapsdk.datamanager.NPMapFileManager;

import com.milatro.maps.MapFileController;
import com.milatro.maps.entity.PlaceInfoItem;

import java.io.File;
import java.util.List;

public class MapUtils {
    /**
     * 描述: 根据placeInfoItem 生成NPBuilding对象
     * 1:根据cityid 生成建筑物json文件路径
     * 2:利用NPBuilding静态方法解析Json
     */
    public static NPBuilding generateBuilding(Context context, PlaceInfoItem item){

        // The building JSON path depends on the city id alone; the building id picks the building
        // during parsing.
        String path = NPMapFileManager.getBuildingJsonPath(item.getCityId());
        return NPBuilding.parseBuildingFromFilesById(context,path,item.getCityId(),item.getBuildingId());
    }

    /**
     * 描述: 根据placeInfoItem 生成NPMapInfo
     * 1:根据 cityid, buildingid 生成mapinfojson文件路径
     * 2:利用NPMapInfo静态方法解析Json
     */
    public static List<NPMapInfo> generateMapInfoList(Context context, PlaceInfoItem item){

        String path = NPMapFileManager.getMapInfoJsonPath(item.getCityId(),item.getBuildingId());
        File file= new File(path);
        // Returns null without parsing when the map-info file is absent, so callers must handle
        // null.
        if (file.exists()){
            return NPMapInfo.parseMapInfoFromFiles(context,path,item.getBuildingId());
        }
        return null;
    }

    public static String generateBeaconDBPath(PlaceInfoItem item){
        StringBuffer prePath = new StringBuffer();
        // For city c1 and building b2 this yields root/c1/b2/b2_Beacon.db under
        // MapFileController's root path; the file's existence is not checked.
        prePath.append(MapFileController.getInstance().getRootPath()).append("/").append(item.getCityId()).append("/")
                .append(item.getBuildingId()).append("/").append(item.getBuildingId()).append("_Beacon.db");
        return prePath.toString();
    }
}
