package sollebex.nikunj.karasava.util;

/**
 * Marker interface shared by the app's classes. The code reads nothing from it.
 */
public interface Constants {
}
