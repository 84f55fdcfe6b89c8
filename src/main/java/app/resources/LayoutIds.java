/*
 * Holds three integer identifiers in the 0x7f0a block, such as 2131361794 for 0x7f0a0002.
 */
package app.resources;

public final class LayoutIds {

  public static int layout7f0a0002 = 2131361794;
  public static int layout7f0a0028 = 2131361832;
  public static int layout7f0a0034 = 2131361844;

}
