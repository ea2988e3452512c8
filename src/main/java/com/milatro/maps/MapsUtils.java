/*
 * Empty public class declaring no fields, constructors or methods.
 */
package com.milatro.maps;

public class MapsUtils {

}
