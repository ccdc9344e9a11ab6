// Stand-in for the virtualization engine's controller of a virt shown in the tool (engine core, not
// rebuilt).
package com.welvitro.servicev.model;

public interface VirtController {
}
