/*
 * Holds a text, an icon and a color value in public fields with no checks.
 */
package claymore.com.claymoreetclaim.library.model;

public class LuckyItem {
  public String text;
  public int icon;
  public int color;
}
