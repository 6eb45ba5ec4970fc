package h4;

/**
 * Stand-in for the ad SDK's ad request (no registry here serves the SDK). It carries nothing.
 */
public class e_2 {

    public e_2(a_2 builder) {
    }

    /** The request builder. */
    public static class a_2 {
    }
}
