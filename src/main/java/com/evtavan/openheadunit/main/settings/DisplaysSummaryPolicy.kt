/*
 * Picks a string resource and argument list for the Displays row from the main display's name and
 * the second display's enabled flag and name. A null resource goes with the bare main name as the
 * only argument. The three resource cases differ in whether they carry two names, one name or
 * none.
 */
package com.evtavan.openheadunit.main.settings

import com.welt.openheadunit.R

/**
 * Builds the summary for the Displays row. With two displays the summary
 * names both; with one it names that one, and with none it shows that the
 * second display is off.
 */
object DisplaysSummaryPolicy {

    data class Summary(val textResId: Int?, val args: List<String>)

    /**
     * @param mainCar           Name of the main display; blank when unset.
     * @param secondaryEnabled  Whether the second display is enabled.
     * @param secondaryCar      Name of the second display.
     */
    fun summarize(
        mainCar: String,
        secondaryEnabled: Boolean,
        secondaryCar: String,
    ): Summary {
        /**
         * A disabled second display counts as blank, so its stored name never shows: a blank main
         * name, disabled, with secondaryCar "B" gives displays_value_second_off.
         */
        val secondary = if (secondaryEnabled) secondaryCar else ""
        return when {
            mainCar.isNotBlank() && secondary.isNotBlank() ->
                Summary(R.string.displays_value_both, listOf(mainCar, secondary))
            mainCar.isNotBlank() ->
                Summary(null, listOf(mainCar))
            secondary.isNotBlank() ->
                Summary(R.string.displays_value_second, listOf(secondary))
            else ->
                Summary(R.string.displays_value_second_off, emptyList())
        }
    }
}
