package com.telmenex.klicenservice.Response;

/**
 * A page of VIP vehicles (legacy api)
 */
public class GetVipVehiclesResponse extends CommonHttpResponse {
}
