/*
 * Hashes the UTF-8 bytes of a string with a named MessageDigest algorithm and returns the digest
 * as lowercase hex; md5 is the shortcut for MD5.
 */
package app.di;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;

public final class HashUtils {
   public static final HashUtils INSTANCE = new HashUtils();

   public final String md5(String input) throws NoSuchAlgorithmException {
      return digestHex("MD5", input);
   }

   public final String digestHex(String type, String input) throws NoSuchAlgorithmException {
      // An unknown algorithm name throws NoSuchAlgorithmException.
      MessageDigest digest = MessageDigest.getInstance(type);
      byte[] inputBytes = input.getBytes(Charsets.UTF_8);
      byte[] digestBytes = digest.digest(inputBytes);
      // Each byte becomes two hex digits with no separator, and limit -1 means no truncation. A
      // 16-byte MD5 digest gives 32 characters.
      String hex = ArraysKt.joinToString(digestBytes, "", "", "", -1, "...", HexByteFormatter.INSTANCE);
      Locale locale = Locale.ROOT;
      // Locale.ROOT avoids locale-specific case mapping.
      String lowerHex = hex.toLowerCase(locale);
      return lowerHex;
   }
}
