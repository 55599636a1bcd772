/*
 * The parcels exchanged with the car's multi-display service about a cluster page: the GET_INFO
 * request sent for a page and event, and the reply read back into an InfoReply; part of the
 * AppUtils helpers (moved here from ResultKt.kt).
 */
@file:JvmName("AppUtils")
@file:JvmMultifileClass

package unnamed

import android.os.Bundle
import android.os.Parcel

/**
 * Reads fields in the order writeGetInfoRequest writes them, starting at its leading int 1, and
 * requires a marker of 1, a positive request code, the caller's key, the reply tag "from_server",
 * and a bundle flag of 1. The fields in between are read only to advance the parcel. Any mismatch
 * returns null.
 */
fun readDisplayInfoMessage(parcel: Parcel, localKey: String): InfoReply? {
    var result: InfoReply? = null
    if (parcel.readInt() == 1) {
        val requestCode = parcel.readInt()
        if (requestCode > 0 && parcel.readString() == localKey) {
            parcel.readString()
            parcel.readString()
            if (parcel.readString() == "from_server") {
                parcel.readString()
                parcel.readLong()
                parcel.readInt()
                if (parcel.readInt() == 1) {
                    val bundle = parcel.readBundle()
                    if (bundle != null) {
                        // An unknown "InfoType" string returns null; the flag is whether the
                        // bundle's "data" int, -1 when absent, is one of the type's
                        // values.
                        val parsedType = SettingEvent.values().firstOrNull { it.key == bundle.getString("InfoType") } ?: return null
                        return InfoReply(requestCode, parsedType, parsedType.values.contains(bundle.getInt("data", -1)))
                    }
                }
            }
        }
    }
    return result
}

/**
 * Field order must match readDisplayInfoMessage, which skips the same strings, long and int by
 * position; the last int 1 before the bundle is the presence flag that reader checks.
 */
fun writeGetInfoRequest(parcel: Parcel, localKey: String, requestCode: Int, infoType: SettingEvent) {
    parcel.writeInt(0)
    parcel.writeString(localKey)
    parcel.writeInt(1)
    parcel.writeInt(requestCode)
    parcel.writeString(localKey)
    parcel.writeString("")
    parcel.writeString("")
    parcel.writeString("get_info")
    parcel.writeString("")
    parcel.writeLong(190)
    parcel.writeInt(1)
    parcel.writeInt(1)
    val bundle = Bundle()
    bundle.putString("InfoType", infoType.key)
    parcel.writeBundle(bundle)
}
