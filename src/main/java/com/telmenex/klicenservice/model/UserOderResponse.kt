/*
 * Holds a single nullable count that defaults to null when absent.
 */
package com.telmenex.klicenservice.model

data class UserOderResponse(var count: Int? = null)
