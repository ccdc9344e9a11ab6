package com.welvitro.servicev.view.virt.inspectors.jms;

/**
 * One name and value row of a JMS header or property table.
 */
public class PropertyTableItem {
    private final String name;
    /**
     * May be null, because the JMS header getters pass their results through unchanged.
     */
    private final String value;

    public PropertyTableItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
