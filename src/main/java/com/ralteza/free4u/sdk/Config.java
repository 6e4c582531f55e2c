/*
 * Holds the app callback endpoint as one shared string constant.
 */
package com.ralteza.free4u.sdk;

/**
 * Free4u server addresses.
 */
public class Config {
	public static final String URL_CALLBACK_APP = "http://free4u.ralteza.example/callback/app";
}
