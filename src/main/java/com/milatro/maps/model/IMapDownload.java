/*
 * Contract for downloading one building's files by city and building id.
 */
package com.milatro.maps.model;

import android.content.Context;

public interface IMapDownload {
    void downloadFileByID(String cityId, String buildingId, Context context);

}
