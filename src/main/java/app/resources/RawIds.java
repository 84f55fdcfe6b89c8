/*
 * Holds one integer identifier, 2131820544, which is exactly 0x7f110000 with all low sixteen bits
 * zero.
 */
package app.resources;

public final class RawIds {

  public static int raw7f110000 = 2131820544;

}
