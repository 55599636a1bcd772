/*
 * The phones that wireless CarPlay reached over Bluetooth, kept in the carplay_wireless
 * preferences as a set plus the last phone; part of the AppUtils helpers (moved here from
 * ResultKt.kt).
 */
@file:JvmName("AppUtils")
@file:JvmMultifileClass

package unnamed

import android.content.Context

/**
 * Blank addresses are ignored. The stored set is copied before adding, because a set returned by
 * getStringSet must not be modified. The address is also stored as the last phone, and apply
 * writes asynchronously.
 */
fun rememberCarPlayPhone(context: Context, phoneAddress: String) {
    if (StringUtils.isBlank(phoneAddress)) return
    val sr = context.applicationContext.getSharedPreferences("carplay_wireless", Context.MODE_PRIVATE)
    val original = sr.getStringSet("proven_carplay_phones", EmptyValues.EMPTY) ?: EmptyValues.EMPTY
    val phones = original.toMutableSet()
    phones.add(phoneAddress)
    sr.edit().putString("last_phone_bt", phoneAddress).putStringSet("proven_carplay_phones", phones).apply()
}

/**
 * Returns a fresh mutable copy holding the stored set plus the last phone when that is non-blank,
 * so an address saved only as the last phone is still included.
 */
fun provenCarPlayPhones(context: Context): MutableSet<String> {
    val sharedPreferences = context.applicationContext.getSharedPreferences("carplay_wireless", Context.MODE_PRIVATE)
    val stringSet = sharedPreferences.getStringSet("proven_carplay_phones", EmptyValues.EMPTY) ?: EmptyValues.EMPTY
    val phones = stringSet.toMutableSet()
    val lastPhone = sharedPreferences.getString("last_phone_bt", null)
    if (lastPhone != null && !StringUtils.isBlank(lastPhone)) {
        phones.add(lastPhone)
    }
    return phones
}
