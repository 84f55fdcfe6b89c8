/*
 * Holds thirteen integer identifiers in the 0x7f07 block, declared in ascending order; 0xa5 is
 * 165, so the first is 2131165184 + 165 = 2131165349.
 */
package app.resources;

public final class DimenIds {

  public static int dimen7f0700a5 = 2131165349;
  public static int dimen7f0700a9 = 2131165353;
  public static int dimen7f0700be = 2131165374;
  public static int dimen7f0700ea = 2131165418;
  public static int dimen7f0700ec = 2131165420;
  public static int dimen7f0700f4 = 2131165428;
  public static int dimen7f0700f5 = 2131165429;
  public static int dimen7f0700f6 = 2131165430;
  public static int dimen7f0700ff = 2131165439;
  public static int dimen7f070100 = 2131165440;
  public static int dimen7f070102 = 2131165442;
  public static int dimen7f070108 = 2131165448;
  public static int dimen7f070119 = 2131165465;

}
