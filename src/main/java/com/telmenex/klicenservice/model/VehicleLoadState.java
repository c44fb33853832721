/*
 * Four loading states: not started, in progress, finished and failed.
 */
package com.telmenex.klicenservice.model;

public enum VehicleLoadState {
    None,
    Loading,
    Loaded,
    LoadFail
}
