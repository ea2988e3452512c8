/*
 * Gives each proximity category an integer code to pass to and from native code through
 * BLELocationEngineJNI. The first constant takes its code from native code, and each later
 * constant takes the next higher code through a shared counter. swigToEnum turns a native code
 * back into a constant.
 */
package cn.milatro.locationengine.swig;

public enum NPXProximity {
  NPXProximityUnknwon(BLELocationEngineJNI.NPXProximityUnknwon_get()),
  NPXProximityImmediate,
  NPXProximityNear,
  NPXProximityFar;

  public final int swigValue() {
    return swigValue;
  }

  public static NPXProximity swigToEnum(int swigValue) {
    NPXProximity[] swigValues = NPXProximity.class.getEnumConstants();
    // Fast path for codes that run from 0 without gaps, where a code equals its index; otherwise
    // the linear scan below finds it.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (NPXProximity swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + NPXProximity.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private NPXProximity() {
    // Numbers constants without an explicit code from the counter; for example, if the first
    // constant's native code is 0, the next three get 1, 2 and 3.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private NPXProximity(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private NPXProximity(NPXProximity swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter sits in a nested class because Java enum constructors may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
