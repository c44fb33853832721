package com.telmenex.klicenservice.util

import com.telmenex.klicenservice.rest.Unwrap
import com.telmenex.klicenservice.rest.model.BaseResponse
import rx.Observable

/**
 * Kotlin form of [Unwrap.unwrap]: passes the data of a successful response, fails with
 * BaseResponseFailException otherwise.
 */
fun <T> Observable<BaseResponse<T>>.unwrap(): Observable<T> = this.compose(Unwrap.unwrap<T>())
