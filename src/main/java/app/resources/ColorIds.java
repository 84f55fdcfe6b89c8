/*
 * Holds integer identifiers as mutable public static fields looked up by name elsewhere. Every
 * value lies in the 0x7f06 block, which starts at 2131099648. The hexadecimal form of each value
 * is the suffix of its field name. Entries are not declared in numeric order.
 */
package app.resources;

/**
 * None of the fields is final, so each read fetches the live value, a write from any class changes
 * it for all callers, and switch labels cannot use them.
 */
public final class ColorIds {

  /**
   * 0x61 is 97, so this entry is 2131099648 + 97 = 2131099745, and the next two follow at 98 and
   * 99.
   */
  public static int color7f060061 = 2131099745;
  public static int color7f060062 = 2131099746;
  public static int color7f060063 = 2131099747;
  public static int color7f060068 = 2131099752;
  /**
   * Interleaving starts here: 0x1e1 (481, giving 2131100129) is declared between 0x068 and 0x069,
   * so reading the file top to bottom does not visit values in ascending order.
   */
  public static int color7f0601e1 = 2131100129;
  public static int color7f060069 = 2131099753;
  public static int color7f0601e2 = 2131100130;
  public static int color7f0601e8 = 2131100136;
  public static int color7f06006b = 2131099755;
  public static int color7f06006c = 2131099756;
  public static int color7f06022c = 2131100204;
  public static int color7f06022d = 2131100205;
  public static int color7f060070 = 2131099760;
  public static int color7f060074 = 2131099764;
  public static int color7f06022e = 2131100206;
  public static int color7f060234 = 2131100212;
  public static int color7f060075 = 2131099765;
  public static int color7f06023c = 2131100220;
  public static int color7f06007a = 2131099770;
  public static int color7f06023d = 2131100221;
  public static int color7f060089 = 2131099785;
  public static int color7f06023e = 2131100222;
  public static int color7f06008a = 2131099786;
  public static int color7f06023f = 2131100223;
  public static int color7f060090 = 2131099792;
  public static int color7f0600b1 = 2131099825;
  public static int color7f060240 = 2131100224;
  public static int color7f060241 = 2131100225;
  public static int color7f0600b2 = 2131099826;
  public static int color7f0600b5 = 2131099829;
  public static int color7f060242 = 2131100226;
  public static int color7f060243 = 2131100227;
  public static int color7f0600b6 = 2131099830;
  public static int color7f060244 = 2131100228;
  public static int color7f0600b7 = 2131099831;
  public static int color7f060245 = 2131100229;
  public static int color7f0600ba = 2131099834;
  public static int color7f0600be = 2131099838;
  public static int color7f060249 = 2131100233;
  public static int color7f06024a = 2131100234;
  public static int color7f0600c0 = 2131099840;
  public static int color7f060250 = 2131100240;
  public static int color7f060251 = 2131100241;
  public static int color7f0600cf = 2131099855;
  public static int color7f0600f2 = 2131099890;
  public static int color7f0600f7 = 2131099895;
  public static int color7f060253 = 2131100243;
  public static int color7f0600f4 = 2131099892;
  public static int color7f060152 = 2131099986;
  public static int color7f060259 = 2131100249;
  public static int color7f0600f6 = 2131099894;
  public static int color7f0601c4 = 2131100100;
  public static int color7f060279 = 2131100281;
  public static int color7f06027a = 2131100282;
  public static int color7f06027c = 2131100284;
  public static int color7f060280 = 2131100288;
  public static int color7f060281 = 2131100289;
  public static int color7f060282 = 2131100290;
  public static int color7f06028e = 2131100302;
  public static int color7f06028f = 2131100303;
  public static int color7f060290 = 2131100304;
  public static int color7f060291 = 2131100305;
  public static int color7f060292 = 2131100306;
  public static int color7f0602a8 = 2131100328;
  public static int color7f0602aa = 2131100330;
  public static int color7f0602c7 = 2131100359;
  public static int color7f0602c8 = 2131100360;
  public static int color7f0602c9 = 2131100361;
  public static int color7f0602e9 = 2131100393;
  public static int color7f0602f6 = 2131100406;
  public static int color7f060303 = 2131100419;
  public static int color7f060304 = 2131100420;
  public static int color7f060305 = 2131100421;
  /**
   * The last entry is also the largest in the class: 0x306, which is 774 past the base, or
   * 2131100422.
   */
  public static int color7f060306 = 2131100422;

}
