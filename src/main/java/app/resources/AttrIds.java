/*
 * Holds integer identifiers as public static fields that other code reads by name; no code here
 * reads or changes them. Written in hexadecimal, each value equals the digits after its field's
 * prefix, so 2130903108 is 0x7f030044. Every value in the class falls in the 0x7f03 block, from
 * 2130903040 to 2130968575. Nothing checks that a name and its value agree, so keep them in step
 * when editing an entry.
 */
package app.resources;

/**
 * The fields are not final, so none is a compile-time constant. Readers load the current value at
 * run time, the fields cannot be switch case labels, and an assignment from anywhere is seen by
 * every later reader.
 */
public final class AttrIds {

  public static int attr7f030044 = 2130903108;
  public static int attr7f03005d = 2130903133;
  public static int attr7f030080 = 2130903168;
  public static int attr7f030083 = 2130903171;
  /**
   * Declaration order is not numeric order: 0x35a (858 above 2130903040, giving 2130903898) is
   * declared before 0x0c0, so code must not assume the fields are sorted.
   */
  public static int attr7f03035a = 2130903898;
  public static int attr7f0300c0 = 2130903232;
  public static int attr7f03035c = 2130903900;
  public static int attr7f03035d = 2130903901;
  public static int attr7f0300de = 2130903262;
  public static int attr7f03035e = 2130903902;
  public static int attr7f030107 = 2130903303;
  public static int attr7f030108 = 2130903304;
  public static int attr7f030362 = 2130903906;
  public static int attr7f030363 = 2130903907;
  public static int attr7f03010a = 2130903306;
  public static int attr7f030364 = 2130903908;
  public static int attr7f03011a = 2130903322;
  public static int attr7f030366 = 2130903910;
  public static int attr7f03011c = 2130903324;
  public static int attr7f030367 = 2130903911;
  public static int attr7f030123 = 2130903331;
  public static int attr7f030369 = 2130903913;
  public static int attr7f03012a = 2130903338;
  public static int attr7f030386 = 2130903942;
  public static int attr7f030131 = 2130903345;
  public static int attr7f0303ca = 2130904010;
  public static int attr7f030133 = 2130903347;
  public static int attr7f030416 = 2130904086;
  public static int attr7f0301b0 = 2130903472;
  public static int attr7f030433 = 2130904115;
  public static int attr7f0301b2 = 2130903474;
  public static int attr7f030434 = 2130904116;
  public static int attr7f0301b3 = 2130903475;
  public static int attr7f030435 = 2130904117;
  public static int attr7f0301b4 = 2130903476;
  public static int attr7f030436 = 2130904118;
  public static int attr7f03026a = 2130903658;
  public static int attr7f030437 = 2130904119;
  public static int attr7f03026b = 2130903659;
  public static int attr7f030438 = 2130904120;
  public static int attr7f03030b = 2130903819;
  public static int attr7f030439 = 2130904121;
  public static int attr7f03030c = 2130903820;
  public static int attr7f030354 = 2130903892;
  public static int attr7f03048d = 2130904205;
  public static int attr7f030319 = 2130903833;
  public static int attr7f030357 = 2130903895;
  public static int attr7f0304ab = 2130904235;
  public static int attr7f030321 = 2130903841;
  public static int attr7f030358 = 2130903896;
  public static int attr7f0304b6 = 2130904246;
  public static int attr7f03032f = 2130903855;
  public static int attr7f0304e5 = 2130904293;

}
