/*
 * Network-only variant: failed requests report an error code and never fall back to cached data.
 */
package com.lansadex.android.framework.data;

class OnlyRemoteFetchPolicy extends PreferRemoteFetchPolicy {

    public OnlyRemoteFetchPolicy(DataMiner miner) {
        super(miner);
        useCacheOnFailure = false;
    }

}
