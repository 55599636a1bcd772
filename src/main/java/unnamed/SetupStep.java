/*
 * Names the setup steps, listed from PREPARE through RESTORE_ADB.
 */
package unnamed;

public enum SetupStep {
   PREPARE,
   VENDOR_SERVICE,
   OPEN_ADB,
   CONNECT_ADB,
   START_SHIZUKU,
   WAIT_SHIZUKU,
   RESTORE_ADB;
}
