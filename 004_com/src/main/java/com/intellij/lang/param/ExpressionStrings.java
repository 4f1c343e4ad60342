/*
 * Holds the string constants shared by the expression code. The static initializer decodes two
 * length-prefixed tables into one twenty-slot array and then copies each slot into a field. ALPHA
 * is the only compile-time constant and does not come from the tables. Every other field is final
 * and is set only in that block.
 */
package com.intellij.lang.param;

public final class ExpressionStrings
{
  public static final String tokenString1;
  public static final String tokenString18;
  public static final String tokenString10;
  public static final String tokenString7;
  public static final String tokenString9;
  public static final String tokenString17;
  public static final String tokenString14;
  public static final String tokenString3;
  public static final String tokenString13;
  public static final String tokenString15;
  public static final String LT;
  public static final String tokenString0;
  public static final String GT;
  public static final String tokenString16;
  public static final String tokenString5;
  public static final String tokenString4;
  public static final String ALPHA = "";
  public static final String TRUE;
  public static final String FALSE;
  public static final String NULL;
  public static final String INSTANCEOF;
  
  static {
    // The two tables together must fill exactly twenty slots; fewer would leave fields null, and
    // more would overflow the array.
    String[] temp = new String[20];
    int int_space = 0;
    String text = "";
    int length = "".length();
    char alphabet_number = '\003';
    int space_position = -1;
    int key_number = 39;
    boolean second_part = false;

    while (true) {
      space_position++;
      // Each entry is a run of alphabet_number chars that starts at the current position; the char
      // right after a run gives the length of the next run.
      char[] same = text.substring(space_position, space_position + alphabet_number).toCharArray();

      for (int letter = 0; letter < same.length; letter++) {
        int mask;
        // Each char is XORed with key_number combined with a mask chosen by the char's index
        // modulo 7, so the same mask cycle restarts with every entry.
        switch (letter % 7) {
          case 0:
            mask = 64;
            break;

          case 1:
            mask = 126;
            break;

          case 2:
            mask = 20;
            break;

          case 3:
            mask = 65;
            break;

          case 4:
            mask = 72;
            break;

          case 5:
            mask = 122;
            break;

          default:
            mask = 33;
            break;
        }

        same[letter] = (char) (same[letter] ^ (key_number ^ mask));
      }

      String collected_text = new String(same).intern();
      temp[int_space++] = collected_text;

      // Worked example: a run of length 3 that starts at 0 covers chars 0 to 2, char 3 holds the
      // next length, and the increment at the top of the loop starts the next run at 4.
      if ((space_position += alphabet_number) < length) {
        alphabet_number = text.charAt(space_position);
        continue;
      }

      // Reached when the current table is used up; after the first table the variables below are
      // reset, and after the second the loop ends.
      if (second_part)
        break;

      // the remaining entries come from a second table decoded with another key
      text = "";
      length = "".length();
      alphabet_number = '\003';
      space_position = -1;
      key_number = 116;
      second_part = true;
    }

    // Slots are assigned out of order, but each of the twenty indices 0 to 19 is read by exactly
    // one field.
    TRUE = temp[2];
    tokenString16 = temp[16];
    LT = temp[6];
    GT = temp[12];
    tokenString13 = temp[13];
    FALSE = temp[11];
    tokenString15 = temp[15];
    tokenString0 = temp[0];
    tokenString14 = temp[14];
    tokenString4 = temp[4];
    tokenString17 = temp[17];
    tokenString9 = temp[9];
    tokenString5 = temp[5];
    NULL = temp[19];
    INSTANCEOF = temp[8];
    tokenString10 = temp[10];
    tokenString3 = temp[3];
    tokenString1 = temp[1];
    tokenString18 = temp[18];
    tokenString7 = temp[7];
  }

  /**
   * Private constructor, because the class only carries constants.
   */
  private ExpressionStrings() {
  }
}
