/*
 * Produces a lowercase hex MD5 digest of a string, returning an empty string for null input or
 * when MD5 is unavailable.
 */
package com.beltavio.android.utils.data;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecureUtils {

  //~ Methods

  public static String hashMd5(String string) {
    if (string == null) {
      return "";
    } else {
      try {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(string.getBytes());
        byte[] messageDigest = digest.digest();
        StringBuilder hexString = new StringBuilder();
        byte[] bytes = messageDigest;
        int length = messageDigest.length;

        for (int i = 0; i < length; ++i) {
          byte mdByte = bytes[i];

          // pad each byte to two hex digits
          String h;
          // Masking with 255 makes the byte unsigned; 0x0A gives "a", padded to "0a", so the 16
          // digest bytes always give 32 characters.
          for (h = Integer.toHexString(255 & mdByte); h.length() < 2; h = "0" + h) {
            ;
          }

          hexString.append(h);
        }

        return hexString.toString();
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
        return "";
      }
    }
  }
}
