package x3;

/**
 * Stand-in for the line-chart library's chart description (no registry here serves the library):
 * a = shown, f = text.
 */
public class c_2 {
    public boolean a = true;
    public String f = "";
}
