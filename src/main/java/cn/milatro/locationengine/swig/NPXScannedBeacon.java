/*
 * Java handle to a native beacon reading that holds signal strength, accuracy and a proximity
 * category. Construction passes the proximity as its integer code, and getProximity maps the
 * native code back. Ownership and release follow the same owned-pointer pattern as the base
 * NPXBeacon, which keeps its own upcast pointer.
 */
package cn.milatro.locationengine.swig;

public class NPXScannedBeacon extends NPXBeacon {
  private long swigCPtr;

  protected NPXScannedBeacon(long cPtr, boolean cMemoryOwn) {
    super(BLELocationEngineJNI.NPXScannedBeacon_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(NPXScannedBeacon obj) {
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
        swigCMemOwn = false;
        BLELocationEngineJNI.delete_NPXScannedBeacon(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public NPXScannedBeacon(String uuid, int major, int minor, int rssi, double accuracy, NPXProximity proximity) {
    // A null proximity throws NullPointerException here, before any native object is created.
    this(BLELocationEngineJNI.new_NPXScannedBeacon(uuid, major, minor, rssi, accuracy, proximity.swigValue()), true);
  }

  public int getRssi() {
    return BLELocationEngineJNI.NPXScannedBeacon_getRssi(swigCPtr, this);
  }

  public double getAccuracy() {
    return BLELocationEngineJNI.NPXScannedBeacon_getAccuracy(swigCPtr, this);
  }

  public NPXProximity getProximity() {
    // Throws IllegalArgumentException if native code returns a code that no NPXProximity constant
    // has.
    return NPXProximity.swigToEnum(BLELocationEngineJNI.NPXScannedBeacon_getProximity(swigCPtr, this));
  }

}
