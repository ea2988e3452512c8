// Stand-in for the location engine's SWIG wrapper NPXBeacon: the native beacon that the scanned and public
// beacons extend.
package cn.milatro.locationengine.swig;

public class NPXBeacon {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected NPXBeacon(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(NPXBeacon obj) {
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
        BLELocationEngineJNI.delete_NPXBeacon(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
}
