/*
 * Names three installation states: not installed, in progress and finished.
 */
package claymore.com.claymoreetclaim.custom;

public enum InstallStatus {
    NO_INSTALL, PROCESSING, DONE
}
