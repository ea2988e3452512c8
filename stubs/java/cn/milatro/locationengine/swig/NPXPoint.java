// Stand-in for the location engine's SWIG wrapper NPXPoint: a native map point (a public beacon's place).
package cn.milatro.locationengine.swig;

public class NPXPoint {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected NPXPoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(NPXPoint obj) {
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
        BLELocationEngineJNI.delete_NPXPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
}
