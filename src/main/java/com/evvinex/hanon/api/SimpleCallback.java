/*
 * Callback for operations that report only success or failure, carrying no data.
 */
package com.evvinex.hanon.api;

public interface SimpleCallback
{
    public void onSuccess();

    public void onFailure();
}
