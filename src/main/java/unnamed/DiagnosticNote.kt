/*
 * One diagnostic finding for a report: its level and the text shown to the user, as
 * HeadunitUtils.describeChannelSharing words it.
 */
package unnamed

class DiagnosticNote(@JvmField val level: NoteLevel, @JvmField val text: String)
