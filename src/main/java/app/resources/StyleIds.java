/*
 * Holds integer identifiers in the 0x7f14 block starting at 2132017152, and the hexadecimal suffix
 * of each name is its value, so 0x16f (367) gives 2132017519. The fields are public, static and
 * not final, so readers get whatever value is current at run time. Entries mostly ascend, but a
 * few pairs are swapped.
 */
package app.resources;

public final class StyleIds {

  public static int style7f14016f = 2132017519;
  public static int style7f14019e = 2132017566;
  public static int style7f1401fe = 2132017662;
  public static int style7f1402f8 = 2132017912;
  public static int style7f140339 = 2132017977;
  public static int style7f14033a = 2132017978;
  public static int style7f14033b = 2132017979;
  public static int style7f14033c = 2132017980;
  public static int style7f14033d = 2132017981;
  public static int style7f14033e = 2132017982;
  public static int style7f140342 = 2132017986;
  public static int style7f140343 = 2132017987;
  public static int style7f1403cc = 2132018124;
  public static int style7f1403ce = 2132018126;
  public static int style7f1403d1 = 2132018129;
  public static int style7f1403fb = 2132018171;
  public static int style7f1403fc = 2132018172;
  public static int style7f140404 = 2132018180;
  public static int style7f140410 = 2132018192;
  /**
   * 0x416 is declared before 0x412, and later 0x460 before 0x424, so the file is not in strict
   * numeric order.
   */
  public static int style7f140416 = 2132018198;
  public static int style7f140412 = 2132018194;
  public static int style7f14041c = 2132018204;
  public static int style7f14041d = 2132018205;
  public static int style7f140420 = 2132018208;
  public static int style7f140460 = 2132018272;
  public static int style7f140424 = 2132018212;
  public static int style7f140468 = 2132018280;
  public static int style7f140425 = 2132018213;

}
