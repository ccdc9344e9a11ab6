// Stand-in for the virtualization engine's TCP dispatcher (engine core, not rebuilt).
package com.welvitro.servicev.core.model.impl.tcp;

public class TcpMockDispatcher {
}
