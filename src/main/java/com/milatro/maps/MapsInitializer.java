/*
 * Configures the map SDK for one building. Builder setters write the building id and service URLs
 * straight into the MapFileController and MapVersionController singletons, so they take effect
 * before build runs. With an assets zip name, build unpacks bundled data if the theme folder is
 * missing; without one, it runs the version check and download. Both paths end in initEnvironment
 * and then notify the listener.
 */
package com.milatro.maps;

import android.text.TextUtils;

import cn.milatro.mapsdk.NPMapEnvironment;
import cn.milatro.mapsdk.NPMapLanguage;

import java.io.File;

public final class MapsInitializer {

	private static String mZipName;

	public static final class Builder {

		private String theme;
		private String zipName = "";
		private OnMapInitListener mInitListener;
		private MapFileController mController = MapFileController.getInstance();
		private NPMapLanguage language;

		public Builder() {

		}

		public Builder buildingId(String buildingId) {
			mController.setBuildingId(buildingId);
			return this;
		}

		public Builder theme(String theme) {
			this.theme = theme;
			return this;
		}

		public Builder language(NPMapLanguage language) {
			this.language = language;
			return this;
		}

		public Builder listener(OnMapInitListener initListener) {
			this.mInitListener = initListener;
			return this;
		}
		
		public Builder assetsZipName(String name){
			this.zipName = name;
			return this;
		}

		public Builder url(String versionUrl, String downloadUrl) {
			MapVersionController.getInstance().setMapsVersionCheckUrl(
					versionUrl);
			MapVersionController.getInstance().setMapsDownloadUrl(downloadUrl);
			return this;
		}

		public void build() {
			// Checks the id already stored in the controller, so buildingId must be called before
			// build; a listener must also be set, since both paths call it without a null check.
			if (TextUtils.isEmpty(mController.getBuildingId()))
				throw new IllegalArgumentException("BuildingId is Null");

			if (!TextUtils.isEmpty(zipName)) {
                MapsInitializer.localization(this);
            } else {
            	MapsInitializer.initialize(this);
            }
		}

	}
	
	private static  synchronized  void localization(final Builder builder){
		String name = builder.zipName;
		if (!TextUtils.isEmpty(name) && name.equals(mZipName)) return ;
        
		// The theme serves as the file id and as the folder name under the internal root, so it
		// must be set for this path.
		MapFileController.getInstance().buildMapAssetsFile(builder.zipName, builder.theme);
		final String requestPath = MapFileController.getInstance().getRootPath() + File.separator + builder.theme;        
		File file = new File(requestPath);  
        // If the theme folder already exists, initialization finishes synchronously and reports an
        // empty file id; otherwise the folder path is reported after the background unzip.
        if (file.exists()){
        	initEnvironment(builder.language,requestPath);
			builder.mInitListener.onInitFinish("");  
        }
        else {
        	// unpack the bundled assets zip before initializing
        	MapVersionController.getInstance().loadAssetsMapsData(new MapVersionController.OnCheckMapVersionCallback(){
        		@Override
    			public void onSuccess(String fileId, String filePath) {
    				initEnvironment(builder.language,requestPath);
    				builder.mInitListener.onInitFinish(requestPath);
    			}

    			@Override
    			public void onError(String error) {
    				builder.mInitListener.onInitFailure();
    			}
        		
        	});
        }
	}
	
	private static synchronized void initialize(final Builder builder) {
		
        String buidingId = MapFileController.getInstance().getBuildingId();
		MapVersionController.getInstance().checkMapVersion(buidingId, new MapVersionController.OnCheckMapVersionCallback() {
			
			@Override
			public void onSuccess(String fileId, String filePath) {
				// Reads the controller's rootPath rather than filePath; downloadMapDataIfNeed has
				// already pointed it at the chosen file id through buildMapFile.
				String path = MapFileController.getInstance().getRootPath();
				initEnvironment(builder.language, path);
				builder.mInitListener.onInitFinish(fileId);
			}
			
			@Override
			public void onError(String error) {
				builder.mInitListener.onInitFailure();
			}
		});
	}
	
	private static void initEnvironment(NPMapLanguage language,String rootPath){
		NPMapEnvironment.initMapEnvironment();
		// Falls back to English when no language was set on the builder.
		NPMapEnvironment.setMapLanguage(language != null ? language: NPMapLanguage.NPEnglish);
		NPMapEnvironment.setRootDirectoryForMapFiles(rootPath);
		// Writes the path back so that later readers such as getPoiPath use the same directory
		// handed to the SDK.
		MapFileController.getInstance().setRootPath(rootPath);
	}
	
	public interface OnMapInitListener {
		public void onInitFinish(String fileId);
		public void onInitFailure();
	}

}
