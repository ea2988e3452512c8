/*
 * Java handle to a native vector whose slots hold beacon pointers, so a slot can be 0. Calls go
 * straight through BLELocationEngineJNI with this handle's pointer. The handle frees the vector
 * natively only when it owns it, and delete is idempotent. Reads come back as non-owning wrappers
 * or null, and adds leave the added beacon's own ownership flag untouched.
 */
package cn.milatro.locationengine.swig;

public class VectorOfScannedBeaconPointer {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected VectorOfScannedBeaconPointer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VectorOfScannedBeaconPointer obj) {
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
        // Only the vector is released here; nothing in this Java class deletes the beacons it
        // points to.
        BLELocationEngineJNI.delete_VectorOfScannedBeaconPointer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VectorOfScannedBeaconPointer() {
    this(BLELocationEngineJNI.new_VectorOfScannedBeaconPointer__SWIG_0(), true);
  }

  public VectorOfScannedBeaconPointer(long n) {
    this(BLELocationEngineJNI.new_VectorOfScannedBeaconPointer__SWIG_1(n), true);
  }

  public long size() {
    return BLELocationEngineJNI.VectorOfScannedBeaconPointer_size(swigCPtr, this);
  }

  public long capacity() {
    return BLELocationEngineJNI.VectorOfScannedBeaconPointer_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    BLELocationEngineJNI.VectorOfScannedBeaconPointer_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return BLELocationEngineJNI.VectorOfScannedBeaconPointer_isEmpty(swigCPtr, this);
  }

  public void clear() {
    BLELocationEngineJNI.VectorOfScannedBeaconPointer_clear(swigCPtr, this);
  }

  public void add(NPXScannedBeacon x) {
    // Only the pointer and the Java object go to native code; x keeps its swigCMemOwn setting, so
    // x still decides whether that beacon is freed.
    BLELocationEngineJNI.VectorOfScannedBeaconPointer_add(swigCPtr, this, NPXScannedBeacon.getCPtr(x), x);
  }

  public NPXScannedBeacon get(int i) {
    long cPtr = BLELocationEngineJNI.VectorOfScannedBeaconPointer_get(swigCPtr, this, i);
    // A zero slot gives null rather than a wrapper around pointer 0, so callers must check for
    // null; other slots get a wrapper that never frees the beacon.
    return (cPtr == 0) ? null : new NPXScannedBeacon(cPtr, false);
  }

  public void set(int i, NPXScannedBeacon val) {
    BLELocationEngineJNI.VectorOfScannedBeaconPointer_set(swigCPtr, this, i, NPXScannedBeacon.getCPtr(val), val);
  }

}
