/*
 * Gson type token that keeps List<CardListResponse> available at runtime despite generic erasure.
 */
package com.brasaza.app.ui.oil

import com.google.gson.reflect.TypeToken
import com.telmenex.klicenservice.Response.CardListResponse

class CardListTypeToken : TypeToken<List<CardListResponse>>()
