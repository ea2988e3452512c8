/*
 * Java handle to a native functor that hashes a beacon as a key. The result comes back from native
 * code as a Java long.
 */
package cn.milatro.locationengine.swig;

public class hash_beacon_key {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected hash_beacon_key(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(hash_beacon_key obj) {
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
        BLELocationEngineJNI.delete_hash_beacon_key(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long hash_beacon_key(NPXBeacon _beacon) {
    // Each call passes the beacon's base pointer, or 0 for null, and the handle's own pointer.
    return BLELocationEngineJNI.hash_beacon_key_hash_beacon_key(swigCPtr, this, NPXBeacon.getCPtr(_beacon), _beacon);
  }

}
