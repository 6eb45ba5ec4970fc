/*
 * Process-wide flag; volatile, so the service's timer thread sees each write from the home screen
 * at once.
 */
package state;

/**
 * Whether NetworkSpeedService sends its "speed" local broadcast: true while the home screen is
 * visible.
 */
public final class SpeedBroadcast {
    public static volatile boolean enabled;
}
