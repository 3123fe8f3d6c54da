package com.torrevik.beans;

/**
 * Posted when the app was restarted in place.
 */
public class AppRestart {
}
