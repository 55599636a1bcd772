/*
 * Two roles a codec component can take: assembling or reading.
 */
package unnamed;

public enum CodecRole {
    ASSEMBLER,
    READER;

    CodecRole() {
    }
}
