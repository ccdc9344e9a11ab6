package com.welvitro.servicev.core.virt;

/**
 * The kinds of virtual service.
 */
public enum VirtType {
    REST, SOAP, JMS, JDBC, TCP
}
