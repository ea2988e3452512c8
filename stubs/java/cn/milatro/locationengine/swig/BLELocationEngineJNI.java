// Stand-in for the location engine's SWIG JNI class: the native methods of libBLELocationEngine.so, which
// this host lacks (nothing in the app calls the SWIG wrappers; a call would fail to link).
package cn.milatro.locationengine.swig;

public class BLELocationEngineJNI {
  public final static native int NPXProximityUnknwon_get();
  public final static native long new_NPXScannedBeacon(String uuid, int major, int minor, int rssi, double accuracy, int proximity);
  public final static native int NPXScannedBeacon_getRssi(long ptr, NPXScannedBeacon self);
  public final static native double NPXScannedBeacon_getAccuracy(long ptr, NPXScannedBeacon self);
  public final static native int NPXScannedBeacon_getProximity(long ptr, NPXScannedBeacon self);
  public final static native void delete_NPXScannedBeacon(long ptr);
  public final static native long NPXScannedBeacon_SWIGUpcast(long ptr);
  public final static native long new_NPXPublicBeacon__SWIG_0();
  public final static native long new_NPXPublicBeacon__SWIG_1(String uuid, int major, int minor, long pointPtr, NPXPoint point);
  public final static native long NPXPublicBeacon_getLocation(long ptr, NPXPublicBeacon self);
  public final static native void NPXPublicBeacon_setLocation(long ptr, NPXPublicBeacon self, long pointPtr, NPXPoint point);
  public final static native void delete_NPXPublicBeacon(long ptr);
  public final static native long NPXPublicBeacon_SWIGUpcast(long ptr);
  public final static native void delete_NPXBeacon(long ptr);
  public final static native void delete_NPXPoint(long ptr);
  public final static native long new_VectorOfPublicBeacon__SWIG_0();
  public final static native long new_VectorOfPublicBeacon__SWIG_1(long n);
  public final static native long VectorOfPublicBeacon_size(long ptr, VectorOfPublicBeacon self);
  public final static native long VectorOfPublicBeacon_capacity(long ptr, VectorOfPublicBeacon self);
  public final static native void VectorOfPublicBeacon_reserve(long ptr, VectorOfPublicBeacon self, long n);
  public final static native boolean VectorOfPublicBeacon_isEmpty(long ptr, VectorOfPublicBeacon self);
  public final static native void VectorOfPublicBeacon_clear(long ptr, VectorOfPublicBeacon self);
  public final static native void VectorOfPublicBeacon_add(long ptr, VectorOfPublicBeacon self, long xPtr, NPXPublicBeacon x);
  public final static native long VectorOfPublicBeacon_get(long ptr, VectorOfPublicBeacon self, int i);
  public final static native void VectorOfPublicBeacon_set(long ptr, VectorOfPublicBeacon self, int i, long valPtr, NPXPublicBeacon val);
  public final static native void delete_VectorOfPublicBeacon(long ptr);
  public final static native long new_VectorOfScannedBeaconPointer__SWIG_0();
  public final static native long new_VectorOfScannedBeaconPointer__SWIG_1(long n);
  public final static native long VectorOfScannedBeaconPointer_size(long ptr, VectorOfScannedBeaconPointer self);
  public final static native long VectorOfScannedBeaconPointer_capacity(long ptr, VectorOfScannedBeaconPointer self);
  public final static native void VectorOfScannedBeaconPointer_reserve(long ptr, VectorOfScannedBeaconPointer self, long n);
  public final static native boolean VectorOfScannedBeaconPointer_isEmpty(long ptr, VectorOfScannedBeaconPointer self);
  public final static native void VectorOfScannedBeaconPointer_clear(long ptr, VectorOfScannedBeaconPointer self);
  public final static native void VectorOfScannedBeaconPointer_add(long ptr, VectorOfScannedBeaconPointer self, long xPtr, NPXScannedBeacon x);
  public final static native long VectorOfScannedBeaconPointer_get(long ptr, VectorOfScannedBeaconPointer self, int i);
  public final static native void VectorOfScannedBeaconPointer_set(long ptr, VectorOfScannedBeaconPointer self, int i, long valPtr, NPXScannedBeacon val);
  public final static native void delete_VectorOfScannedBeaconPointer(long ptr);
  public final static native long hash_beacon_key_hash_beacon_key(long ptr, hash_beacon_key self, long beaconPtr, NPXBeacon beacon);
  public final static native void delete_hash_beacon_key(long ptr);
  public final static native boolean equal_beacon_key_equal_beacon_key(long ptr, equal_beacon_key self, long xPtr, NPXBeacon x, long yPtr, NPXBeacon y);
  public final static native void delete_equal_beacon_key(long ptr);
}
