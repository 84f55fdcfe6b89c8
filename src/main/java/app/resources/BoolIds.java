/*
 * Holds seven integer identifiers in ascending order, all in the 0x7f05 block, each matching its
 * name's hexadecimal suffix; for example 0x53 gives 2131034195.
 */
package app.resources;

public final class BoolIds {

  public static int bool7f050053 = 2131034195;
  public static int bool7f05006f = 2131034223;
  public static int bool7f0502e6 = 2131034854;
  public static int bool7f0502ff = 2131034879;
  public static int bool7f05031a = 2131034906;
  public static int bool7f05031b = 2131034907;
  public static int bool7f05031e = 2131034910;

}
