/*
 * Delivers a customer-service result to the caller as a single string.
 */
package com.velrito.efunfunplatformsdk.listener;

public interface VelritoCSListener {

    public void onCSResult(String result);

}
