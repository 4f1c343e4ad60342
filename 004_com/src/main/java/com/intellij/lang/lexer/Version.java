/*
 * Pairs a major and a minor number and formats them as text. toString puts the first entry of a
 * static string table before the major number. It adds the second entry and the minor number only
 * when the minor is nonzero. The table is built once, during class initialisation.
 */
package com.intellij.lang.lexer;

final class Version
{
  final int minor;
  final int major;
  private static final String[] strings = decode();

  // Decodes the obfuscated string table used by toString().
  private static String[] decode() {
    String[] values = new String[2];
    int i = 0;
    String encoded = "";
    int length = "".length();
    char chunk = '\n';
    int n = -1;

    while (true) {
      n++;
      char[] source = encoded.substring(n, n + chunk).toCharArray();
      int key = 'S';

      for (int j = 0; j < source.length; j++) {
        int id;
        switch (j % 7) {
          case 0:
            id = 'T';
            break;

          case 1:
            id = '-';
            break;

          case 2:
            id = '\002';
            break;

          case 3:
            id = '\b';
            break;

          case 4:
            id = ']';
            break;

          case 5:
            id = '{';
            break;

          default:
            id = 'H';
            break;
        }

        source[j] = (char) (source[j] ^ (key ^ id));
      }

      String newString = new String(source).intern();
      values[i++] = newString;

      if ((n += chunk) >= length)
        break;
      chunk = encoded.charAt(n);
    }

    return values;
  }

  @Override
  public String toString() {
    // For major 2 and minor 0 the result is strings[0] followed by 2; for minor 5 it goes on with
    // strings[1] and then 5.
    return strings[0] + this.major + (this.minor == 0 ? "" : strings[1] + this.minor);
  }

  private Version(int value1, int value2) {
    this.major = value1;
    this.minor = value2;
  }

  /**
   * The marker argument is ignored; it only sets this package-visible constructor apart from the
   * private two-int one.
   */
  Version(int value1, int value2, ConstructorMarker marker) {
    this(value1, value2);
  }
}
