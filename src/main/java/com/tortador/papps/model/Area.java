/*
 * Declares an empty model class with no fields or behaviour.
 */
package com.tortador.papps.model;

public class Area {
}
