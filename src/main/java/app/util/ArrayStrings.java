/*
 * Formats primitive arrays as bracketed, comma-separated text by wrapping each array in an
 * Iterable adapter and passing it to Kotlin's joinToString. A null array gives the string "null",
 * and an empty one gives "[]".
 */
package app.util;

import kotlin.collections.CollectionsKt;

import arrays.ByteArrayIterable;
import arrays.IntArrayIterable;
import arrays.LongArrayIterable;
import arrays.ShortArrayIterable;

abstract class ArrayStrings extends ArrayFormatterBase {
   public static String byteArrayToString(byte[] arr) {
      String result;
      if (arr == null) {
         result = "null";
      } else {
         // The separator, prefix and postfix passed here produce, for example, "[1, -2]" from the
         // bytes 1 and -2.
         result = CollectionsKt.joinToString$default(ByteArrayIterable.wrap(arr), ", ", "[", "]", 0, null, null, 56, null);
      }

      return result;
   }

   public static String intArrayToString(int[] arr) {
      String result;
      if (arr == null) {
         result = "null";
      } else {
         result = CollectionsKt.joinToString$default(IntArrayIterable.wrap(arr), ", ", "[", "]", 0, null, null, 56, null);
      }

      return result;
   }

   public static String shortArrayToString(short[] arr) {
      String result;
      if (arr == null) {
         result = "null";
      } else {
         result = CollectionsKt.joinToString$default(ShortArrayIterable.wrap(arr), ", ", "[", "]", 0, null, null, 56, null);
      }

      return result;
   }

   public static String longArrayToString(long[] arr) {
      String result;
      if (arr == null) {
         result = "null";
      } else {
         result = CollectionsKt.joinToString$default(LongArrayIterable.wrap(arr), ", ", "[", "]", 0, null, null, 56, null);
      }

      return result;
   }
}
