package com.cydatix.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * An interface the host activity implements to receive commands from its child fragments.
 */
public interface FragmentCallback {

    /**
     * The called method.
     *
     * @param fragment - The source fragment that issue this command.
     * @param command  - The command to the host activity.
     * @param args     - The arguments for the specific command.
     */
    void onFragmentCallback(Fragment fragment, int command, Bundle args);
}
