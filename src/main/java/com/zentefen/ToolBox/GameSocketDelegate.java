/*
 * Marks a SocketObserver as a GameSocket delegate, adding no methods.
 */
package com.zentefen.ToolBox;

import naga.SocketObserver;

public interface GameSocketDelegate extends SocketObserver {

}
