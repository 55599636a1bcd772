/*
 * How much a diagnostic note matters: INFO is context only, WARN points at something that may
 * cost the projection.
 */
package unnamed

enum class NoteLevel { INFO, WARN }
