// Stand-in for the host desktop tool's event bus message type.
package com.welvitro.ready.core.event;

public interface ReadyApiMessage {
}
