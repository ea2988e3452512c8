/*
 * Builds an MD5 signature for API requests from three parameter maps and offers blank-checking
 * helpers. signAopRequest merges and sorts the maps and joins the non-blank key-value pairs around
 * the secret. It then hashes the UTF-8 text through encryptMD5 and renders the digest with
 * byte2hex.
 */
package cn.mm.external.smartpay;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class AllInPayUtils
{
  /**
   * The constructor is private on an abstract class, so the class is used only through its static
   * methods.
   */
  private AllInPayUtils()
  {
  }

  /**
   * Returns false for a null or zero-length array. Otherwise it returns true only if every value
   * contains at least one non-whitespace character.
   */
  public static boolean areNotEmpty(String... values)
  {
    boolean bool = false;
    if ((values != null) && (values.length != 0))
    {
      bool = true;
      int length = values.length;
      for (int i = 0; i < length; i++)
        bool &= (!isEmpty(values[i])) ? true : false;
    }
    return bool;
  }

  /**
   * A whitespace-only value counts as empty; for example, "  " gives true.
   */
  public static boolean isEmpty(String value)
  {
    if ((value == null) || (value.length() == 0)) {
      return true;
    }
    int length = value.length();
    for (int i = 0; i < length; i++) {
      if (!Character.isWhitespace(value.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  public static String signAopRequest(Map<String, String> params, Map<String, String> moreParams, Map<String, String> extraParams, String secret, String signType)
    throws IOException
  {
    // The TreeMap sorts entries by key. Because later putAll calls replace equal keys, extraParams
    // wins over moreParams, which wins over params.
    TreeMap<String, String> sortedParams = new TreeMap<String, String>(params);
    sortedParams.putAll(moreParams);
    sortedParams.putAll(extraParams);

    Set<Map.Entry<String, String>> entries = sortedParams.entrySet();
    StringBuilder query = new StringBuilder();
    // With "md5" the secret wraps the pairs on both sides; otherwise it is only appended. For
    // example, {b=2, a=1} with secret s gives "sa1b2s".
    if ("md5".equals(signType)) {
      query.append(secret);
    }
    Iterator<Map.Entry<String,String>> iterator = entries.iterator();
    while (iterator.hasNext()) {
      Map.Entry<String,String> entry = iterator.next();
      if (areNotEmpty(entry.getKey(), entry.getValue())) {
        query.append(entry.getKey());
        query.append(entry.getValue());
      }}
    query.append(secret);
    return byte2hex(encryptMD5(query.toString()));
  }

  private static byte[] encryptMD5(String data)
    throws IOException
  {
    try
    {
      return MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
  }

  private static String byte2hex(byte[] bytes) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      // The & 0xFF maps a negative byte to 0..255, and the zero pad keeps two digits per byte, so
      // 10 becomes "0A". A 16-byte MD5 digest therefore always yields 32 uppercase hex characters.
      String hex = Integer.toHexString(bytes[i] & 0xFF);
      if (hex.length() == 1) {
        builder.append("0");
      }
      builder.append(hex.toUpperCase());
    }
    return builder.toString();
  }
}
