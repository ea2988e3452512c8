/*
 * Contract for requesting a map POI's details and reporting back through a callback.
 */
package cn.mm.hkairport.map;

import cn.mm.hkairport.IBaseRquestCallback;

import com.milatro.maps.entity.PoiItem;

public interface IPoiDetails {
    public void invokePoiDetails(PoiItem poi, IBaseRquestCallback callback);
}
