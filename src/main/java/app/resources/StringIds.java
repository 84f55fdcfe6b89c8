/*
 * Holds integer identifiers in the 0x7f13 block starting at 2131951616, each value matching its
 * name's hexadecimal suffix; 0x22 is 34, giving 2131951650. Like the other tables, the fields are
 * mutable statics read by name.
 */
package app.resources;

public final class StringIds {

  public static int string7f130022 = 2131951650;
  public static int string7f130037 = 2131951671;
  public static int string7f130038 = 2131951672;
  public static int string7f130039 = 2131951673;
  public static int string7f13003a = 2131951674;
  public static int string7f1300be = 2131951806;
  public static int string7f1300bf = 2131951807;
  public static int string7f1300d9 = 2131951833;
  public static int string7f1300e2 = 2131951842;
  public static int string7f130108 = 2131951880;
  public static int string7f130111 = 2131951889;
  public static int string7f130112 = 2131951890;
  public static int string7f130113 = 2131951891;
  public static int string7f130114 = 2131951892;
  public static int string7f130115 = 2131951893;
  public static int string7f130116 = 2131951894;
  public static int string7f130121 = 2131951905;
  public static int string7f130122 = 2131951906;
  public static int string7f130127 = 2131951911;
  public static int string7f130128 = 2131951912;
  public static int string7f130130 = 2131951920;
  public static int string7f130137 = 2131951927;
  public static int string7f130138 = 2131951928;
  public static int string7f130139 = 2131951929;
  /**
   * Out of order: 0x14a (330, so 2131951946) comes before 0x13a, and 0x179 sits between 0x13a and
   * 0x13b, so lookups must go by name or value, not by position.
   */
  public static int string7f13014a = 2131951946;
  public static int string7f13013a = 2131951930;
  public static int string7f130179 = 2131951993;
  public static int string7f13013b = 2131951931;

}
