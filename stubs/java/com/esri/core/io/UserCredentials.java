// Stand-in for ArcGIS Runtime's UserCredentials: the (here empty) sign-in handed to route services.
package com.esri.core.io;

public class UserCredentials {
}
