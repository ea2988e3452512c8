/*
 * Java handle to a native vector of public beacons, and each method passes the call on to
 * BLELocationEngineJNI with this handle's pointer. The handle frees the vector natively only if it
 * owns it, whether delete or the finalizer runs first. Elements read with get come back as
 * non-owning wrappers, so the vector stays responsible for them.
 */
package cn.milatro.locationengine.swig;

public class VectorOfPublicBeacon {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected VectorOfPublicBeacon(long cPtr, boolean cMemoryOwn) {
    // Set true by the public constructors; wrappers built from a borrowed pointer pass false so
    // they never free it.
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VectorOfPublicBeacon obj) {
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
        BLELocationEngineJNI.delete_VectorOfPublicBeacon(swigCPtr);
      }
      // Zeroing the pointer makes a repeated delete, or a later finalize, do nothing.
      swigCPtr = 0;
    }
  }

  public VectorOfPublicBeacon() {
    this(BLELocationEngineJNI.new_VectorOfPublicBeacon__SWIG_0(), true);
  }

  public VectorOfPublicBeacon(long n) {
    this(BLELocationEngineJNI.new_VectorOfPublicBeacon__SWIG_1(n), true);
  }

  public long size() {
    return BLELocationEngineJNI.VectorOfPublicBeacon_size(swigCPtr, this);
  }

  public long capacity() {
    return BLELocationEngineJNI.VectorOfPublicBeacon_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    BLELocationEngineJNI.VectorOfPublicBeacon_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return BLELocationEngineJNI.VectorOfPublicBeacon_isEmpty(swigCPtr, this);
  }

  public void clear() {
    BLELocationEngineJNI.VectorOfPublicBeacon_clear(swigCPtr, this);
  }

  public void add(NPXPublicBeacon x) {
    // Passing x alongside its pointer keeps x reachable during the call, so its finalizer cannot
    // free the native beacon mid-call; a null x sends pointer 0.
    BLELocationEngineJNI.VectorOfPublicBeacon_add(swigCPtr, this, NPXPublicBeacon.getCPtr(x), x);
  }

  public NPXPublicBeacon get(int i) {
    // Passes false, so deleting or finalizing the returned wrapper frees nothing natively.
    return new NPXPublicBeacon(BLELocationEngineJNI.VectorOfPublicBeacon_get(swigCPtr, this, i), false);
  }

  public void set(int i, NPXPublicBeacon val) {
    BLELocationEngineJNI.VectorOfPublicBeacon_set(swigCPtr, this, i, NPXPublicBeacon.getCPtr(val), val);
  }

}
