/*
 * Builds external-storage map paths once, when the class loads; getRootDir returns the Map
 * subfolder and getAssestDir its parent folder.
 */
package com.milatro.maps;

import android.os.Environment;

public class FileManager {
	
	public static String mapRootDir = Environment.getExternalStorageDirectory()+ "/HKAirportB";
	
	public final static String ROOT_DIR = Environment.getExternalStorageDirectory() + "/HKAirportB/Map/";
	
	public static String getRootDir(){
		return ROOT_DIR;
	}

	public static String getAssestDir() {
		return mapRootDir;
	}
}
