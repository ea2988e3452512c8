/*
 * Java handle to a native beacon that carries a location point. It keeps its own native pointer,
 * and the NPXBeacon base keeps an upcast pointer to the same object. delete frees the native
 * object only when this handle owns it, then clears the base state.
 */
package cn.milatro.locationengine.swig;

public class NPXPublicBeacon extends NPXBeacon {
  private long swigCPtr;

  protected NPXPublicBeacon(long cPtr, boolean cMemoryOwn) {
    // The base class needs the native pointer converted to the beacon base type, not the raw
    // pointer.
    super(BLELocationEngineJNI.NPXPublicBeacon_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(NPXPublicBeacon obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clears ownership before freeing, so a later delete or finalize cannot free the same
        // native object twice.
        swigCMemOwn = false;
        BLELocationEngineJNI.delete_NPXPublicBeacon(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public NPXPublicBeacon() {
    this(BLELocationEngineJNI.new_NPXPublicBeacon__SWIG_0(), true);
  }

  public NPXPublicBeacon(String uuid, int major, int minor, NPXPoint point) {
    this(BLELocationEngineJNI.new_NPXPublicBeacon__SWIG_1(uuid, major, minor, NPXPoint.getCPtr(point), point), true);
  }

  public NPXPoint getLocation() {
    // The returned point wrapper is marked as owning, so its own delete or finalize frees it
    // natively.
    return new NPXPoint(BLELocationEngineJNI.NPXPublicBeacon_getLocation(swigCPtr, this), true);
  }

  public void setLocation(NPXPoint point) {
    BLELocationEngineJNI.NPXPublicBeacon_setLocation(swigCPtr, this, NPXPoint.getCPtr(point), point);
  }

}
