/*
 * Three outcomes of listening: answered, listening but silent, or nothing listening.
 */
package unnamed;

public enum ListenResult {

    ANSWERED,

    LISTENING_SILENT,

    NOTHING_LISTENING

}
