package com.brasaza.app.model;

/**
 * A vehicle model of a serial (name, batch year) in the old type chooser; the same shape as the
 * current model's.
 */
public class Type extends com.telmenex.klicenservice.model.Type {
}
