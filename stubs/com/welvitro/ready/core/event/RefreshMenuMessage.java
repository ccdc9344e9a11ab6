// Stand-in for the host desktop tool's event asking menus and panels to refresh.
package com.welvitro.ready.core.event;

public class RefreshMenuMessage {
}
