/*
 * Lists the five system measurements: CPU, temperature, battery, memory and Wi-Fi.
 */
package unnamed;

public enum SystemMetric {
    CPU,
    TEMP,
    BATTERY,
    MEMORY,
    WIFI
}
