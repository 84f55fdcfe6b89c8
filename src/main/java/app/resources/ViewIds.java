/*
 * Holds integer identifiers in the 0x7f09 block starting at 2131296256, each equal to the
 * hexadecimal suffix of its name; 0x97 (151) gives 2131296407. The fields are public, static and
 * not final, so other code reads them at run time and any assignment changes them for every
 * reader. Later in the file two runs of values are interleaved, so declaration order does not
 * follow the values.
 */
package app.resources;

public final class ViewIds {

  public static int view7f090097 = 2131296407;
  public static int view7f0900a3 = 2131296419;
  public static int view7f0900a5 = 2131296421;
  public static int view7f0900b0 = 2131296432;
  public static int view7f0900d0 = 2131296464;
  public static int view7f0900d1 = 2131296465;
  public static int view7f090116 = 2131296534;
  public static int view7f090157 = 2131296599;
  public static int view7f09018b = 2131296651;
  public static int view7f09018c = 2131296652;
  public static int view7f09018d = 2131296653;
  public static int view7f090190 = 2131296656;
  public static int view7f090192 = 2131296658;
  public static int view7f090193 = 2131296659;
  public static int view7f090195 = 2131296661;
  public static int view7f09019c = 2131296668;
  /**
   * From here the run 0x1b6 onward (438, so 2131296694) alternates with the 0x1a4–0x1b5 run and
   * with larger values such as 0x236 and 0x2a2, so neighbours in the file are not neighbours in
   * value.
   */
  public static int view7f0901b6 = 2131296694;
  public static int view7f0901a4 = 2131296676;
  public static int view7f0901ba = 2131296698;
  public static int view7f0901bc = 2131296700;
  public static int view7f0901a6 = 2131296678;
  public static int view7f0901c0 = 2131296704;
  public static int view7f0901a7 = 2131296679;
  public static int view7f0901c7 = 2131296711;
  public static int view7f0901c8 = 2131296712;
  public static int view7f0901a8 = 2131296680;
  public static int view7f0901c9 = 2131296713;
  public static int view7f0901a9 = 2131296681;
  public static int view7f0901ca = 2131296714;
  public static int view7f0901ab = 2131296683;
  public static int view7f0901cb = 2131296715;
  public static int view7f0901ac = 2131296684;
  public static int view7f0901cc = 2131296716;
  public static int view7f0901ad = 2131296685;
  public static int view7f090236 = 2131296822;
  public static int view7f0902a2 = 2131296930;
  public static int view7f090253 = 2131296851;
  public static int view7f0901ae = 2131296686;
  public static int view7f090268 = 2131296872;
  public static int view7f0902a3 = 2131296931;
  public static int view7f090269 = 2131296873;
  public static int view7f0901af = 2131296687;
  public static int view7f09029b = 2131296923;
  public static int view7f0902bc = 2131296956;
  public static int view7f09029c = 2131296924;
  public static int view7f0901b0 = 2131296688;
  public static int view7f09029e = 2131296926;
  public static int view7f0901b3 = 2131296691;
  public static int view7f09029f = 2131296927;
  public static int view7f0901b5 = 2131296693;
  public static int view7f0902a0 = 2131296928;
  public static int view7f0902a1 = 2131296929;
  /**
   * The final entry holds the largest value in the class: 0x2c9, which is 713 past the base, or
   * 2131296969.
   */
  public static int view7f0902c9 = 2131296969;

}
