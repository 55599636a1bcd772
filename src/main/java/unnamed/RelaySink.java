/*
 * Takes the chunks a RelayListener is handed (the buffer, its length and the channel).
 */
package unnamed;

public interface RelaySink {
    void write(byte[] data, int len, int channel);
}
