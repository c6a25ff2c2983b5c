/* Stand-in for the host framework (QuickSDK) that loads the channel adapter; not the real library. */
package com.quicksdk.ex;

/** Where in the flow an error was caught. */
public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
