/*
 * Pairs an app version with a machine code; both default to null.
 */
package com.telmenex.klicenservice.Request

data class MachineCodeRequest(
    val app_version: String? = null,
    val machine_code: String? = null,
)
