/*
 * Holds four consecutive integer identifiers, 2130837534 through 2130837537, which are 0x7f02001e
 * to 0x7f020021.
 */
package app.resources;

public final class DrawableIds {

  public static int drawable7f02001e = 2130837534;
  public static int drawable7f02001f = 2130837535;
  public static int drawable7f020020 = 2130837536;
  public static int drawable7f020021 = 2130837537;

}
