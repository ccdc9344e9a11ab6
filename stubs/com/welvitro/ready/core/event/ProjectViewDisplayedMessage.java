// Stand-in for the host desktop tool's event sent when a project view is shown.
package com.welvitro.ready.core.event;

public class ProjectViewDisplayedMessage {
}
