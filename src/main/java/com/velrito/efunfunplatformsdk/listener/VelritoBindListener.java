/*
 * Reports a bind outcome as text together with the user it concerns.
 */
package com.velrito.efunfunplatformsdk.listener;

import com.velrito.efunfunplatformsdk.dto.VelritoUser;

public interface VelritoBindListener {

    public void onBindResult(String bindResult, VelritoUser user);

}
