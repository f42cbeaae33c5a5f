/*
 * Hashes strings with MD5 or SHA-256 and renders the digests as lowercase hex, plus a salted
 * SHA-256 variant built on the hex helper. Null input or a hashing failure yields an empty string
 * rather than an exception.
 */
package daltalix;

import java.security.MessageDigest;

public final class Encoding {

  public static String md5Hex(final String str) {
    if (str == null) {
      return "";
    }

    // getBytes uses the platform default charset, so the hash of non-ASCII text depends on that
    // charset.
    byte[] digest = md5(str.getBytes());
    if (digest == null) {
      return "";
    }

    try {
      // convert digest to a hex string
      StringBuffer hexDigest = new StringBuffer();
      for (int i = 0; i < digest.length; i++) {
        // Masking widens the signed byte to 0..255, so -1 becomes 255 and prints as ff; each byte
        // gives two digits, 32 in all.
        hexDigest.append(String.format("%02x", 0xFF & digest[i]));
      }
      return hexDigest.toString();
    } catch (Exception e) {
      LogUtil.logError(e + " while creating hex string from md5 hash: " + e.getMessage());
      return "";
    }

  }

  public static byte[] md5(final byte[] buffer) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(buffer);
      return digest.digest();
    } catch (Exception e) {
      LogUtil.logError(e + " when creating md5 hash: " + e.getMessage());
      return null;
    }
  }

  public static String saltedSha256Hex(final String in) {
    if (in == null) {
      return "";
    }
    StringBuilder salt = new StringBuilder(in);
    // The salt is the hex SHA-256 of the reversed input, e.g. "abc" hashes as sha256Hex("abc" +
    // sha256Hex("cba")), giving 64 hex digits.
    return sha256Hex(in + sha256Hex(salt.reverse().toString()));
  }

  public static byte[] sha256(final byte[] buffer) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(buffer);
      return digest.digest();
    } catch (Exception e) {
      LogUtil.logError(e + " when creating sha256 hash: " + e.getMessage());
      return null;
    }
  }

  public static String sha256Hex(final String str) {
    if (str == null) {
      return "";
    }

    byte[] digest = sha256(str.getBytes());
    if (digest == null) {
      return "";
    }

    try {
      // convert digest to a hex string
      StringBuffer hexDigest = new StringBuffer();
      for (int i = 0; i < digest.length; i++) {
        // %02x -> format byte as two-digit hex string
        String s = String.format("%02x", digest[i]);
        hexDigest.append(s);
      }
      return hexDigest.toString();
    } catch (Exception e) {
      LogUtil.logError(e + " while creating hex string from sha256 hash: " + e.getMessage());
      return "";
    }

  }

}
