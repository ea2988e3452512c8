/*
 * Decides which map file a building uses and gets it onto disk. checkMapVersion queries the
 * version service with a cache-then-server request and compares the cached file id with the
 * server's. It then either reports an existing non-empty folder or downloads the file through
 * FileLoader, while loadAssetsMapsData instead unpacks the bundled zip on a background thread.
 * Results go to an OnCheckMapVersionCallback, and path work is delegated to the MapFileController
 * singleton, whose root and zip paths these steps overwrite.
 */
package com.milatro.maps;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.mm.lib.Global;
import cn.mm.lib.ObjectUtils;
import cn.mm.lib.http.HttpEngine;
import cn.mm.lib.http.HttpEngineCallback;
import cn.mm.lib.http.HttpInvokeItem;
import cn.mm.lib.http.HttpInvokeType;
import cn.mm.lib.http.config.HttpFactory;

import com.milatro.maps.datamodel.MapVersionData;
import com.milatro.maps.datamodel.MapVersionInfo;
import com.milatro.maps.invokeitem.GetMapVersionItem;
import com.milatro.maps.utils.FileLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MapVersionController {
	
	private static volatile MapVersionController Instance;
	private static final String DEFAULT_USER_CODE  = "USERCODE0001";
	public static final String SKEY = "SKEY_PLACEHOLDER";
	private String mLocFileId = "";
	private String fileId = "";
	private String mapDownloadUrl;
	private OnCheckMapVersionCallback mOnCheckMapVersionCallback;  
	private static String mVersionUrl;
	
	private static volatile HttpEngine mapCheckHttpEngine;
	
	private MapVersionController(){
		
	}
	
	public static MapVersionController getInstance(){
		MapVersionController localInstance = Instance;
		if(localInstance == null){
			synchronized (MapVersionController.class) {
				localInstance = Instance;
				if(localInstance == null)
					Instance = localInstance = new MapVersionController();
			}
		}
		return Instance;
	}
	
	public void setMapsVersionCheckUrl(String versionUrl){
		mVersionUrl = versionUrl;
	}
	
	public void setMapsDownloadUrl(String url){
		mapDownloadUrl = url;
	}
	
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}


	public void requestMapNewestVersion(final String buildingId, final MapsVersionCallback callback){
		
		// Cleared on each request so that a cached id from an earlier building cannot enter this
		// comparison.
		mLocFileId = "";
		final GetMapVersionItem versionItem = new GetMapVersionItem(buildingId);
		
        getMapCheckHttpEngine().invokeAsync(versionItem, HttpInvokeType.CACHE_AND_SERVER, new HttpEngineCallback() {
				
				@Override
				public void handleSuccess(HttpInvokeItem item, boolean isCache) {
					
					// With CACHE_AND_SERVER the cache branch only records the local id; the
					// callback fires on the server result, pairing it with whatever id the cache
					// branch stored, or with an empty string if none was stored.
					if (isCache){  //get Fileid if from cached file
						
						MapVersionData mapVersionData = versionItem.getResultObject();
						mLocFileId = getFileId(mapVersionData);
						
					}else{ //get Fileid if from web server
						
						MapVersionData mapVersionData = versionItem.getResultObject();
						String  mFileId = getFileId(mapVersionData);  //get Fileid from serverFileId
						
						callback.onSuccess(mLocFileId, mFileId );
						
					}

				}
				
				@Override
				public void handleFailure(HttpInvokeItem item, boolean isCache) {
					// A failure from either the cache or the server reports an empty new id, which
					// downloadMapDataIfNeed treats as a server error.
					callback.onSuccess(mLocFileId, "" );

				}
					
			});
		
	}

	/**
	 * Takes the fileId of the first list entry and also stores it in the fileId field. If the
	 * first entry has id F1, the method returns F1. A null result, empty list, null entry or empty
	 * id returns an empty string and leaves the field unchanged.
	 */
	private String getFileId(MapVersionData result) {
		String versionId = ""; 
		if (result != null){
			ArrayList<MapVersionInfo> versionList = result.getData();
			if(ObjectUtils.isNotEmpty(versionList)){
				MapVersionInfo info = versionList.get(0);
				if(info != null){
					versionId = info.getFileId();
					if(!TextUtils.isEmpty(versionId)){
						setFileId(versionId);
						return versionId;
					}
				}
			}
		}
		return "";
	}
	
	public void loadAssetsMapsData(final OnCheckMapVersionCallback callback){
		
		// doInBackground runs the unzip off the main thread and onPostExecute reports on the UI
		// thread; unAssetsZip needs zipPath and rootPath already set by buildMapAssetsFile.
		new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean result = false;
				try {
					MapFileController.getInstance().unAssetsZip();
					result = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(result){
					// The fileId reported here is a fixed label rather than a version id; the path
					// is the controller's current root.
					callback.onSuccess("HKIA-Map",MapFileController.getInstance().getRootPath());
				}else{
					callback.onError("");
				}
				
			}
			
			
		}.execute();
		
	}
	
	public void checkMapVersion(String buildingId, OnCheckMapVersionCallback callback){	
		mOnCheckMapVersionCallback = callback;
		
		requestMapNewestVersion(buildingId, new MapsVersionCallback() {
			@Override
			public void onSuccess(String localFileId, String newFileId) {
				downloadMapDataIfNeed(localFileId, newFileId);
			}
		});
	}
	
	/**
	 * An empty new id with an empty local id gives an error. Matching ids, or an empty new id with
	 * a local id present, use the local folder if it is non-empty and download it otherwise.
	 * Different ids download the new one: for local A and new B, B is downloaded.
	 */
	private void downloadMapDataIfNeed(String localFileId, String newFileId) {
		if(TextUtils.isEmpty(newFileId)){  //server error
			
			if(!TextUtils.isEmpty(localFileId)){  //no network, use local assets or downloaded file 
				if(isBuildingStorageExists(localFileId)){
					mOnCheckMapVersionCallback.onSuccess(localFileId, getFilePath(localFileId));
				}else{
					downloadMapData(localFileId);
				}
				
			}else{//server error, no network, NO assets or downloaded file
				mOnCheckMapVersionCallback.onError("Maps file id is NUll");
			}
		}else{
			if(localFileId.equals(newFileId)){  //if local file id equals new file id, load local file
				if(isBuildingStorageExists(localFileId)){
					mOnCheckMapVersionCallback.onSuccess(localFileId, getFilePath(localFileId));
				}else{
					downloadMapData(localFileId);
				}
			}else{ //else download map data from server
				downloadMapData(newFileId);
			}
		}
	}

	/**
	 * Because this calls buildMapFile, it also repoints the shared controller's fileId, rootPath
	 * and zipPath at this id, besides returning the path.
	 */
	private String getFilePath(String fileId) {
		MapFileController.getInstance().buildMapFile(fileId);
		return MapFileController.getInstance().getRootPath();
	}
	
	private boolean isBuildingStorageExists(String fileId){
		return isDirectoryNotEmpty(getFilePath(fileId));
	}
	
	private boolean isDirectoryNotEmpty(String path){
		boolean result = false;
		File file = new File(path);
		// listFiles returns null when the path is missing or is not a directory, and that case
		// counts as empty.
		File[] files = file.listFiles();
		if(files != null ){
			return files.length > 0 ? true:false;
		}
		
		return result;
	}
	
	private void downloadMapData(String fileId){
		
		// Points the controller's rootPath and zipPath at this id's folder before FileLoader is
		// handed the id.
		MapFileController.getInstance().buildMapFile(fileId);
		
		new FileLoader(mapDownloadUrl, fileId,  new FileLoader.DownloadListener() {
			
			@Override
			public void onFailure(String error) {
				mOnCheckMapVersionCallback.onError(error);
			}
			
			@Override
			public void onComplete(String fileId, String filePath) {
				mOnCheckMapVersionCallback.onSuccess(fileId, filePath);
			}
		});

	}
	
	public interface MapsVersionCallback{
		
		public void onSuccess(String locFileId, String fileId);
		
	}	
	
	public interface OnCheckMapVersionCallback{
		public void onSuccess(String fileId, String filePath);
		public void onError(String error);
	}
	
	/**
	 * The engine is created once, with whatever mVersionUrl holds at the first call; later calls
	 * to setMapsVersionCheckUrl do not replace it.
	 */
	private static HttpEngine getMapCheckHttpEngine() {
        if (null == mapCheckHttpEngine) {
            synchronized (HttpFactory.class) {
                if (null == mapCheckHttpEngine) {
                	mapCheckHttpEngine = new HttpEngine(Global.getContext(), mVersionUrl);      
                }
            }
        }
        return mapCheckHttpEngine;

	}

}
