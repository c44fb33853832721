package com.brasaza.app.model;

/**
 * A terminal's SIM card (phone number, ICCID) in the old vehicle tree; the same shape as the
 * current model's.
 */
public class Sim extends com.telmenex.klicenservice.model.Sim {
}
