/*
 * Subtype of IPoiDetails that declares no further methods.
 */
package cn.mm.hkairport.map;

public interface IPoiDetailsP extends IPoiDetails {
}
