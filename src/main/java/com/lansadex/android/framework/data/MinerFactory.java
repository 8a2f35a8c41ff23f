/*
 * Marker interface for the API interfaces that ZData.getMiner turns into proxies.
 */
package com.lansadex.android.framework.data;

public interface MinerFactory {
}
