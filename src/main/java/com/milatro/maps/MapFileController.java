/*
 * Holds, in one process-wide instance, the building, city and file ids plus the paths used to
 * unpack a map zip. setBuildingId must run first because it creates the storage that buildMapFile
 * and buildMapAssetsFile read. Those two methods then set rootPath and zipPath, which unZip or
 * unAssetsZip consume. MapVersionController and MapsInitializer also read and overwrite these
 * paths, so each value is whatever the last caller set.
 */
package com.milatro.maps;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import cn.mm.lib.Global;
import cn.mm.lib.Storage;
import cn.mm.lib.http.UrlUtility;

import com.milatro.maps.entity.PlaceInfoItem;
import com.milatro.maps.utils.ZipUtil;

import java.io.IOException;

public class MapFileController {
	
	private static volatile MapFileController Instance ;

	private static final String MAP_PARAM = "maps"; 
	
	private String mBuildingId = "";
	private String mCityId = "";
	private String mFileId = "";
	private Storage mapStorage;

	private String rootPath = "";
	private String zipPath = "";
	private String mapDataPath = "";

	
	private PlaceInfoItem mPlaceInfoItem;
	
	private MapFileController() {

	}
	
	/**
	 * Double-checked locking: the volatile field lets most calls skip the lock, and the second
	 * null check inside the lock ensures only one instance is created.
	 */
	public static MapFileController getInstance(){
		MapFileController localInstance = Instance;
		if(localInstance == null){
			synchronized (MapFileController.class) {
				localInstance = Instance;
				if(localInstance == null)
					Instance = localInstance = new MapFileController();
			}
		}
		return Instance;
	}
	
	public void setCityId(String cityId) {
		this.mCityId = cityId;
	}
	
	public String getCityId(){
		return mCityId;
	}
	
	public void setPlaceInfoItem(PlaceInfoItem item) {
		this.mPlaceInfoItem = item;
	}
	
	public PlaceInfoItem getPlaceInfoItem() {	
		return mPlaceInfoItem;
	}
	
	public String getBuildingId() {
		return mBuildingId;
	}

	/**
	 * Sets the building id and creates the storage for its map data.
	 */
	public void setBuildingId(String buildingId) {
		this.mBuildingId = buildingId;
		this.mapStorage = Storage.getAppStorage().createSubStorage(buildingId);
	}
	
	public String getFileId() {
		return mFileId;
	}
	
	/**
	 * Appends buildingId and fileId below the current rootPath and passes a template ending in
	 * {0}_POI.db to UrlUtility.format with fileId; for rootPath /r, building B and file F the
	 * template is /r/B/F/{0}_POI.db.
	 */
	public String getPoiPath(String buildingId, String fileId) {
		String poiPath = rootPath + "/" + buildingId + "/" + fileId + "/" + "{0}_POI.db";
		return UrlUtility.format(poiPath,fileId);
	}

	public void buildMapFile(String fileId){
		
		
		// Throws an unchecked exception, so setBuildingId must have been called and fileId must be
		// non-empty before this method runs.
		if(TextUtils.isEmpty(fileId) || mapStorage == null)
			 throw new AndroidRuntimeException("File Id is NULL or MapStorage is NULL");

		this.mFileId = fileId;
		this.rootPath = mapStorage.buildExternalPath(mFileId);
		
		// The zip sits inside the extraction folder: for file F it is <root>/F.zip, and unZip
		// unpacks it into <root>.
		this.zipPath = rootPath + "/" + fileId + ".zip";
		
	}
	
	
	
	public void buildMapAssetsFile(String zipName , String fileId){	
		this.mFileId = fileId;
		// Unlike buildMapFile, the root here is the internal storage path and zipPath is a bare
		// name plus .zip, which unAssetsZip passes to ZipUtil together with the app context.
		this.rootPath = mapStorage.buildInternalPath("");
		this.zipPath = zipName + ".zip";
		
	}

	
	public String getRootPath() {
		return rootPath;
	}

	
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	
	public String getZipPath() {
		return zipPath;
	}

	
	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}
	
	/**
	 * IOException is printed and passed on, so callers can tell a failed extraction from a good
	 * one.
	 */
	public void unZip() throws IOException{
		try {
			
			// These checks throw AndroidRuntimeException, which is unchecked and so passes through
			// the IOException catch below.
			if(TextUtils.isEmpty(zipPath))
				throw new AndroidRuntimeException("ZipPath is NULL ");
			if(TextUtils.isEmpty(rootPath))
				throw new AndroidRuntimeException("RootPath is NULL");
			
			ZipUtil.unzip(zipPath, rootPath);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * As with unZip, IOException reaches the caller; loadAssetsMapsData relies on it to report
	 * failure.
	 */
	public void unAssetsZip() throws IOException{
		if(TextUtils.isEmpty(zipPath))
			throw new AndroidRuntimeException("ZipPath is NULL ");
		if(TextUtils.isEmpty(rootPath))
			throw new AndroidRuntimeException("RootPath is NULL");
		
		ZipUtil.unAssetsZip(Global.getContext(), zipPath, rootPath,true);

	}
}
