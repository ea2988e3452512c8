/*
 * Declares an empty class with no fields or methods.
 */
package com.milatro.maps.manager.utils;

public class LanguageUtils  {
}
