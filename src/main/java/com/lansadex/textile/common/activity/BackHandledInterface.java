/*
 * Lets a fragment register and unregister itself with its activity for back-press handling.
 */
package com.lansadex.textile.common.activity;

public interface BackHandledInterface {

    void removeBackHandledFragment(BaseFragment fragment);

    void addBackHandledFragment(BaseFragment fragment);

}
