/*
 * Holds nineteen integer identifiers in the 0x7f0c block starting at 2131492864, declared in
 * ascending order; 0x2a is 42, so the first value is 2131492906, and the last, 0x6a, is
 * 2131492970.
 */
package app.resources;

public final class XmlIds {

  public static int xml7f0c002a = 2131492906;
  public static int xml7f0c0036 = 2131492918;
  public static int xml7f0c0037 = 2131492919;
  public static int xml7f0c0038 = 2131492920;
  public static int xml7f0c004b = 2131492939;
  public static int xml7f0c004c = 2131492940;
  public static int xml7f0c004d = 2131492941;
  public static int xml7f0c004f = 2131492943;
  public static int xml7f0c0050 = 2131492944;
  public static int xml7f0c0051 = 2131492945;
  public static int xml7f0c005a = 2131492954;
  public static int xml7f0c005b = 2131492955;
  public static int xml7f0c005c = 2131492956;
  public static int xml7f0c005e = 2131492958;
  public static int xml7f0c0060 = 2131492960;
  public static int xml7f0c0063 = 2131492963;
  public static int xml7f0c0064 = 2131492964;
  public static int xml7f0c0069 = 2131492969;
  public static int xml7f0c006a = 2131492970;

}
