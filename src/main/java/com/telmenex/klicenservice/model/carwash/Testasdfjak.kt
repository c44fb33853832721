/*
 * Declares an annotation class with no parameters and no retention or target settings.
 */
package com.telmenex.klicenservice.model.carwash

annotation class Testasdfjak
{

}
