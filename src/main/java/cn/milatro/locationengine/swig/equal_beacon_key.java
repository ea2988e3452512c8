/*
 * Java handle to a native functor that decides whether two beacons count as the same key. The
 * method passes both beacons' base pointers and the handle's own pointer to native code.
 */
package cn.milatro.locationengine.swig;

public class equal_beacon_key {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected equal_beacon_key(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(equal_beacon_key obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BLELocationEngineJNI.delete_equal_beacon_key(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean equal_beacon_key(NPXBeacon x, NPXBeacon y) {
    // A null beacon is sent as pointer 0 along with a null object.
    return BLELocationEngineJNI.equal_beacon_key_equal_beacon_key(swigCPtr, this, NPXBeacon.getCPtr(x), x, NPXBeacon.getCPtr(y), y);
  }

}
